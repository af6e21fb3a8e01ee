// Stand-in for the Mapbox Maps SDK 6.x GeoJsonOptions (the served SDK needs native libmapbox-gl.so):
// rendering options of a GeoJSON source; nothing is rendered here, so they change nothing.
package com.mapbox.mapboxsdk.style.sources;

public class GeoJsonOptions {
    public GeoJsonOptions withTolerance(float tolerance) {
        return this;
    }
}

// Stand-in for the Mapbox Maps SDK 6.x FillExtrusionLayer (the served SDK needs native
// libmapbox-gl.so): a "fill-extrusion" style layer over a source; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class FillExtrusionLayer extends Layer {
    public FillExtrusionLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}

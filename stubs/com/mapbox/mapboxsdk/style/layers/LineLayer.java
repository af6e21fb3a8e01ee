// Stand-in for the Mapbox Maps SDK 6.x LineLayer (the served SDK needs native libmapbox-gl.so): a
// "line" style layer over a source; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}

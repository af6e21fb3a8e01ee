// Stand-in for the Mapbox Maps SDK 6.x FillLayer (the served SDK needs native libmapbox-gl.so): a
// "fill" style layer over a source; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}

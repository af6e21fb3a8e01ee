// Stand-in for the Mapbox Maps SDK 6.x SymbolLayer (the served SDK needs native libmapbox-gl.so): a
// "symbol" style layer over a source; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}

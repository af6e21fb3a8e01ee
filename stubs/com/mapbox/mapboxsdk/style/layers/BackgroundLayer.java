// Stand-in for the Mapbox Maps SDK 6.x BackgroundLayer (the served SDK needs native
// libmapbox-gl.so): the style's background layer; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) {
        super(layerId, null);
    }
}

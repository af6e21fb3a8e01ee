// Stand-in for the Mapbox Maps SDK 6.x MapboxMapOptions (the served SDK needs native
// libmapbox-gl.so): the rendering options a map view is made with; nothing is rendered here.
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
    private boolean textureMode;
    private boolean attributionEnabled = true;
    private String localIdeographFontFamily;

    public MapboxMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        this.attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions localIdeographFontFamily(String fontFamily) {
        this.localIdeographFontFamily = fontFamily;
        return this;
    }
}

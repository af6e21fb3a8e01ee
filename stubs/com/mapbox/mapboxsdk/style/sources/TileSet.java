// Stand-in for the Mapbox Maps SDK 6.x TileSet (the served SDK needs native libmapbox-gl.so): the
// TileJSON version and tile URLs of a vector source.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String[] getTiles() {
        return tiles;
    }
}

// Stand-in for the Mapbox Maps SDK 6.x style Source (the served SDK needs native libmapbox-gl.so):
// a map data source known by its id.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the Mapbox Maps SDK 6.x Annotation (the served SDK needs native libmapbox-gl.so):
// an annotation on the map, known by the id the map gives it.
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {
    private long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

// Stand-in for the Mapbox Maps SDK 6.x PolylineOptions (the served SDK needs native
// libmapbox-gl.so): the points and colour a polyline is added with.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color;

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public Polyline getPolyline() {
        return new Polyline(points, color);
    }
}

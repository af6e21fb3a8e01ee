// Stand-in for the Mapbox Maps SDK 6.x Polyline (the served SDK needs native libmapbox-gl.so): a
// line annotation with its points and colour; it is not drawn.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Annotation {
    private final List<LatLng> points;
    private final int color;

    Polyline(List<LatLng> points, int color) {
        this.points = new ArrayList<>(points);
        this.color = color;
    }
}

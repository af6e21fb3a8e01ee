// Stand-in for the Mapbox Maps SDK 6.x OnMapReadyCallback (the served SDK needs native
// libmapbox-gl.so): told when the map can be used.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}

// Stand-in for the Mapbox Maps SDK 6.x CameraUpdate (the served SDK needs native libmapbox-gl.so):
// a camera change worked out against the map it is applied to.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}

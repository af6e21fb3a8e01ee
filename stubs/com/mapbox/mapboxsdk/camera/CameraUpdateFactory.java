// Stand-in for the Mapbox Maps SDK 6.x CameraUpdateFactory (the served SDK needs native
// libmapbox-gl.so): camera updates to a position, or fitting bounds with padding.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                // Unset parts (no target, -1) keep the map's current ones.
                CameraPosition current = mapboxMap.getCameraPosition();
                CameraPosition p = cameraPosition;
                return new CameraPosition(p.target != null ? p.target : current.target, p.zoom != -1 ? p.zoom : current.zoom,
                        p.tilt != -1 ? p.tilt : current.tilt, p.bearing != -1 ? p.bearing : current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                return mapboxMap.getCameraForLatLngBounds(bounds, new int[]{padding, padding, padding, padding});
            }
        };
    }
}

// Stand-in for the Mapbox Maps SDK 6.x Projection (the served SDK needs native libmapbox-gl.so):
// converts between LatLng and screen pixels.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Web Mercator with 512 px tiles, the camera's target at the view's centre, turned by its bearing;
 * tilt is left out.
 */
public class Projection {
    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = 512 * Math.pow(2, camera.zoom);
        double dx = (mercatorX(location.getLongitude()) - mercatorX(camera.target.getLongitude())) * scale;
        double dy = (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * scale;
        double b = Math.toRadians(camera.bearing);
        return new PointF((float) (mapView.getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (float) (mapView.getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = 512 * Math.pow(2, camera.zoom);
        double sx = point.x - mapView.getWidth() / 2.0;
        double sy = point.y - mapView.getHeight() / 2.0;
        double b = Math.toRadians(camera.bearing);
        double x = mercatorX(camera.target.getLongitude()) + (sx * Math.cos(b) - sy * Math.sin(b)) / scale;
        double y = mercatorY(camera.target.getLatitude()) + (sx * Math.sin(b) + sy * Math.cos(b)) / scale;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

package map.entity;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * One indoor location fix kept for smoothing: the position, its floor number and the time it
 * arrived.
 */
public class LocationPoint {
    private LatLng latLng;
    private int floorNum;
    private long time;

    public LocationPoint(LatLng latLng, int floorNum, long time) {
        this.latLng = latLng;
        this.floorNum = floorNum;
        this.time = time;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getFloorNum() {
        return floorNum;
    }
}

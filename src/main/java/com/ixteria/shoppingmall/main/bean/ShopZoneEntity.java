package com.ixteria.shoppingmall.main.bean;

import com.amap.api.maps.model.LatLng;

/**
 * One zone of a building as listZone sends it. latLng is "lat,lng;lat,lng;...". type 0 is the
 * projection range, 1 the punch range, 2 the G-F1 area. geometry and latLngs are filled locally
 * (MapDataCache) from latLng.
 */
public class ShopZoneEntity {

    private String latLng;
    private String geometry;
    private int type;
    private int floorNum;
    private transient LatLng[] latLngs;

    public String getLatLng() {
        return latLng;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public int getType() {
        return type;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setLatLngs(LatLng[] latLngs) {
        this.latLngs = latLngs;
    }
}

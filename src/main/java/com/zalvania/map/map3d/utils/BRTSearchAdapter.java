/*
 * Passes each query to the mapsdk search adapter for the same building and converts the returned
 * records into BRTPoiEntity lists. Only the radius query needs a coordinate change, from LatLng to
 * Mercator through BRTConvert.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * BRTSearchAdapter is a mapsdk.BRTSearchAdapter's wrapper class: LatLng in, BRTPoiEntity out.
 */
public class BRTSearchAdapter {

    /**
     * This type is written fully qualified because the wrapper class has the same simple name.
     */
    private com.zalvania.mapsdk.BRTSearchAdapter searchAdapter;

    public BRTSearchAdapter(String buildingId) {
        this.searchAdapter = new com.zalvania.mapsdk.BRTSearchAdapter(buildingId);
    }

    public List<BRTPoiEntity> queryPoi(String name) {
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoi(name));
    }

    public List<BRTPoiEntity> queryPoiByRadius(LatLng latLng, int radius, int floor) {
        // Radius and floor pass through unchanged, so their units are whatever the wrapped adapter
        // uses.
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByRadius(BRTConvert.toMercator(latLng), radius, floor));
    }

    public List<BRTPoiEntity> querySql(String sql) {
        return BRTEntityConvert.toPoiEntityList(searchAdapter.querySql(sql));
    }
}

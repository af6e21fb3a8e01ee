/*
 * Plain holder for one nearest-point lookup on a polyline; all fields are public and mutable, and
 * only the cross point also has a getter.
 */
package com.zalvania.map.map3d.route;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * 点到折线的最近点：所在线段的起止点、最近点和线段起点下标
 */
public class GeometryResult {

    public LatLng startCoordinate;

    public LatLng endCoordinate;

    public LatLng crossCoordinate;

    public int pointIndex;

    public GeometryResult(LatLng startCoordinate, LatLng endCoordinate, LatLng crossCoordinate, int pointIndex) {
        this.startCoordinate = startCoordinate;
        this.endCoordinate = endCoordinate;
        this.crossCoordinate = crossCoordinate;
        this.pointIndex = pointIndex;
    }

    public LatLng getCrossCoordinate() {
        return crossCoordinate;
    }
}

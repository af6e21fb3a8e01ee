/*
 * Holds two map points and two floor numbers, each set independently; the int fields default to 0,
 * so an unset floor reads the same as floor 0.
 */
package com.ixteria.shoppingmall.navigation.entity;

import com.mapbox.geojson.Point;

public class NextFloorEntity {
    /**
     * Both Point fields are held by reference and stay null until set.
     */
    private Point mPoint;
    private int mNextFloorNum;
    private int floorNum;
    private Point mNextStartPoint;

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public Point getmPoint() {
        return mPoint;
    }

    public void setmPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    public Point getmNextStartPoint() {
        return mNextStartPoint;
    }

    public void setmNextStartPoint(Point mNextStartPoint) {
        this.mNextStartPoint = mNextStartPoint;
    }

    public int getmNextFloorNum() {
        return mNextFloorNum;
    }

    public void setmNextFloorNum(int mNextFloorNum) {
        this.mNextFloorNum = mNextFloorNum;
    }
}

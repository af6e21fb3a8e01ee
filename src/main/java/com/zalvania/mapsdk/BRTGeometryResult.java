/*
 * Tracks the closest pair of coordinates seen so far for nearest-point searches, with their
 * distance and a part index. setMinimum takes a pair when nothing is stored yet, or when its
 * distance is strictly smaller.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;

public class BRTGeometryResult {
    private int partIndex;
    /**
     * setCoordinate copies values into these two fixed objects. The array returned by
     * getCoordinates is therefore overwritten by later successful setMinimum calls.
     */
    private Coordinate pt[] = { new Coordinate(), new Coordinate() };
    private double distance = Double.NaN;
    private boolean isNull = true;

    public void initialize() {
        // Marks the result empty without clearing distance or partIndex, so the next setMinimum
        // accepts any pair.
        this.isNull = true;
    }

    private void initialize(Coordinate g0, Coordinate g1) {
        pt[0].setCoordinate(g0);
        pt[1].setCoordinate(g1);
        this.distance = g0.distance(g1);
        isNull = false;
    }

    private void initialize(Coordinate g0, Coordinate g1, double d) {
        pt[0].setCoordinate(g0);
        pt[1].setCoordinate(g1);
        this.distance = d;
        isNull = false;
    }

    public double getDistance() {
        return distance;
    }

    public Coordinate[] getCoordinates() {
        return pt;
    }

    public Coordinate getCoordinate(int n) {
        return pt[n];
    }

    public boolean setMinimum(BRTGeometryResult result) {
        return setMinimum(result.pt[0], result.pt[1]);
    }

    public boolean setMinimum(Coordinate g0, Coordinate g1) {
        if (isNull) {
            initialize(g0, g1);
            return true;
        }
        double d = g0.distance(g1);
        // Ties keep the earlier pair, so among equal distances the first segment's index is kept.
        if (d < distance) {
            initialize(g0, g1, d);
            return true;
        }
        return false;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }
}

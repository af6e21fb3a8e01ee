/*
 * Carries two long counts, occupidSpotCount and emptySpotCount, filled through setters; both start
 * at 0, and nothing checks that they are non-negative or consistent.
 */
package com.ixteria.shoppingmall.navigation.entity;

public class CarTotalEntity {
    private long occupidSpotCount;
    private long emptySpotCount;

    public long getOccupidSpotCount() {
        return occupidSpotCount;
    }

    public void setOccupidSpotCount(long occupidSpotCount) {
        this.occupidSpotCount = occupidSpotCount;
    }

    public long getEmptySpotCount() {
        return emptySpotCount;
    }

    public void setEmptySpotCount(long emptySpotCount) {
        this.emptySpotCount = emptySpotCount;
    }

}

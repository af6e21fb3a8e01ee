/*
 * Describes the reserved parking spot with its number and floor.
 */
package com.ixteria.shoppingmall.navigation.entity;

/**
 * The reserved parking spot (park-service order).
 */
public class ParkingLotEntity {

    private String parkSpotId;
    private String parkSpotNumber;
    private String floorId;
    /**
     * floorNum alone has no setter, so it keeps the parsed value, or 0 if absent, while the other
     * fields can be overwritten locally. floorId, floorNum and floorName are separate fields, and
     * setting one does not update the others.
     */
    private int floorNum;
    private String floorName;

    public String getParkSpotId() {
        return parkSpotId;
    }

    public void setParkSpotId(String parkSpotId) {
        this.parkSpotId = parkSpotId;
    }

    public String getParkSpotNumber() {
        return parkSpotNumber;
    }

    public void setParkSpotNumber(String parkSpotNumber) {
        this.parkSpotNumber = parkSpotNumber;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}

package com.ixteria.shoppingmall.Mys.bean;

/**
 * 我的车位: the parked or reserved spot, null when there is none
 */
public class CarPot {
    private String areaName;
    private String floorName;
    private String parkSpotNumber;

    public String getAreaName() {
        return areaName;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getParkSpotNumber() {
        return parkSpotNumber;
    }
}

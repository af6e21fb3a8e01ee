/*
 * Read-only per-floor record from a CBM response: identifiers, floor name and index, size and x/y
 * bounds. The online loader converts the whole list into BRTFloorInfo objects with
 * BRTEntityConvert.toFloorInfoList.
 */
package com.zalvania.map.network.entity.building;

/**
 * 楼层地图信息
 */
public class MapInfo {

    private String buildingID;
    private String cityID;
    private String mapID;
    private String floorName;
    private int floorIndex;
    private double size_x;
    private double size_y;
    /**
     * Nothing here checks that each minimum is below its maximum.
     */
    private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;

    public String getBuildingID() {
        return buildingID;
    }

    public String getCityID() {
        return cityID;
    }

    public String getMapID() {
        return mapID;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public double getSize_x() {
        return size_x;
    }

    public double getSize_y() {
        return size_y;
    }

    public double getXmin() {
        return xmin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmin() {
        return ymin;
    }

    public double getYmax() {
        return ymax;
    }
}

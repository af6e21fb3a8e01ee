/*
 * Read-only building record from a CBM response, with name, location, offset, route and status
 * fields. It has no setters, so its values come from deserialization, such as Gson in
 * BRTBuildingManager. Both loaders turn it into a BRTBuilding through BRTEntityConvert.toBuilding.
 */
package com.zalvania.map.network.entity.building;

/**
 * 建筑信息
 */
public class BuildingInfo {

    private String id;
    private String name;
    /**
     * The offline loader does not read this field to find files; it passes the first four
     * characters of the building ID as the city ID instead.
     */
    private String cityID;
    private String address;
    private double initAngle;
    private double latitude;
    private double longitude;
    /**
     * The offset is two flat numbers here but a nested OffsetSize in BRTBuilding.
     */
    private double offsetX;
    private double offsetY;
    private String routeURL;
    private int status;
    private double tdMax;
    private double tdMin;
    private String routeVersion;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityID() {
        return cityID;
    }

    public String getAddress() {
        return address;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public String getRouteURL() {
        return routeURL;
    }

    public int getStatus() {
        return status;
    }

    public double getTdMax() {
        return tdMax;
    }

    public double getTdMin() {
        return tdMin;
    }

    public String getRouteVersion() {
        return routeVersion;
    }
}

/*
 * Mutable building model that both loaders produce through BRTEntityConvert.toBuilding. The online
 * path builds it from a CBM response, and the offline path builds it from the building's local
 * JSON file through BRTBuildingManager. Fields are set one at a time through setters, and the
 * offset is held as an OffsetSize object.
 */
package com.zalvania.mapdata;

/**
 * 建筑信息
 */
public class BRTBuilding {

    private String name;
    private String cityID;
    private String buildingID;
    private String address;
    private double initAngle;
    private double latitude;
    private double longitude;
    private OffsetSize offset;
    private String routeURL;
    private int status;
    private double tdMax;
    private double tdMin;
    private String routeVersion;

    /**
     * This is a non-static inner class, so each instance holds a reference to a BRTBuilding and
     * must be created as building.new OffsetSize(x, y).
     */
    public class OffsetSize {
        public double x;
        public double y;

        public OffsetSize(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the object itself, so changing its x or y later also changes this building's offset.
     */
    public void setOffset(OffsetSize offset) {
        this.offset = offset;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTdMax() {
        return tdMax;
    }

    public void setTdMax(double tdMax) {
        this.tdMax = tdMax;
    }

    public double getTdMin() {
        return tdMin;
    }

    public void setTdMin(double tdMin) {
        this.tdMin = tdMin;
    }

    public String getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
    }
}

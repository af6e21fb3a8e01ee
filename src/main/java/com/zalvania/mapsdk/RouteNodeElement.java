/*
 * Mutable holder for one navigation node on a route: position, floor, name, category, switching
 * data, direction, type and opening state. It offers only setters and validates no values.
 */
package com.zalvania.mapsdk;

/**
 * 路线经过的导航节点
 */
public class RouteNodeElement {

    private int nodeID;
    private double x;
    private double y;
    private int floor;
    private String name;
    private String categoryID;
    private int level;
    /**
     * A boolean here, whereas the node tables store IS_SWITCHING as an integer where 1 marks a
     * switching node.
     */
    private boolean isSwitching;
    private int switchingID;
    private int direction;
    private int nodeType;
    /**
     * Defaults to false until set. Likewise the numeric fields default to 0 and the strings to
     * null.
     */
    private boolean open;
    private String openTime;
    private String poiId;

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIsSwitching(boolean isSwitching) {
        this.isSwitching = isSwitching;
    }

    public void setSwitchingID(int switchingID) {
        this.switchingID = switchingID;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}

/*
 * Plain data holder for one point of interest: its building, category, floor id, number and name,
 * label coordinates and display name, with no logic beyond getters and setters.
 */
package com.ixteria.shoppingmall.main.bean;

public class HappyActionEntity {

    private String buildingId;
    private String categoryId;
    private String floor_id;
    /**
     * An unset floor_number reads as 0, so a missing value cannot be told apart from a real floor
     * 0.
     */
    private int floor_number;
    private String floor_name;
    private String poiId;
    /**
     * label_y and label_x are doubles that default to 0.0 when never set; the getters return them
     * unchanged, with no range checks.
     */
    private double label_y;
    private double label_x;
    private String name;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public int getFloor_number() {
        return floor_number;
    }

    public void setFloor_number(int floor_number) {
        this.floor_number = floor_number;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public double getLabel_y() {
        return label_y;
    }

    public void setLabel_y(double label_y) {
        this.label_y = label_y;
    }

    public double getLabel_x() {
        return label_x;
    }

    public void setLabel_x(double label_x) {
        this.label_x = label_x;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

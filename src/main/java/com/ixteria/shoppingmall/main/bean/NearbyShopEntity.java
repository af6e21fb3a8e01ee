/*
 * Holds a building's id and name, a creation date kept as text, longitude and latitude, a search
 * key and two loosely typed extras, with plain getters and setters.
 */
package com.ixteria.shoppingmall.main.bean;

public class NearbyShopEntity {

    private String creationDate;
    private String buildingId;
    private String buildingName;
    /**
     * province and description are typed Object, so any value can be stored; callers must check
     * the runtime type before casting.
     */
    private Object province;
    private Object description;
    /**
     * xlng and ylat are doubles that default to 0.0, so an entity whose coordinates were never set
     * reads as the point 0,0.
     */
    private double xlng;
    private double ylat;
    private String searchKey;

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public Object getProvince() {
        return province;
    }

    public void setProvince(Object province) {
        this.province = province;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public double getXlng() {
        return xlng;
    }

    public void setXlng(double xlng) {
        this.xlng = xlng;
    }

    public double getYlat() {
        return ylat;
    }

    public void setYlat(double ylat) {
        this.ylat = ylat;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}

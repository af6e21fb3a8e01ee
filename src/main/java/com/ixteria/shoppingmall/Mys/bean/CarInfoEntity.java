/*
 * Holds one vehicle's parking record as a plain mutable bean: plate number, parking spot ids and
 * number, building, floor and area names, map coordinates, category and dates. Each field is read
 * and written through getters and setters with no checks or conversion. Fields typed Object keep
 * whatever value they are given, so callers must cast them themselves.
 */
package com.ixteria.shoppingmall.Mys.bean;

public class CarInfoEntity {

    private Object carSpotId;
    private String carPlateNo;
    /**
     * Longitude as a double; a bean never given a value reports 0.0, which cannot be told apart
     * from a real zero coordinate.
     */
    private double xlng;
    private String categoryId;
    /**
     * Kept as raw text and never parsed or compared here, so its format is whatever the caller
     * stored.
     */
    private String expireDate;
    private String areaName;
    private double ylat;
    private String floorId;
    private String floorName;
    /**
     * Has two accessor pairs, getxType/setxType and getXType/setXType, that read and write this
     * same field, so a value set through either pair is returned by both getters.
     */
    private Object xType;
    private String floorNum;
    private Object parkCode;
    private String parkSpotId;
    private String buildingId;
    /**
     * Typed Object, unlike the String expireDate, so its runtime type depends on what was set.
     */
    private Object creationDate;
    private Object userId;
    private String parkSpotNumber;

    public Object getxType() {
        return xType;
    }

    public void setxType(Object xType) {
        this.xType = xType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Object getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Object creationDate) {
        this.creationDate = creationDate;
    }

    public Object getCarSpotId() {
        return carSpotId;
    }

    public void setCarSpotId(Object carSpotId) {
        this.carSpotId = carSpotId;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public Object getParkCode() {
        return parkCode;
    }

    public void setParkCode(Object parkCode) {
        this.parkCode = parkCode;
    }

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

    /**
     * Second getter over xType; it returns exactly what getxType returns.
     */
    public Object getXType() {
        return xType;
    }

    public void setXType(Object xType) {
        this.xType = xType;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

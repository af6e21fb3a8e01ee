/*
 * Describes one mall building and is saved through LitePal, which maps each non-static field to a
 * table column. Most fields come from the server and have getters only. A few setters let the app
 * rename the building, change its floor, attach the app key and park floors, and set storage data.
 * saveType and modifyTime have setters but no getters, so their values matter only in the stored
 * row.
 */
package com.ixteria.shoppingmall.navigation.entity;

import org.litepal.crud.DataSupport;

/**
 * One mall building as getNearBuild / getAllBuilding send it. LitePal keeps the current mall
 * (saveType 1) and the often used ones (saveType 0); sortLetters is set locally for the A-Z list.
 */
public class ShopDetailEntity extends DataSupport {

    private String creationDate;
    private String marketCode;
    private String marketName;
    private int marketType;
    private String marketLogo;
    private int companyId;
    private String linkMan;
    private String linkTel;
    private String linkMobile;
    private String faxNo;
    private String country;
    private String areas;
    private String province;
    private String city;
    private String address;
    private String buildingId;
    private String buildingName;
    private String floorId;
    private int floorNum;
    private String floorName;
    private String searchKey;
    private String appKey;
    /**
     * parkFloorNums is a single string, not a list of numbers; nothing in this class splits or
     * checks it.
     */
    private String parkFloorNums;
    /**
     * xlng/ylat and lat/lng are two separate coordinate pairs, each defaulting to 0.0 when absent;
     * angle also defaults to 0.0.
     */
    private double xlng;
    private double ylat;
    private double lat;
    private double lng;
    private double angle;
    private String firstChar;
    private String uuid;
    /**
     * distance is only read here; it arrives with the building, for example from getNearBuild.
     */
    private double distance;
    /**
     * saveType has no getter: 1 marks the current mall and 0 an often used one, and the value
     * lives only in the stored row.
     */
    private int saveType;
    /**
     * modifyTime is a long set by the caller; nothing here fills it automatically, so a row saved
     * without setModifyTime keeps 0.
     */
    private long modifyTime;
    /**
     * sortLetters never comes from the server; it is set locally for the A-Z list and is null
     * until then.
     */
    private String sortLetters;

    public String getCreationDate() {
        return creationDate;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getMarketLogo() {
        return marketLogo;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getLinkMobile() {
        return linkMobile;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public String getCountry() {
        return country;
    }

    public String getAreas() {
        return areas;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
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

    public String getFloorId() {
        return floorId;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getParkFloorNums() {
        return parkFloorNums;
    }

    public void setParkFloorNums(String parkFloorNums) {
        this.parkFloorNums = parkFloorNums;
    }

    public double getXlng() {
        return xlng;
    }

    public double getYlat() {
        return ylat;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAngle() {
        return angle;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public String getUuid() {
        return uuid;
    }

    public double getDistance() {
        return distance;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

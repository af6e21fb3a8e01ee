/*
 * Row model for a saved search hit, extending LitePal's DataSupport so instances can be stored and
 * queried as records of a local table. It repeats a subset of the point fields (ids, names, floor,
 * coordinates, logo, cost) and adds a dis value, a save time, a search type and a building id.
 * Like the plain bean, it only stores and returns values, with no conversion.
 */
package com.ixteria.shoppingmall.shopping.bean;

import org.litepal.crud.DataSupport;

public class SearchPoi  extends DataSupport {
    private String poiId,poiName,categoryId,categoryName,roomNum,floorId,floorName,logoUrl,preCost,shopProperty;
    private int floorNum;
    /**
     * dis is a separate double that nothing here derives from xlng or ylat; it keeps whatever
     * value was last set.
     */
    private double xlng,ylat,dis;
    /**
     * saveTime is a String, so ordering saved rows by it sorts as text unless its format keeps
     * text order matching time order.
     */
    private String saveTime,searchType,buildId;

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getShopProperty() {
        return shopProperty;
    }

    public void setShopProperty(String shopProperty) {
        this.shopProperty = shopProperty;
    }

    public String getPreCost() {
        return preCost;
    }

    public void setPreCost(String preCost) {
        this.preCost = preCost;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    /**
     * All fields start at null, 0 or 0.0 on construction and stay so until setters run.
     */
    public SearchPoi() {
    }


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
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

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}

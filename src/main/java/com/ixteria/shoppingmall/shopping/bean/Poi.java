/*
 * Carries the attributes of one point record: id, name and category, building and floor placement,
 * two forms of coordinates, logo links, recommendation flags and cost text. The class has no
 * logic; each setter stores its argument as given and each getter returns the stored field, so no
 * parsing, validation or conversion happens here. Nothing keeps the double xlng/ylat pair in step
 * with the String longitude/latitude pair, so callers must set whichever form they later read.
 * Unset String fields stay null and numeric ones stay 0 or 0.0.
 */
package com.ixteria.shoppingmall.shopping.bean;

public class Poi {
    /**
     * Numeric coordinates, independent of the String longitude and latitude fields below; both
     * stay 0.0 until setXlng or setYlat runs.
     */
    private double xlng;
    private double ylat;
    private String creationDate;

    private String poiId;
    private String categoryId;
    private String poiName;
    /**
     * Held as text, so comparing or computing with these values needs a parse by the caller.
     */
    private String longitude;
    private String latitude;
    private String floorId;
    private String buildingId;
    private String poiLength;
    private String poiArea;
    private String categoryName;
    private String buildingName;
    private String floorName;
    /**
     * The only floor field typed int; no code here relates it to floorId or floorName, which are
     * text.
     */
    private int floorNum;
    private String categoryLogo;
    private String logoUrl;
    /**
     * Four more coordinate-named values kept as text and never checked against each other or
     * against xlng and ylat.
     */
    private String swlat;
    private String swlng;
    private String nelat;
    private String nelng;
    private String parentId;

    /**
     * isDefault is text while isRecommend and isInterest below are ints, so flag checks differ in
     * type from field to field.
     */
    private String isDefault;
    private String roomNum;
    private int floorDVlue;
    private double dValue;
    private int isRecommend;
    private int isInterest;
    private String recommendWord;
    private String shopProperty;
    private String preCost;

    /**
     * Returns Object although the field is a String, so callers need a cast to use String methods;
     * the same holds for the other Object getters in this class.
     */
    public Object getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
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

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public Object getPoiLength() {
        return poiLength;
    }

    public void setPoiLength(String poiLength) {
        this.poiLength = poiLength;
    }

    public Object getPoiArea() {
        return poiArea;
    }

    public void setPoiArea(String poiArea) {
        this.poiArea = poiArea;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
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

    public String getCategoryLogo() {
        return categoryLogo;
    }

    public void setCategoryLogo(String categoryLogo) {
        this.categoryLogo = categoryLogo;
    }

    /**
     * Another getter declared as Object; setLogoUrl still accepts only a String.
     */
    public Object getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Object getSwlat() {
        return swlat;
    }

    public void setSwlat(String swlat) {
        this.swlat = swlat;
    }

    public Object getSwlng() {
        return swlng;
    }

    public void setSwlng(String swlng) {
        this.swlng = swlng;
    }

    public Object getNelat() {
        return nelat;
    }

    public void setNelat(String nelat) {
        this.nelat = nelat;
    }

    public Object getNelng() {
        return nelng;
    }

    public void setNelng(String nelng) {
        this.nelng = nelng;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Object getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public int getFloorDVlue() {
        return floorDVlue;
    }

    public void setFloorDVlue(int floorDVlue) {
        this.floorDVlue = floorDVlue;
    }

    /**
     * dValue is a double while floorDVlue above is an int; neither is computed here, both only
     * hold what a setter stored.
     */
    public double getDValue() {
        return dValue;
    }

    public void setDValue(double dValue) {
        this.dValue = dValue;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(int isInterest) {
        this.isInterest = isInterest;
    }

    public String getRecommendWord() {
        return recommendWord;
    }

    public void setRecommendWord(String recommendWord) {
        this.recommendWord = recommendWord;
    }

    public String getShopProperty() {
        return shopProperty;
    }

    public void setShopProperty(String shopProperty) {
        this.shopProperty = shopProperty;
    }

    /**
     * Cost is kept as text, so any numeric formatting or arithmetic is left to the caller.
     */
    public String getPreCost() {
        return preCost;
    }

    public void setPreCost(String preCost) {
        this.preCost = preCost;
    }
}

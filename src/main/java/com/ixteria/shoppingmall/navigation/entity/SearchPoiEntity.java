/*
 * A plain mutable record of about three dozen values describing one point entry, with a getter and
 * a setter for each field and no other logic. Setters store their argument as given and getters
 * return the field unchanged, so whatever fills the record decides every value. Nothing here
 * checks ranges, keeps fields consistent with one another or computes anything from other fields.
 */
package com.ixteria.shoppingmall.navigation.entity;

/**
 * There is no declared constructor, so the implicit no-argument one leaves each field at its Java
 * default until a setter runs: null for String and Object fields, 0 for int fields and 0.0 for
 * double fields.
 */
public class SearchPoiEntity {

    private String poiId;
    private String categoryId;
    /**
     * Object-typed fields such as this one accept a value of any type, so a reader must check the
     * runtime type before casting; they hold null until set.
     */
    private Object poiNumber;
    private String poiName;
    /**
     * xlng and ylat are primitive doubles, so an unset value reads as 0.0 and cannot be told apart
     * from a real zero coordinate.
     */
    private double xlng;
    private double ylat;
    private String floorId;
    private String buildingId;
    /**
     * isRecommend and isInterest are ints, not booleans; any int is accepted, and an unset field
     * reads as 0.
     */
    private int isRecommend;
    private int isInterest;
    private Object poiLength;
    private Object poiArea;
    private String categoryName;
    private Object buildingName;
    private String marketName;
    private String floorName;
    /**
     * floorNum is a primitive int and defaults to 0, while the floor-related floorId, floorName
     * and floorValue are separate fields that nothing here keeps in step with it.
     */
    private int floorNum;
    private String shopLogo;
    private String categoryLogo;
    /**
     * These four corner-style values are held as Object, so their numeric type is decided by
     * whoever sets them.
     */
    private Object swlat;
    private Object swlng;
    private Object nelat;
    private Object nelng;
    private Object roomNum;
    private String searchName;
    private Object parentId;
    private int categoryType;
    private Object recommendWord;
    private String shopProperty;
    private String preCost;
    private Object floorValue;
    /**
     * customerValue, score and floorSortDis are never derived inside this class; each holds
     * whatever a caller last set, or 0.0.
     */
    private double customerValue;
    private double score;
    private double floorSortDis;
    /**
     * latitude and longitude are stored independently of xlng and ylat; setting one pair never
     * updates the other.
     */
    private Object latitude;
    private Object longitude;


    /**
     * Each getter returns its field directly, with no copy or default substitution.
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * Each setter accepts null for reference fields and any value for primitives, with no checks.
     */
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Object getPoiNumber() {
        return poiNumber;
    }

    /**
     * The reference is stored as passed, so later changes to a mutable object passed in are seen
     * through getPoiNumber.
     */
    public void setPoiNumber(Object poiNumber) {
        this.poiNumber = poiNumber;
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

    public Object getPoiLength() {
        return poiLength;
    }

    public void setPoiLength(Object poiLength) {
        this.poiLength = poiLength;
    }

    public Object getPoiArea() {
        return poiArea;
    }

    public void setPoiArea(Object poiArea) {
        this.poiArea = poiArea;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Object getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(Object buildingName) {
        this.buildingName = buildingName;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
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

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getCategoryLogo() {
        return categoryLogo;
    }

    public void setCategoryLogo(String categoryLogo) {
        this.categoryLogo = categoryLogo;
    }

    public Object getSwlat() {
        return swlat;
    }

    public void setSwlat(Object swlat) {
        this.swlat = swlat;
    }

    public Object getSwlng() {
        return swlng;
    }

    public void setSwlng(Object swlng) {
        this.swlng = swlng;
    }

    public Object getNelat() {
        return nelat;
    }

    public void setNelat(Object nelat) {
        this.nelat = nelat;
    }

    public Object getNelng() {
        return nelng;
    }

    public void setNelng(Object nelng) {
        this.nelng = nelng;
    }

    public Object getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(Object roomNum) {
        this.roomNum = roomNum;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public Object getRecommendWord() {
        return recommendWord;
    }

    public void setRecommendWord(Object recommendWord) {
        this.recommendWord = recommendWord;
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

    public Object getFloorValue() {
        return floorValue;
    }

    public void setFloorValue(Object floorValue) {
        this.floorValue = floorValue;
    }

    public double getCustomerValue() {
        return customerValue;
    }

    public void setCustomerValue(double customerValue) {
        this.customerValue = customerValue;
    }

    public double getScore() {
        return score;
    }

    /**
     * No range is enforced on score, so negative or NaN values are kept as given.
     */
    public void setScore(double score) {
        this.score = score;
    }

    public double getFloorSortDis() {
        return floorSortDis;
    }

    public void setFloorSortDis(double floorSortDis) {
        this.floorSortDis = floorSortDis;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    /**
     * The last setter, like the rest, only assigns; it has no effect on the other coordinate
     * fields.
     */
    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }
}

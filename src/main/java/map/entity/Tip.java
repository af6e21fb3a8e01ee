/*
 * Describes a place with name and detail text, coordinates, floor data, identifiers and several
 * int kind codes. Extending LitePal's DataSupport lets instances be saved and queried as database
 * rows, with the fields as columns. Serializable lets a whole instance go through Java
 * serialization. The constructors build either an empty object for setters to fill or one from
 * name, detail and coordinates, with or without a floor number.
 */
package map.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Tip extends DataSupport implements Serializable {
    /**
     * action_type, history_type and type are plain int codes whose meaning is set by callers;
     * nothing here checks them.
     */
    private int action_type;
    private String adcode;
    private String buildingId;
    private int categoryId;
    private double distance;
    private String expireDate;
    private String floorId;
    private String floorName;
    private int history_type;
    private String poiID;
    private String preCost;
    private String saveTime;
    private String shopProperty;
    private int type;
    /**
     * Defaults to 1, the same value MapSwitcher.MAP_TYPE_GAODE uses; coordType starts at 0.
     */
    private int map_type = 1;
    private int coordType = 0;
    private String addrName;
    private String addrDetail;
    /**
     * The constructors take latitude before longitude, so callers must pass the two coordinates in
     * that order.
     */
    private double lng;
    private double lat;
    private int floorNumber;

    /**
     * Leaves every String null and every number at 0, except map_type, which stays 1.
     */
    public Tip() {}

    /**
     * floorNumber stays 0 here, so by floor alone this object cannot be told apart from one built
     * on floor 0.
     */
    public Tip(String addrName, String addrDetail, double lat, double lng) {
        this.addrName = addrName;
        this.addrDetail = addrDetail;
        this.lng = lng;
        this.lat = lat;
    }

    public Tip(String addrName, String addrDetail, double lat, double lng, int floorNumber) {
        this.addrName = addrName;
        this.addrDetail = addrDetail;
        this.lng = lng;
        this.lat = lat;
        this.floorNumber = floorNumber;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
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

    /**
     * distance is not computed in this class; it holds only what setDistance was given, or 0.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getCoordType() {
        return coordType;
    }

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getAddrName() {
        return addrName;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHistory_type() {
        return history_type;
    }

    public void setHistory_type(int history_type) {
        this.history_type = history_type;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public int getMap_type() {
        return map_type;
    }

    public void setMap_type(int map_type) {
        this.map_type = map_type;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    /**
     * Prints most fields but leaves out buildingId, distance, expireDate, preCost and
     * shopProperty; unset String fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "Tip{addrName='" + addrName + "', addrDetail='" + addrDetail + "', adcode='" + adcode + "', map_type="
                + map_type + ", poiID='" + poiID + "', lng=" + lng + ", lat=" + lat + ", saveTime='" + saveTime
                + "', action_type=" + action_type + ", history_type=" + history_type + ", type=" + type + ", floorId='"
                + floorId + "', categoryId=" + categoryId + ", floorNumber=" + floorNumber + ", floorName='" + floorName
                + "', coordType=" + coordType + "}";
    }
}

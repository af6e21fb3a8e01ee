/*
 * Carries one parking-spot record, the type the free-spot lookup in IndoorNaviHelper delivers. Its
 * floor name, spot number and area name are spoken in the recommendation, and MallUtils turns the
 * whole record into the start tip of the next indoor leg. Every field is a plain get/set pair with
 * no validation.
 */
package com.ixteria.shoppingmall.navigation.entity;

public class FreeShortParkEntity {

    private String parkSpotId;
    private String parkSpotNumber;
    private String buildingId;
    private String floorId;
    /**
     * state and floorNum are primitives, so a record that never receives them reads 0, which
     * cannot be told apart from a real 0.
     */
    private int state;
    /**
     * type, xtype and parkCode are typed Object, so callers must check the runtime type before
     * using them; toString prints them through their own toString.
     */
    private Object type;
    private double ylat;
    private double xlng;
    private Object xtype;
    /**
     * floorName, parkSpotNumber and areaName are joined into the spoken recommendation text
     * exactly as stored, with no separator added between them.
     */
    private String floorName;
    private int floorNum;
    private Object parkCode;
    private String areaName;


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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public double getYlat() {
        return ylat;
    }

    public void setYlat(double ylat) {
        this.ylat = ylat;
    }

    public double getXlng() {
        return xlng;
    }

    public void setXlng(double xlng) {
        this.xlng = xlng;
    }


    public Object getXtype() {
        return xtype;
    }

    public void setXtype(Object xtype) {
        this.xtype = xtype;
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

    public Object getParkCode() {
        return parkCode;
    }

    public void setParkCode(Object parkCode) {
        this.parkCode = parkCode;
    }


    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields; string fields are wrapped in single quotes, and null values
        // print as null.
        return "FreeShortParkEntity{" +
                "parkSpotId='" + parkSpotId + '\'' +
                ", parkSpotNumber='" + parkSpotNumber + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", floorId='" + floorId + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", ylat=" + ylat +
                ", xlng=" + xlng +
                ", xtype=" + xtype +
                ", floorName='" + floorName + '\'' +
                ", floorNum=" + floorNum +
                ", parkCode=" + parkCode +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}

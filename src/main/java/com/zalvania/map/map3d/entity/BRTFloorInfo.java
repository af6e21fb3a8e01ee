/*
 * Bundles one floor's identifiers (map, city, building, floor index and name) with its planar
 * extent and size so the floor can be passed between Android components. Instances are built
 * either field by field through the setters or in one step by from(MapInfo), which copies every
 * value from the network building entity. Parcelling writes and reads the eleven fields in one
 * fixed order, and equality looks only at the identifiers, never at the geometry.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.network.entity.building.MapInfo;

/**
 * A BRTFloorInfo is a representation of the size of floor
 */
public class BRTFloorInfo implements Parcelable {
    /**
     * Extent bounds of the floor; toString prints them in the order xmin, ymin, xmax, ymax, which
     * is not the order in which they are declared or parcelled.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    /**
     * Width and height of the floor; nothing here checks them against xmax - xmin or ymax - ymin,
     * so they are only as consistent as the source data.
     */
    private double size_y;
    private double size_x;
    private String mapID;
    private String cityID;
    private String floorName;
    /**
     * Exposed as getFloorNumber/setFloorNumber rather than by its own name, and it is the only
     * identity field that is a primitive, so it is never null.
     */
    private int floorIndex;
    private String buildingID;

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getSize_y() {
        return size_y;
    }

    public void setSize_y(double size_y) {
        this.size_y = size_y;
    }

    public double getSize_x() {
        return size_x;
    }

    public void setSize_x(double size_x) {
        this.size_x = size_x;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorNumber() {
        return floorIndex;
    }

    public void setFloorNumber(int floorNumber) {
        floorIndex = floorNumber;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    /**
     * Two floors are equal when mapID, cityID, floorIndex and buildingID all match, with null
     * matching null; the extent, size and floorName are ignored, so the same floor with different
     * bounds still counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BRTFloorInfo floorInfo = (BRTFloorInfo) o;

        if (floorIndex != floorInfo.floorIndex) return false;
        if (mapID != null ? !mapID.equals(floorInfo.mapID) : floorInfo.mapID != null) return false;
        if (cityID != null ? !cityID.equals(floorInfo.cityID) : floorInfo.cityID != null)
            return false;
        return buildingID != null ? buildingID.equals(floorInfo.buildingID) : floorInfo.buildingID == null;
    }

    /**
     * Uses the same four fields as equals, so equal floors hash alike; for example, all IDs null
     * with floorIndex 3 gives ((0*31+0)*31+3)*31+0 = 93.
     */
    @Override
    public int hashCode() {
        int result = mapID != null ? mapID.hashCode() : 0;
        result = 31 * result + (cityID != null ? cityID.hashCode() : 0);
        result = 31 * result + floorIndex;
        result = 31 * result + (buildingID != null ? buildingID.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; reordering
     * either side makes every later field read the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.ymin);
        dest.writeDouble(this.xmin);
        dest.writeDouble(this.ymax);
        dest.writeDouble(this.xmax);
        dest.writeDouble(this.size_y);
        dest.writeDouble(this.size_x);
        dest.writeString(this.mapID);
        dest.writeString(this.cityID);
        dest.writeString(this.floorName);
        dest.writeInt(this.floorIndex);
        dest.writeString(this.buildingID);
    }

    public BRTFloorInfo() {
    }

    /**
     * Uses the default locale, so the decimal separator can differ by device; for example, mapID
     * "M1", floor 2 and size 10.5 x 20.25 print as "MapID: M1, Floor:2 ,Size:(10.50, 20.25) ...".
     */
    @Override
    public String toString() {
        return String.format("MapID: %s, Floor:%d ,Size:(%.2f, %.2f) Extent: (%.4f, %.4f, %.4f, %.4f)",
                this.mapID, this.floorIndex, this.size_x, this.size_y, this.xmin, this.ymin, this.xmax, this.ymax);
    }

    protected BRTFloorInfo(Parcel in) {
        this.ymin = in.readDouble();
        this.xmin = in.readDouble();
        this.ymax = in.readDouble();
        this.xmax = in.readDouble();
        this.size_y = in.readDouble();
        this.size_x = in.readDouble();
        this.mapID = in.readString();
        this.cityID = in.readString();
        this.floorName = in.readString();
        this.floorIndex = in.readInt();
        this.buildingID = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the protected Parcel
     * constructor.
     */
    public static final Creator<BRTFloorInfo> CREATOR = new Creator<BRTFloorInfo>() {
        @Override
        public BRTFloorInfo createFromParcel(Parcel source) {
            return new BRTFloorInfo(source);
        }

        @Override
        public BRTFloorInfo[] newArray(int size) {
            return new BRTFloorInfo[size];
        }
    };

    /**
     * Copies all eleven values from the MapInfo; mapInfo must not be null, because its getters are
     * called without a check.
     */
    public static BRTFloorInfo from(MapInfo mapInfo) {
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setFloorNumber(mapInfo.getFloorIndex());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setYmin(mapInfo.getYmin());
        floorInfo.setYmax(mapInfo.getYmax());
        return floorInfo;
    }
}

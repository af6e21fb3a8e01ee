/*
 * Holds one POI record copied field by field from the SDK's PoiEntity, so that it can be parcelled
 * between Android components and placed on the 3D map. Its label position is stored as the planar
 * labelX/labelY pair; getLatLng turns that pair into latitude/longitude through BRTConvert, and
 * getPoint adds the floor number to build a BRTPoint. Parcelling writes and reads the seventeen
 * fields in one fixed order. There is no equals or hashCode override, so two entities are equal
 * only when they are the same object.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapsdk.PoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Represent Poi on 3d Map, poi has the unique ID, geographic location, divided by floor number
 */
public class BRTPoiEntity implements Parcelable {

    /**
     * Identifier copied from PoiEntity; nothing here requires it to be unique or non-null.
     */
    private String poiId;

    private String geoId;

    private String buildingId;

    private String floorId;

    private String name;

    /**
     * Stored as an int here, while BRTPoi keeps its categoryId as a String, so moving values
     * between the two classes needs a conversion.
     */
    private int categoryId;

    /**
     * Together with labelY, this is the planar label position; both go through BRTConvert.toLatLng
     * in that order, x then y, whenever a geographic position is requested.
     */
    private double labelX;

    private double labelY;

    private int symbolId;

    private int floorNumber;

    private String floorName;

    private int layer;

    private String retrieval;

    /**
     * These extrusion values, like retrieval and symbolId, are only copied and parcelled; no
     * method here reads them.
     */
    private int extrusion;

    private String nameEn;

    private double extrusionBase;

    private double extrusionHeight;

    /**
     * Converts again on every call and returns a new LatLng each time, so changes made through
     * setLabelX/setLabelY show up immediately.
     */
    public LatLng getLatLng() {
        return BRTConvert.toLatLng(labelX, labelY);
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double getLabelX() {
        return labelX;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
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

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getRetrieval() {
        return retrieval;
    }

    public void setRetrieval(String retrieval) {
        this.retrieval = retrieval;
    }

    public int getExtrusion() {
        return extrusion;
    }

    public void setExtrusion(int extrusion) {
        this.extrusion = extrusion;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public double getExtrusionBase() {
        return extrusionBase;
    }

    public void setExtrusionBase(double extrusionBase) {
        this.extrusionBase = extrusionBase;
    }

    public double getExtrusionHeight() {
        return extrusionHeight;
    }

    public void setExtrusionHeight(double extrusionHeight) {
        this.extrusionHeight = extrusionHeight;
    }

    /**
     * Combines the current floorNumber with the converted label position; each call creates a new
     * BRTPoint, so changing the result does not change this entity.
     */
    public BRTPoint getPoint() {
        return new BRTPoint(getFloorNumber(), getLatLng());
    }

    /**
     * Reads all seventeen values straight from the PoiEntity; poi must not be null. Strings are
     * taken as references, while numbers are copied by value.
     */
    public static BRTPoiEntity from(PoiEntity poi) {
        BRTPoiEntity entity = new BRTPoiEntity();
        entity.poiId = poi.getPoiId();
        entity.geoId = poi.getGeoId();
        entity.buildingId = poi.getBuildingId();
        entity.floorId = poi.getFloorId();
        entity.name = poi.getName();
        entity.categoryId = poi.getCategoryId();
        entity.labelX = poi.getLabelX();
        entity.labelY = poi.getLabelY();
        entity.symbolId = poi.getSymbolID();
        entity.floorNumber = poi.getFloorNumber();
        entity.floorName = poi.getFloorName();
        entity.layer = poi.getLayer();
        entity.retrieval = poi.getRetrieval();
        entity.extrusion = poi.getExtrusion();
        entity.nameEn = poi.getNameEn();
        entity.extrusionBase = poi.getExtrusionBase();
        entity.extrusionHeight = poi.getExtrusionHeight();
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here (poiId through extrusionHeight) must match the Parcel constructor
     * exactly; adding a field means adding it at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiId);
        dest.writeString(this.geoId);
        dest.writeString(this.buildingId);
        dest.writeString(this.floorId);
        dest.writeString(this.name);
        dest.writeInt(this.categoryId);
        dest.writeDouble(this.labelX);
        dest.writeDouble(this.labelY);
        dest.writeInt(this.symbolId);
        dest.writeInt(this.floorNumber);
        dest.writeString(this.floorName);
        dest.writeInt(this.layer);
        dest.writeString(this.retrieval);
        dest.writeInt(this.extrusion);
        dest.writeString(this.nameEn);
        dest.writeDouble(this.extrusionBase);
        dest.writeDouble(this.extrusionHeight);
    }

    public BRTPoiEntity() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a mismatch would shift every
     * following value.
     */
    protected BRTPoiEntity(Parcel in) {
        this.poiId = in.readString();
        this.geoId = in.readString();
        this.buildingId = in.readString();
        this.floorId = in.readString();
        this.name = in.readString();
        this.categoryId = in.readInt();
        this.labelX = in.readDouble();
        this.labelY = in.readDouble();
        this.symbolId = in.readInt();
        this.floorNumber = in.readInt();
        this.floorName = in.readString();
        this.layer = in.readInt();
        this.retrieval = in.readString();
        this.extrusion = in.readInt();
        this.nameEn = in.readString();
        this.extrusionBase = in.readDouble();
        this.extrusionHeight = in.readDouble();
    }

    /**
     * Lets Android recreate entities and arrays of them from a Parcel through the protected
     * constructor.
     */
    public static final Creator<BRTPoiEntity> CREATOR = new Creator<BRTPoiEntity>() {
        @Override
        public BRTPoiEntity createFromParcel(Parcel source) {
            return new BRTPoiEntity(source);
        }

        @Override
        public BRTPoiEntity[] newArray(int size) {
            return new BRTPoiEntity[size];
        }
    };


}

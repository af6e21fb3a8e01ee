/*
 * Plain mutable data holder for a point of interest: ids, names, floor, category, label position,
 * symbol, layer and extrusion values, stored and read back unchanged through getters and setters.
 */
package com.zalvania.mapsdk;

/**
 * There is no constructor, so until a setter runs, String fields are null and numeric fields are 0
 * or 0.0.
 */
public class PoiEntity {

    private String poiId;

    private String geoId;

    private String buildingId;

    private String floorId;

    private String name;

    private int categoryId;

    private String floorName;

    private String nameEn;

    private int floorNumber;

    /**
     * labelX and labelY are a coordinate pair, set and read independently; nothing ties them to
     * the floor fields.
     */
    private double labelX;

    private double labelY;

    /**
     * extrusion is an int, while extrusionBase and extrusionHeight are doubles; the class keeps no
     * relation among the three.
     */
    private int extrusion;

    private int symbolId;

    private String retrieval;

    private int layer;

    private double extrusionBase;

    private double extrusionHeight;




    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    /**
     * The parameter and method use the casing symbolID, but the value lands in the field symbolId,
     * which getSymbolID returns.
     */
    public void setSymbolID(int symbolID) {
        this.symbolId = symbolID;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getPoiId() {

        return poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public double getLabelX() {
        return labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public int getLayer() {
        return layer;
    }

    public int getSymbolID() {
        return symbolId;
    }

    @Override
    public String toString() {
        // Joins fields with single spaces in the order name, nameEn, retrieval, symbolId, ids,
        // floor, category, layer, label. Unset strings print as "null". The three extrusion fields
        // are left out, and a name that contains spaces makes the output ambiguous to split.
        return name + " " + nameEn + " " + retrieval + " " + symbolId + " " + poiId + " " + geoId + " " + buildingId +" "+ floorId +" "+ floorName+" " + floorNumber
                + " " + categoryId + " " + layer + " " + labelX + " " +labelY;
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
}

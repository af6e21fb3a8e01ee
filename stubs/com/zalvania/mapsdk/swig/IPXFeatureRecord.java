/*
 * Each getter serves one field of a MapData row, and a missing number comes back as 0; each
 * getGeometry call puts what initGeometryData returns into a new wrapper.
 */
package com.zalvania.mapsdk.swig;

import com.zalvania.mapsdk.entity.MapData;

/*
 * Stand-in for a map feature record of the native libBRTMapSDK, which no registry serves and which
 * cannot load here: one row of the building's MAPDATA table, its geometry held as JTS.
 */
public class IPXFeatureRecord {
    private final MapData data;

    IPXFeatureRecord(MapData data) {
        this.data = data;
    }

    public String getGeoID() {
        return data.getGeoId();
    }

    public String getPoiID() {
        return data.getPoiId();
    }

    public String getCategoryID() {
        return data.getCategoryId();
    }

    public int getSymbolID() {
        return orZero(data.getSymbolId());
    }

    public int getLayer() {
        return orZero(data.getLayer());
    }

    public String getName() {
        return data.getName();
    }

    public String getNameEn() {
        return data.getEnglishName();
    }

    public int getLevelMax() {
        return orZero(data.getLevelMax());
    }

    public int getLevelMin() {
        return orZero(data.getLevelMin());
    }

    public double getLabelX() {
        return orZero(data.getLabelX());
    }

    public double getLabelY() {
        return orZero(data.getLabelY());
    }

    public int getFloorNumber() {
        return orZero(data.getFloorNumber());
    }

    public int getExtrusion() {
        return orZero(data.getExtrusion());
    }

    public double getExtrusionBase() {
        return orZero(data.getExtrusionBase());
    }

    public double getExtrusionHeight() {
        return orZero(data.getExtrusionHeight());
    }

    public double getExtrusionOpacity() {
        return orZero(data.getExtrusionOpacity());
    }

    public IPXGeosGeometry getGeometry() {
        return new IPXGeosGeometry(data.initGeometryData());
    }

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    private static double orZero(Double value) {
        return value == null ? 0 : value;
    }
}

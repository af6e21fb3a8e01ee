/*
 * Converts rows of the map data table from an Android Cursor into MapData objects. It also holds
 * the null-aware column readers that the route node and route link readers import. Columns are
 * looked up by name, so their order does not matter and absent columns read as null.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.MapData;

import java.util.ArrayList;

/**
 * 地图库MAPDATA表：几何数据(GEOMETRY)为加密的WKB
 */
public class IPDBMapDataTable {

    /**
     * Reads from the cursor's current position to the end via moveToNext, so a fresh cursor yields
     * all rows. The cursor is not closed here; closing it is the caller's job.
     */
    public static ArrayList<MapData> getMapDataList(Cursor c) {
        ArrayList<MapData> list = new ArrayList<>();
        while (c.moveToNext()) {
            MapData data = new MapData();
            data.setId(getInteger(c, "ID"));
            data.setObjectId(getString(c, "OBJECT_ID"));
            data.setGeoId(getString(c, "GEO_ID"));
            data.setPoiId(getString(c, "POI_ID"));
            data.setFloorId(getString(c, "FLOOR_ID"));
            data.setBuildingId(getString(c, "BUILDING_ID"));
            data.setCategoryId(getString(c, "CATEGORY_ID"));
            data.setName(getString(c, "NAME"));
            data.setEnglishName(getString(c, "NAME_EN"));
            data.setSymbolId(getInteger(c, "SYMBOL_ID"));
            data.setFloorNumber(getInteger(c, "FLOOR_NUMBER"));
            data.setFloorName(getString(c, "FLOOR_NAME"));
            data.setLabelX(getDouble(c, "LABEL_X"));
            data.setLabelY(getDouble(c, "LABEL_Y"));
            data.setLayer(getInteger(c, "LAYER"));
            data.setLevelMax(getInteger(c, "LEVEL_MAX"));
            data.setLevelMin(getInteger(c, "LEVEL_MIN"));
            data.setExtrusion(getInteger(c, "EXTRUSION"));
            data.setExtrusionBase(getDouble(c, "EXTRUSION_BASE"));
            data.setExtrusionHeight(getDouble(c, "EXTRUSION_HEIGHT"));
            data.setExtrusionOpacity(getDouble(c, "EXTRUSION_OPACITY"));
            // GEOMETRY is read without the helpers' missing-column check, so the cursor must
            // include that column.
            data.setGeometry(c.getBlob(c.getColumnIndex("GEOMETRY")));
            list.add(data);
        }
        return list;
    }

    /**
     * 列不存在或值为空时返回null
     */
    static Integer getInteger(Cursor c, String column) {
        // The boxed result keeps a missing or NULL value distinct from 0. The router depends on
        // this, since it treats only an explicit OPEN of 0 as closed.
        int index = c.getColumnIndex(column);
        return index == -1 || c.isNull(index) ? null : c.getInt(index);
    }

    static Double getDouble(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index == -1 || c.isNull(index) ? null : c.getDouble(index);
    }

    static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Unlike the numeric readers there is no isNull check; a NULL cell goes straight through
        // Cursor.getString.
        return index == -1 ? null : c.getString(index);
    }
}

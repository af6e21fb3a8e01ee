package com.zalvania.mapsdk.swig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.mapsdk.IPDBMapDataTable;
import com.zalvania.mapsdk.entity.MapData;

/*
 * Stand-in for the map-data reader of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. It reads the MAPDATA table of the building's SQLite file with Android's SQLite
 * and the SDK's own row parser; floor 0 stands for every floor.
 */
public class IPXMapDataDBAdapter {
    private final String path;
    private SQLiteDatabase db;

    public IPXMapDataDBAdapter(String path) {
        this.path = path;
    }

    public boolean open() {
        if (db == null) {
            try {
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public VectorOfFeatureRecord getAllRecordsOnFloor(int floor) {
        VectorOfFeatureRecord records = new VectorOfFeatureRecord();
        if (db == null) {
            return records;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM MAPDATA", null);
        for (MapData data : IPDBMapDataTable.getMapDataList(cursor)) {
            if ((floor == 0 || data.getFloorNumber() != null && data.getFloorNumber() == floor) && data.initGeometryData() != null) {
                records.add(new IPXFeatureRecord(data));
            }
        }
        cursor.close();
        return records;
    }
}

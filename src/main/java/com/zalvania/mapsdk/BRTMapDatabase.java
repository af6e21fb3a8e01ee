/*
 * Wraps one building's read-only SQLite map file, which must be opened and closed explicitly, and
 * turns its tables into entity lists. The constructor only works out the file path. open() must
 * succeed before any getter returns rows. Each getter runs one SELECT over a whole table, hands
 * the cursor to a table-specific converter and then closes the cursor. While the database is
 * closed, every getter returns a new empty list instead of failing.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.io.File;
import java.util.ArrayList;

public class BRTMapDatabase {

    private String buildingID;
    private String dbPath;
    private SQLiteDatabase db;

    public BRTMapDatabase(String buildingID) {
        super();

        this.buildingID = buildingID;

        // The first four characters of the building ID serve as the city directory, so the ID must
        // be at least four characters long or substring throws; for example, ID ABCD0001 resolves
        // to root/ABCD/ABCD0001/ABCD0001.tymap.
        this.dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingID.substring(0, 4), buildingID);
        this.dbPath += File.separator + buildingID + ".tymap";
    }

    public boolean open() {

        // Calling open() again while a handle already exists does nothing and reports success.
        if (db == null) {
            try {
                db = SQLiteDatabase.openDatabase(
                        dbPath,
                        null,
                        SQLiteDatabase.OPEN_READONLY
                );
            } catch (Exception e) {
                // On failure db stays null, so every getter keeps returning an empty list.
                e.printStackTrace();

                return false;
            }

        }

        return true;
    }

    public void close() {

        if (db != null) {
            db.close();
            // Clearing the field makes isOpen() report false and lets a later open() reopen the
            // file.
            db = null;
        }

    }

    public boolean isOpen() {
        return db != null;
    }


    public ArrayList<MapData> getMapDataList() {

        // A closed database yields a fresh empty list rather than null, so callers can iterate
        // without a null check.
        if (db == null)
            return new ArrayList<MapData>();

        ArrayList<MapData> list = null;

        String mapDataSql = "SELECT * FROM MAPDATA";
        Cursor mapDataCursor = db.rawQuery(mapDataSql, null);
        list = IPDBMapDataTable.getMapDataList(mapDataCursor);
        // The cursor is closed only after the converter has read the rows into the list.
        mapDataCursor.close();

        return list;
    }


    //获取导航网络节点
    public ArrayList<RouteNodeV3> getRouteNodeListV3() {

        if (db == null)
            return new ArrayList<RouteNodeV3>();

        ArrayList<RouteNodeV3> list = null;

        // The V3 getters read their own node and link tables, separate from the ROUTE_NODE and
        // ROUTE_LINK tables read by the two older getters.
        String nodeSql = "SELECT * FROM map_route_node_v3";
        Cursor cursor = db.rawQuery(nodeSql, null);
        list = IPDBMapRouteNodeTableV3.getRouteNodeList(cursor);
        cursor.close();

        return list;
    }


    //获取导航网络线段
    public ArrayList<RouteLinkV3> getRouteLinkListV3() {

        if (db == null)
            return new ArrayList<RouteLinkV3>();

        ArrayList<RouteLinkV3> list = null;

        String nodeSql = "SELECT * FROM map_route_link_v3";
        Cursor cursor = db.rawQuery(nodeSql, null);
        list = IPDBMapRouteLinkTableV3.getRouteLinkList(cursor);
        cursor.close();

        return list;
    }


    //获取导航网络节点
    public ArrayList<RouteNode> getRouteNodeList() {

        if (db == null)
            return new ArrayList<RouteNode>();

        ArrayList<RouteNode> list = null;

        String nodeSql = "SELECT * FROM ROUTE_NODE";
        Cursor cursor = db.rawQuery(nodeSql, null);
        list = IPDBMapRouteNodeTable.getRouteNodeList(cursor);
        cursor.close();

        return list;
    }


    //获取导航网络线段
    public ArrayList<RouteLink> getRouteLinkList() {

        if (db == null)
            return new ArrayList<RouteLink>();

        ArrayList<RouteLink> list = null;

        String nodeSql = "SELECT * FROM ROUTE_LINK";
        Cursor cursor = db.rawQuery(nodeSql, null);
        list = IPDBMapRouteLinkTable.getRouteLinkList(cursor);
        cursor.close();

        return list;
    }




}

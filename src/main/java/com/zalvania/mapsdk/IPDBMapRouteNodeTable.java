/*
 * Reads route node rows from a Cursor into RouteNode objects, using the shared null-aware readers
 * from IPDBMapDataTable.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNode;

import java.util.ArrayList;

import static com.zalvania.mapsdk.IPDBMapDataTable.getInteger;
import static com.zalvania.mapsdk.IPDBMapDataTable.getString;

/**
 * 导航网络节点表ROUTE_NODE：几何数据(GEOM)为WKB经GZip压缩后的Base64文本
 */
public class IPDBMapRouteNodeTable {

    public static ArrayList<RouteNode> getRouteNodeList(Cursor c) {
        ArrayList<RouteNode> list = new ArrayList<>();
        while (c.moveToNext()) {
            RouteNode node = new RouteNode();
            // The integer NODE_ID and the text NEW_NODE_ID are separate values. Links and the
            // router use NEW_NODE_ID, while BRTOfflineRouteManager copies NODE_ID into the V3 id.
            node.setNodeId(getInteger(c, "NODE_ID"));
            node.setNewNodeId(getString(c, "NEW_NODE_ID"));
            node.setFloor(getInteger(c, "FLOOR"));
            node.setCategoryId(getString(c, "CATEGORY_ID"));
            // The router joins nodes across floors using IS_SWITCHING equal to 1 together with
            // SWITCHING_ID.
            node.setIsSwitching(getInteger(c, "IS_SWITCHING"));
            node.setSwitchingId(getInteger(c, "SWITCHING_ID"));
            node.setOpen(getInteger(c, "OPEN"));
            node.setGeom(getString(c, "GEOM"));
            list.add(node);
        }
        return list;
    }
}

/*
 * Reads rows of the V3 route node table from a Cursor into RouteNodeV3 objects. It covers more
 * columns than the older node table, including name, level, direction, node type, opening time and
 * room.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.util.ArrayList;

import static com.zalvania.mapsdk.IPDBMapDataTable.getInteger;
import static com.zalvania.mapsdk.IPDBMapDataTable.getString;

/**
 * 导航网络节点表map_route_node_v3：几何数据(GEOM)为WKB经GZip压缩后的Base64文本
 */
public class IPDBMapRouteNodeTableV3 {

    public static ArrayList<RouteNodeV3> getRouteNodeList(Cursor c) {
        ArrayList<RouteNodeV3> list = new ArrayList<>();
        while (c.moveToNext()) {
            RouteNodeV3 node = new RouteNodeV3();
            // The integer key here comes from column ID, not NODE_ID.
            node.setId(getInteger(c, "ID"));
            node.setNewNodeId(getString(c, "NEW_NODE_ID"));
            node.setFloor(getInteger(c, "FLOOR"));
            node.setNodeName(getString(c, "NODE_NAME"));
            node.setCategoryId(getString(c, "CATEGORY_ID"));
            node.setLevel(getInteger(c, "LEVEL"));
            node.setIsSwitching(getInteger(c, "IS_SWITCHING"));
            node.setSwitchingId(getInteger(c, "SWITCHING_ID"));
            node.setDirection(getInteger(c, "DIRECTION"));
            node.setNodeType(getInteger(c, "NODE_TYPE"));
            // An OPEN of 0 makes the router ignore every link touching this node; NULL counts as
            // open.
            node.setOpen(getInteger(c, "OPEN"));
            node.setOpenTime(getString(c, "OPEN_TIME"));
            node.setRoomId(getString(c, "ROOM_ID"));
            // The cursor is advanced to the end and left open.
            node.setGeom(getString(c, "GEOM"));
            list.add(node);
        }
        return list;
    }
}

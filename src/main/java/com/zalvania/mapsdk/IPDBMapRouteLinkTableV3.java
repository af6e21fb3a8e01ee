/*
 * Reads rows of the V3 route link table from a Cursor into RouteLinkV3 objects. Columns and null
 * handling match IPDBMapRouteLinkTable; only the entity type differs.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteLinkV3;

import java.util.ArrayList;

import static com.zalvania.mapsdk.IPDBMapDataTable.getInteger;
import static com.zalvania.mapsdk.IPDBMapDataTable.getString;

/**
 * 导航网络线段表map_route_link_v3(ONE_WAY为1时只能从起点走向终点)：几何数据(GEOM)为WKB经GZip压缩后的Base64文本
 */
public class IPDBMapRouteLinkTableV3 {

    /**
     * Advances with moveToNext from the current position and leaves the cursor open for the
     * caller.
     */
    public static ArrayList<RouteLinkV3> getRouteLinkList(Cursor c) {
        ArrayList<RouteLinkV3> list = new ArrayList<>();
        while (c.moveToNext()) {
            RouteLinkV3 link = new RouteLinkV3();
            link.setNewHeadNode(getString(c, "NEW_HEAD_NODE"));
            link.setNewEndNode(getString(c, "NEW_END_NODE"));
            // A NULL FLOOR stays null, and the router then skips the link entirely.
            link.setFloor(getInteger(c, "FLOOR"));
            link.setOpen(getInteger(c, "OPEN"));
            link.setLinkType(getString(c, "LINK_TYPE"));
            link.setOneWay(getInteger(c, "ONE_WAY"));
            link.setGeom(getString(c, "GEOM"));
            list.add(link);
        }
        return list;
    }
}

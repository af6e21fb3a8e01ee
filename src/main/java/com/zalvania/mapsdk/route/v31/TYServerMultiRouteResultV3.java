/*
 * Holds an offline multi-stop route as a list of details, each a list of per-floor Parts, and
 * turns it into JSON. buildJson walks details, then parts, then each part's coordinates and nodes,
 * and writes a JSONObject with success and details. Parts carry their floor and their index within
 * the detail. Only code in this package can construct it, and getDetails hands out the held list
 * itself.
 */
package com.zalvania.mapsdk.route.v31;

import com.vividsolutions.jts.geom.Coordinate;
import com.zalvania.mapsdk.entity.RouteNodeV3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线多点路径规划结果：起点、途经点、终点之间每段一个detail，每个detail按楼层分段
 */
public class TYServerMultiRouteResultV3 {

    /**
     * 一个楼层上的一段路线及其经过的节点
     */
    public static class Part {
        public int floor;
        public List<Coordinate> coordinates = new ArrayList<>();
        public List<RouteNodeV3> nodes = new ArrayList<>();
    }

    private List<List<Part>> details;

    TYServerMultiRouteResultV3(List<List<Part>> details) {
        this.details = details;
    }

    public List<List<Part>> getDetails() {
        return details;
    }

    /**
     * 与在线路径服务V3相同格式的json
     */
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray detailArray = new JSONArray();
            for (List<Part> detail : details) {
                JSONArray partArray = new JSONArray();
                // An index loop because i becomes partIndex, which restarts at 0 in every detail;
                // for example, a leg crossing floors 1 and 2 gives parts 0 and 1.
                for (int i = 0; i < detail.size(); i++) {
                    Part part = detail.get(i);
                    JSONArray coordinates = new JSONArray();
                    for (Coordinate c : part.coordinates) {
                        // Each coordinate becomes a two-element [x, y] array.
                        coordinates.put(new JSONArray().put(c.x).put(c.y));
                    }
                    JSONArray nodes = new JSONArray();
                    for (RouteNodeV3 node : part.nodes) {
                        Coordinate c = TYServerMultiRouteManagerV3.readPoint(node);
                        // isSwitching is true only for the value 1, so null or 0 give false; open
                        // is false only for 0, so null counts as open.
                        nodes.put(new JSONObject().put("nodeID", node.getId()).put("x", c.x).put("y", c.y)
                                .put("floor", node.getFloor()).put("name", node.getNodeName())
                                .put("categoryID", node.getCategoryId()).put("level", node.getLevel())
                                .put("isSwitching", Integer.valueOf(1).equals(node.getIsSwitching()))
                                .put("switchingID", node.getSwitchingId()).put("direction", node.getDirection())
                                .put("nodeType", node.getNodeType()).put("open", !Integer.valueOf(0).equals(node.getOpen()))
                                .put("openTime", node.getOpenTime()).put("poiId", node.getRoomId()));
                    }
                    partArray.put(new JSONObject().put("floor", part.floor).put("partIndex", i)
                            .put("coordinates", coordinates).put("nodes", nodes));
                }
                detailArray.put(new JSONObject().put("routeResult", partArray));
            }
            json.put("success", true).put("details", detailArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Plans routes offline for one building over its navigation network. The constructor loads map
 * data, route nodes and route links from BRTMapDatabase. It copies the nodes and links into V3
 * entities and hands them to TYServerMultiRouteManagerV3, which keeps them for every later
 * request. requestRoute runs synchronously and turns the single result leg into a chain of
 * RoutePart objects, each tied to a floor's BRTMapInfo. It then reports the outcome to every
 * registered listener.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线路径规划(ROUTE_NODE/ROUTE_LINK导航网络)，结果同步回调给监听者
 */
public class BRTOfflineRouteManager {

    /**
     * Both callbacks run on the thread that called requestRoute, before that call returns.
     */
    public interface TYOfflineRouteManagerListener {
        void didSolveRouteWithResult(BRTOfflineRouteManager manager, RouteResult routeResult);

        void didFailSolveRouteWithError(BRTOfflineRouteManager manager, Exception error);
    }

    /**
     * Copy of the floor list given at construction; requestRoute searches it by floor number.
     */
    private List<BRTMapInfo> allMapInfoArray = new ArrayList<>();

    private List<TYOfflineRouteManagerListener> listeners = new ArrayList<>();

    private TYServerMultiRouteManagerV3 routeManager;

    public BRTOfflineRouteManager(BRTBuilding building, List<BRTMapInfo> mapInfos) {
        allMapInfoArray.addAll(mapInfos);

        // The database is open only while loading and is closed before the route manager is built,
        // so routing never reads it again.
        BRTMapDatabase mapDB = new BRTMapDatabase(building.getBuildingID());
        mapDB.open();
        ArrayList<MapData> mapDataList = mapDB.getMapDataList();
        ArrayList<RouteNodeV3> nodes = new ArrayList<>();
        for (RouteNode node : mapDB.getRouteNodeList()) {
            // V3 fields with no counterpart in RouteNode, such as node name or level, are left
            // unset.
            RouteNodeV3 n = new RouteNodeV3();
            n.setId(node.getNodeId());
            n.setNewNodeId(node.getNewNodeId());
            n.setFloor(node.getFloor());
            n.setCategoryId(node.getCategoryId());
            n.setIsSwitching(node.getIsSwitching());
            n.setSwitchingId(node.getSwitchingId());
            n.setOpen(node.getOpen());
            // The router later parses this geometry as WKB.
            n.setGeometry(node.getGeometry());
            nodes.add(n);
        }
        ArrayList<RouteLinkV3> links = new ArrayList<>();
        for (RouteLink link : mapDB.getRouteLinkList()) {
            RouteLinkV3 l = new RouteLinkV3();
            l.setNewHeadNode(link.getNewHeadNode());
            l.setNewEndNode(link.getNewEndNode());
            l.setFloor(link.getFloor());
            l.setOpen(link.getOpen());
            l.setLinkType(link.getLinkType());
            l.setOneWay(link.getOneWay());
            l.setGeometry(link.getGeometry());
            links.add(l);
        }
        mapDB.close();
        routeManager = new TYServerMultiRouteManagerV3(allMapInfoArray, nodes, links, mapDataList);
    }

    public void addRouteManagerListener(TYOfflineRouteManagerListener listener) {
        // A listener already present by equals is not added again, so it is called once per
        // result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void requestRoute(BRTLocalPoint start, BRTLocalPoint end) {
        // Uses default options and no stops. A null result means a point had no usable link on its
        // floor, or the points are not connected.
        TYServerMultiRouteResultV3 result = routeManager.requestRoute(start, end, null, new TYServerRouteOptions());
        if (result == null) {
            for (TYOfflineRouteManagerListener listener : listeners) {
                // Each listener receives its own Exception instance.
                listener.didFailSolveRouteWithError(this, new Exception("route failed!"));
            }
            return;
        }
        List<RoutePart> routeParts = new ArrayList<>();
        RoutePart last = null;
        // With no stops the router returns exactly one leg, so only the first entry of details is
        // read.
        for (TYServerMultiRouteResultV3.Part part : result.getDetails().get(0)) {
            BRTMapInfo info = null;
            // If several entries share the floor number the last one wins; info stays null when
            // none matches.
            for (BRTMapInfo mapInfo : allMapInfoArray) {
                if (mapInfo.getFloorNumber() == part.floor) {
                    info = mapInfo;
                }
            }
            RoutePart routePart = new RoutePart(new GeometryFactory().createLineString(
                    part.coordinates.toArray(new Coordinate[0])), info);
            // partIndex equals the part's position counting from 0. The previous and next links
            // make a doubly linked chain, where the first part has no previous part and the last
            // has no next part.
            routePart.setPartIndex(routeParts.size());
            routePart.setPreviousPart(last);
            if (last != null) {
                last.setNextPart(routePart);
            }
            routeParts.add(routePart);
            last = routePart;
        }
        // If the router dropped every part of the leg, this wraps an empty list and is still
        // reported as a success.
        RouteResult routeResult = new RouteResult(routeParts);
        for (TYOfflineRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, routeResult);
        }
    }

    /**
     * Delegates with default options; returns null when the point's floor has no usable link.
     */
    public BRTLocalPoint getNearestRoutePoint(BRTLocalPoint point) {
        return routeManager.getNearestPoint(point);
    }
}

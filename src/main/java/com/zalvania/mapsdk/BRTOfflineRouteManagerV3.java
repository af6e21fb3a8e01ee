/*
 * Plans offline routes within one building. On construction it reads the map data, V3 route nodes
 * and V3 route links from the building's local database once, then closes it. A route manager is
 * built from those lists and the supplied map infos on first use. Route requests and nearest-point
 * lookups both reuse that manager, so every query runs against the data loaded at construction.
 */
package com.zalvania.mapsdk;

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
 *v3 导航接口
 *
 * */

@SuppressWarnings("unused")
public class BRTOfflineRouteManagerV3 {

    public static final String TAG = BRTOfflineRouteManagerV3.class.getSimpleName();

    private BRTMapDatabase mapDB;

    private BRTBuilding building;

    private ArrayList<BRTMapInfo> allMapInfoArray = new ArrayList<>();

    private ArrayList<MapData> mapDataList = null;

    private ArrayList<RouteNodeV3> routeNodeList = null;

    private ArrayList<RouteLinkV3> routeLinkList = null;

    private ArrayList<RouteNode> routeNodeListV1 = null;

    private ArrayList<RouteLink> routeLinkListV1 = null;

    private TYServerMultiRouteManagerV3 multiRouteManagerV3 = null;

    public BRTOfflineRouteManagerV3(BRTBuilding building, List<BRTMapInfo> mapInfos) {
        super();

        // The map infos are copied into this object's own list, so later changes to the caller's
        // list are not seen here.
        allMapInfoArray.addAll(mapInfos);

        this.building = building;

        this.mapDB = new BRTMapDatabase(this.building.getBuildingID());

        initRouteData();
    }

    private void initRouteData() {

        // The result of open() is not checked; if the file cannot be opened, the getters return
        // empty lists and routing runs on empty data.
        this.mapDB.open();

        this.mapDataList = this.mapDB.getMapDataList();
        this.routeNodeList = this.mapDB.getRouteNodeListV3();
        this.routeLinkList = this.mapDB.getRouteLinkListV3();

        // All three lists are fully built before this close, so no cursor or database handle
        // outlives the method.
        this.mapDB.close();
    }


    private TYServerMultiRouteManagerV3 getMultiRouteManagerV3() {

        // Built lazily on the first request; later calls reuse the same instance and the lists it
        // was given.
        if (multiRouteManagerV3 == null)
            multiRouteManagerV3 = new TYServerMultiRouteManagerV3(allMapInfoArray, routeNodeList, routeLinkList, mapDataList);

        return multiRouteManagerV3;
    }


    public TYServerMultiRouteResultV3 requestRouteV3(BRTLocalPoint startPoint, BRTLocalPoint endPoint,
                                                     List<BRTLocalPoint> wayPoints, TYServerRouteOptions options) {


        return getMultiRouteManagerV3().requestRoute(startPoint, endPoint, wayPoints, options);
    }

    //获取最近的一个节点
    public BRTLocalPoint getNearestPoint(BRTLocalPoint point) {

        return getMultiRouteManagerV3().getNearestPoint(point);
    }


}

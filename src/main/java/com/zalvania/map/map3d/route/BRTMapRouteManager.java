/*
 * Solves indoor routes between points of one building and hands the results to registered
 * listeners. Each public request picks a solver from flagRouteOnline and the building's route
 * version: the original offline engine, the V3 offline engine or the HTTP route service. Online
 * answers arrive through routeServiceCallback or routeServiceV3Callback, the original offline
 * engine answers through routeListener, and the V3 offline engine returns its result directly,
 * which is parsed into the same RouteServiceV3Result shape the online V3 service uses. Every path
 * ends in processDidSolveRouteWithResult or processDidFailSolveRouteWithError, which notify the
 * listeners list. The offline engines are built lazily on first use and then reused.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.BRTOfflineRouteManager;
import com.zalvania.mapsdk.BRTOfflineRouteManagerV3;
import com.zalvania.mapsdk.BRTSearchAdapter;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.RouteUtils;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the building, its floors in two forms, the lazily built engines and the listener list as
 * shared state for every request made through one instance.
 */
public class BRTMapRouteManager {
    /**
     * Has the same two callbacks as BRTRouteManagerListener; the notification methods below
     * deliver only to the BRTRouteManagerListener instances in listeners.
     */
    public interface BRTRouteListener {
        void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult routeResult);

        void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTRouteException e);
    }

    /**
     * An inner, non-static class, so each instance belongs to a BRTMapRouteManager; the failure
     * handlers build it from the underlying exception's message alone.
     */
    public class BRTRouteException extends Exception {
        public BRTRouteException() {
            super();
        }

        public BRTRouteException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Original offline engine, created by getRouteManager or requestRouteOffline with
     * routeListener attached; it is also passed as the manager argument in callbacks, where it can
     * still be null.
     */
    private BRTOfflineRouteManager routeManager;

    /**
     * V3 offline engine, built from mFloorList on first V3 use; its requestRouteV3 returns the
     * result to the caller instead of using a listener.
     */
    private BRTOfflineRouteManagerV3 routeManagerV3 = null;

    private BRTBuilding mBuilding;

    /**
     * Floors as given to the constructor; the statistics blocks read the building ID from the
     * first entry.
     */
    private List<BRTFloorInfo> mFloorList = new LinkedList<BRTFloorInfo>();

    /**
     * The same floors converted to BRTMapInfo; every result conversion and the original offline
     * engine use this list.
     */
    private List<BRTMapInfo> mMapList = new LinkedList<BRTMapInfo>();

    /**
     * Holds no duplicates, because addRouteManagerListener checks contains before adding.
     */
    private List<BRTRouteManagerListener> listeners = new ArrayList<BRTRouteManagerListener>();

    /**
     * One client shared by the V1 and V3 online requests; each request creates and starts its own
     * call through it.
     */
    private BRTMapHttpClient client = new BRTMapHttpClient();

    /**
     * When true, requestRoute sends requests to the HTTP route service; the two-argument
     * constructor always leaves it false.
     */
    private boolean flagRouteOnline = false;

    /**
     * Sent with every online request; it stays null when the two-argument constructor is used.
     */
    private String appkey;

    public interface BRTRouteManagerListener {
        void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult routeResult);

        void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTRouteException e);
    }

    /**
     * constructor
     *
     * @param building The corresponding building
     * @param floors     The map floors for route
     */
    public BRTMapRouteManager(BRTBuilding building, List<BRTFloorInfo> floors) {
        // The floors are copied into this object's own lists, so later changes to the caller's
        // list are not seen here.
        mBuilding = building;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(floors));
        mFloorList.addAll(floors);

        flagRouteOnline = false;
    }

    /**
     * constructor
     *
     * @param building  The corresponding building
     * @param appkey    The app key for the online route service
     * @param floorlist The map floors for route
     * @param online    request routes online or not
     */
    public BRTMapRouteManager(BRTBuilding building, String appkey, List<BRTFloorInfo> floorlist,
                              boolean online) {
        mBuilding = building;
        this.appkey = appkey;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(floorlist));
        mFloorList.addAll(floorlist);

        flagRouteOnline = online;
    }

    /**
     * Bridges the original offline engine's callbacks into the shared success and failure
     * handlers.
     */
    private BRTOfflineRouteManager.TYOfflineRouteManagerListener routeListener = new BRTOfflineRouteManager.TYOfflineRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(BRTOfflineRouteManager manager, RouteResult routeResult) {
            processDidSolveRouteWithResult(manager, routeResult);
        }

        @Override
        public void didFailSolveRouteWithError(BRTOfflineRouteManager manager, Exception error) {
            processDidFailSolveRouteWithError(manager, error);
        }
    };

    /**
     * Handles V1 online answers: a successful result becomes a single RouteResult with no chained
     * sub-results, and a failure message or transport error becomes a listener failure.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback() {
        @Override
        public void onFinish(RouteServiceResult result, String errMessage) {
            if (result.isSuccess()) {
                RouteResult routeResult = new RouteResult(BRTEntityConvert.toTYRoutePartList(
                        result.getRouteResult(), mMapList, true));
                processDidSolveRouteWithResult(routeManager, routeResult);
            } else {
                processDidFailSolveRouteWithError(routeManager, new Exception(errMessage));
            }
        }

        @Override
        public void onError(int statusCode, Exception error) {
            processDidFailSolveRouteWithError(routeManager, error);
        }
    };

    /**
     * Handles V3 online answers, turning each entry of the details list into a RouteResult and
     * linking them in list order.
     */
    private RouteServiceV3Callback routeServiceV3Callback = new RouteServiceV3Callback() {
        @Override
        public void onFinish(RouteServiceV3Result result, String errMessage) {
            if (result.isSuccess()) {
                // The first detail becomes the head of the chain that is passed on; at least one
                // detail is expected here.
                RouteServiceV3Result.DetailsBean route = result.getDetails().get(0);

                RouteResult firstResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                        route.getRouteResult(), mMapList, true));
                RouteResult tmpResult = firstResult;
                // Links each result both ways to the one before it; for three details the chain is
                // first ⇄ second ⇄ third, and only the head is handed on.
                for (int i = 1; i < result.getDetails().size(); i++) {
                    RouteServiceV3Result.DetailsBean routeInfo = result.getDetails().get(i);
                    RouteResult subResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                            routeInfo.getRouteResult(), mMapList, true));
                    // 设置成链表
                    tmpResult.setNextResult(subResult);
                    subResult.setPrevResult(tmpResult);
                    tmpResult = subResult;
                }
                processDidSolveRouteWithResult(routeManager, firstResult);
            } else {
                processDidFailSolveRouteWithError(routeManager, new Exception(errMessage));
            }
        }

        @Override
        public void onError(int statusCode, Exception error) {
            processDidFailSolveRouteWithError(routeManager, error);
        }
    };

    /**
     * Creates the original engine once and attaches routeListener only at that point, so the
     * listener is never registered twice.
     */
    private BRTOfflineRouteManager getRouteManager() {
        if (routeManager == null) {
            routeManager = new BRTOfflineRouteManager(mBuilding, mMapList);
            routeManager.addRouteManagerListener(this.routeListener);
        }
        return routeManager;
    }

    /**
     * Converts mFloorList afresh rather than reusing mMapList; the engine is kept for later calls.
     */
    private BRTOfflineRouteManagerV3 getRouteManagerV3() {
        if (routeManagerV3 == null) {
            List<BRTMapInfo> maplist = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding, maplist);
        }
        return routeManagerV3;
    }

    /**
     * request route between start and end on line or not
     *
     * @param start route start point
     * @param end   route end point
     */
    public void requestRoute(BRTPoint start, BRTPoint end) {
        // Online requests always go to the V1 service, whatever the route version. Offline
        // requests use the V3 engine only when the route version equals "V3", ignoring case.
        if(flagRouteOnline) {
            this.requestRouteOnline(start, end);
        } else {
            if ("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
                this.requestRouteV3Offline(start, end);
            } else {
                this.requestRouteOffline(start, end);
            }
        }
    }

    /**
     * request route among start, stops, and end on line or not
     *
     * @param start    route start point
     * @param end      route end point
     * @param stops    route waypoints
     * @param options  route options
     */
    public void requestRoute(BRTPoint start, BRTPoint end, List<BRTPoint> stops,
                             BRTRouteOptions options) {
        // Routes with stops are handled only when the route version is V3; the online flag then
        // chooses between service and local engine.
        if ("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
            if (flagRouteOnline) {
                this.requestRouteV3Online(start, end, stops, options);
            } else {
                this.requestRouteV3Offline(start, end, stops, options);
            }
        } else {
            // 多点路径只有版本3
            this.processDidFailSolveRouteWithError(routeManagerV3, new Exception("multiple route not support！"));
        }
    }

    /**
     * request route among start, stops, and end on line or not
     *
     * @param start    route start point
     * @param end      route end point
     * @param stops    route waypoints
     * @param optimize order or not
     * @param vehicle  vehicle or not
     * @param ignore   ignored node categories
     */
    public void requestRoute(BRTPoint start, BRTPoint end, List<BRTPoint> stops,
                             boolean optimize, boolean vehicle, List<String> ignore) {
        // Vehicle maps to link type 1 and walking to 0; requestRouteV3Online turns link type 1
        // back into params.vehicle.
        BRTRouteOptions options = new BRTRouteOptions();
        options.setLinkType(vehicle ? 1 : 0);
        options.setRearrangeStops(optimize);
        options.setIgnoredNodeCategoryList(ignore);
        requestRoute(start, end, stops, options);
    }

    /**
     * request route between start and end offline
     *
     * @param start route start point
     * @param end   route end point
     */
    public void requestRouteOffline(BRTPoint start, BRTPoint end) {

        // Latitude and longitude become Mercator x and y at index 0 and 1, and the floor number is
        // carried over unchanged.
        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        BRTLocalPoint from = new BRTLocalPoint(startMer[0], startMer[1], start.getFloorNumber());
        BRTLocalPoint to = new BRTLocalPoint(endMer[0], endMer[1], end.getFloorNumber());
        // Same lazy creation as getRouteManager, so routeListener is attached once and receives
        // the result of requestRoute below.
        if (routeManager == null) {
            routeManager = new BRTOfflineRouteManager(mBuilding, mMapList);
            routeManager.addRouteManagerListener(this.routeListener);
        }
        routeManager.requestRoute(from, to);

        // 统计
        if(BRTStatistic.getStatisticEnable()) {
            try {
                // 将搜索结果上报
                BRTFloorInfo floor = mFloorList.get(0);
                BRTSearchAdapter search = new BRTSearchAdapter(floor.getBuildingID());
                List<PoiEntity> pois = search.queryPoiByRadius(endMer, 3, Integer.valueOf(end.getFloorNumber()));
                if(pois.size() > 0) {
                    PoiEntity poi = pois.get(0);
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poi.getPoiId());
                }
            } catch (Exception e) { }
        }
    }

    /**
     * request route between start and end online
     *
     * @param start route start point
     * @param end   route end point
     */
    public void requestRouteOnline(BRTPoint start, BRTPoint end) {

        // Start and end are sent as Mercator x and y plus floor number, the same conversion the
        // offline paths use.
        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        RouteServiceParams params = new RouteServiceParams();
        params.buildingID = mBuilding.getBuildingID();
        params.appkey = appkey;

        params.startF = start.getFloorNumber();
        params.startX = startMer[0];
        params.startY = startMer[1];

        params.endF = end.getFloorNumber();
        params.endX = endMer[0];
        params.endY = endMer[1];

        // Starting the call is all this method does for routing; the outcome reaches listeners
        // through routeServiceCallback.
        client.getRouteService(params, routeServiceCallback).start();

        // 统计
        if(BRTStatistic.getStatisticEnable()) {
            try {
                // 将搜索结果上报
                BRTFloorInfo floor = mFloorList.get(0);
                BRTSearchAdapter search = new BRTSearchAdapter(floor.getBuildingID());
                List<PoiEntity> pois = search.queryPoiByRadius(endMer, 3, Integer.valueOf(end.getFloorNumber()));
                if(pois.size() > 0) {
                    PoiEntity poi = pois.get(0);
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poi.getPoiId());
                }
            } catch (Exception e) { }
        }
    }

    /**
     * request route among start, stops, and end on line
     *
     * @param start    route start point
     * @param end      route end point
     * @param stops    route waypoints
     * @param options  route options
     */
    public void requestRouteV3Online(BRTPoint start, BRTPoint end, List<BRTPoint> stops,
                                     BRTRouteOptions options) {
        // A null stop list or null options are replaced by an empty list and default options, so
        // the rest of the method needs no null checks.
        if (stops == null) {
            stops = new ArrayList<BRTPoint>();
        }
        if (options == null) {
            options = new BRTRouteOptions();
        }

        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        RouteServiceV3Params params = new RouteServiceV3Params();
        params.buildingID = mBuilding.getBuildingID();
        params.appkey = appkey;

        params.start = new RouteServiceV3Params.RoutePoint(startMer[0], startMer[1],
                start.getFloorNumber());

        params.end = new RouteServiceV3Params.RoutePoint(endMer[0], endMer[1],
                end.getFloorNumber());

        for(BRTPoint pt : stops) {
            double[] xy = BRTConvert.toMercator(pt.getLatitude(), pt.getLongitude());
            RouteServiceV3Params.RoutePoint mapPt = new RouteServiceV3Params.RoutePoint(
                    xy[0], xy[1], pt.getFloorNumber());
            params.stops.add(mapPt);
        }

        // Only link type 1 counts as vehicle; any other value is sent as not vehicle.
        params.rearrangeStops = options.isRearrangeStops();
        params.vehicle = (options.getLinkType() == 1);
        params.sameFloorFirst = options.isSameFloorFirst();

        // 忽略的节点类别以逗号分隔
        List<String> ignoredNodeCategoryList = options.getIgnoredNodeCategoryList();
        // Joins the categories with commas and drops the trailing one: ["a", "b"] builds "a,b,"
        // and the substring gives "a,b". A null or empty list sends an empty string.
        if (ignoredNodeCategoryList != null && !ignoredNodeCategoryList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String tmp : ignoredNodeCategoryList) {
                sb.append(tmp).append(',');
            }
            params.ignore = sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            params.ignore = "";
        }

        // The answer reaches listeners through routeServiceV3Callback.
        client.getRouteService(params, routeServiceV3Callback).start();

        // 统计
        if(BRTStatistic.getStatisticEnable()) {
            try {
                // 将搜索结果上报
                BRTFloorInfo floor = mFloorList.get(0);
                BRTSearchAdapter search = new BRTSearchAdapter(floor.getBuildingID());
                List<PoiEntity> pois = search.queryPoiByRadius(endMer, 3, Integer.valueOf(end.getFloorNumber()));
                if(pois.size() > 0) {
                    PoiEntity poi = pois.get(0);
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poi.getPoiId());
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Takes the service flags directly: the ignore string is sent exactly as given, and a null
     * stop list is simply skipped rather than replaced.
     */
    public void requestRouteV3Online(BRTPoint start, BRTPoint end, List<BRTPoint> stops,
                                     boolean rearrangeStops, boolean vehicle, String ignore, boolean sameFloorFirst) {

        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        RouteServiceV3Params params = new RouteServiceV3Params();
        params.buildingID = mBuilding.getBuildingID();
        params.appkey = appkey;

        params.start = new RouteServiceV3Params.RoutePoint(startMer[0], startMer[1],
                start.getFloorNumber());

        params.end = new RouteServiceV3Params.RoutePoint(endMer[0], endMer[1],
                end.getFloorNumber());

        if(stops != null) {
            for (BRTPoint pt : stops) {
                double[] xy = BRTConvert.toMercator(pt.getLatitude(), pt.getLongitude());
                RouteServiceV3Params.RoutePoint mapPt = new RouteServiceV3Params.RoutePoint(
                        xy[0], xy[1], pt.getFloorNumber());
                params.stops.add(mapPt);
            }
        }

        params.rearrangeStops = rearrangeStops;
        params.vehicle = vehicle;
        params.ignore = ignore;
        params.sameFloorFirst = sameFloorFirst;

        // Like the options overload, this only starts the call; results arrive through
        // routeServiceV3Callback.
        client.getRouteService(params, routeServiceV3Callback).start();

        // 统计
        if(BRTStatistic.getStatisticEnable()) {
            try {
                // 将搜索结果上报
                BRTFloorInfo floor = mFloorList.get(0);
                BRTSearchAdapter search = new BRTSearchAdapter(floor.getBuildingID());
                List<PoiEntity> pois = search.queryPoiByRadius(endMer, 3, Integer.valueOf(end.getFloorNumber()));
                if(pois.size() > 0) {
                    PoiEntity poi = pois.get(0);
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poi.getPoiId());
                }
            } catch (Exception e) { }
        }
    }

    /**
     * request route between start and end offline
     *
     * @param start    route start point
     * @param end      route end point
     */
    public void requestRouteV3Offline(BRTPoint start, BRTPoint end) {
        // Solves start to end on the V3 engine with no stops and default options, then notifies
        // listeners before returning.
        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        BRTLocalPoint from = new BRTLocalPoint(startMer[0], startMer[1], start.getFloorNumber());
        BRTLocalPoint to = new BRTLocalPoint(endMer[0], endMer[1], end.getFloorNumber());

        if (routeManagerV3 == null) {
            List<BRTMapInfo> maplist = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding, maplist);
        }
        // The engine returns its result directly; a null result is reported below as "route
        // failed!".
        TYServerMultiRouteResultV3 multiRouteResultMultiRouteResult = routeManagerV3.requestRouteV3(
                from, to, null, new TYServerRouteOptions());
        if (multiRouteResultMultiRouteResult != null) {
            // The engine result is written to JSON and read back as RouteServiceV3Result so that
            // online and offline V3 answers share one conversion and chaining path.
            Gson gson = new GsonBuilder().create();
            try {
                RouteServiceV3Result serviceV3Result = gson.fromJson(
                        multiRouteResultMultiRouteResult.buildJson().toString(),
                        RouteServiceV3Result.class);
                RouteServiceV3Result.DetailsBean route = serviceV3Result.getDetails().get(0);

                RouteResult firstResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                        route.getRouteResult(), mMapList, true));
                RouteResult tmpResult = firstResult;
                // Same chaining as the online V3 callback: each detail after the first is linked
                // both ways to the one before it.
                for (int i = 1; i < serviceV3Result.getDetails().size(); i++) {
                    RouteServiceV3Result.DetailsBean routeInfo = serviceV3Result.getDetails().get(i);
                    RouteResult subResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                            routeInfo.getRouteResult(), mMapList, true));
                    // 设置成链表
                    tmpResult.setNextResult(subResult);
                    subResult.setPrevResult(tmpResult);
                    tmpResult = subResult;
                }
                // The manager argument only picks a handler overload; neither handler reads it, so
                // a null routeManager here is harmless.
                processDidSolveRouteWithResult(routeManager, firstResult);
            } catch (Exception e) {
                this.processDidFailSolveRouteWithError(routeManagerV3, e);
            }
        } else {
            this.processDidFailSolveRouteWithError(routeManagerV3, new Exception("route failed!"));
        }
    }

    /**
     * request route among start, stops, and end offline
     *
     * @param start    route start point
     * @param end      route end point
     * @param stops    route waypoints
     * @param options  route options
     */
    public void requestRouteV3Offline(BRTPoint start, BRTPoint end, List<BRTPoint> stops,
                                      BRTRouteOptions options) {
        if (stops == null) {
            stops = new ArrayList<BRTPoint>();
        }
        if (options == null) {
            options = new BRTRouteOptions();
        }

        double[] startMer = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endMer = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        BRTLocalPoint from = new BRTLocalPoint(startMer[0], startMer[1], start.getFloorNumber());
        BRTLocalPoint to = new BRTLocalPoint(endMer[0], endMer[1], end.getFloorNumber());

        if (routeManagerV3 == null) {
            List<BRTMapInfo> maplist = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding, maplist);
        }
        // Unlike the online V3 request, useSameFloor is passed on as well, and the ignored
        // categories stay a list instead of a comma-joined string.
        TYServerRouteOptions tyServerOpts = new TYServerRouteOptions();
        tyServerOpts.setRearrangeStops(options.isRearrangeStops());
        tyServerOpts.setUseSameFloor(options.isUseSameFloor());
        tyServerOpts.setSameFloorFirst(options.isSameFloorFirst());
        tyServerOpts.setLinkType(options.getLinkType());
        // A null category list leaves the engine's default untouched.
        if (options.getIgnoredNodeCategoryList() != null) {
            tyServerOpts.setIgnoredNodeCategoryList(options.getIgnoredNodeCategoryList());
        }
        // 中间点
        List<BRTLocalPoint> tmpStops = new ArrayList<BRTLocalPoint>();
        // Stops are converted with BRTConvert.toLocalPoint, while start and end above go through
        // toMercator and the BRTLocalPoint constructor.
        for (BRTPoint stop : stops) {
            BRTLocalPoint point = BRTConvert.toLocalPoint(stop);
            tmpStops.add(point);
        }

        // Result handling below is the same as in the two-point V3 offline request.
        TYServerMultiRouteResultV3 multiRouteResultMultiRouteResult = routeManagerV3.requestRouteV3(
                from, to, tmpStops, tyServerOpts);
        if (multiRouteResultMultiRouteResult != null) {
            Gson gson = new GsonBuilder().create();
            try {
                RouteServiceV3Result serviceV3Result = gson.fromJson(
                        multiRouteResultMultiRouteResult.buildJson().toString(),
                        RouteServiceV3Result.class);
                RouteServiceV3Result.DetailsBean route = serviceV3Result.getDetails().get(0);

                RouteResult firstResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                        route.getRouteResult(), mMapList, true));
                RouteResult tmpResult = firstResult;
                for (int i = 1; i < serviceV3Result.getDetails().size(); i++) {
                    RouteServiceV3Result.DetailsBean routeInfo = serviceV3Result.getDetails().get(i);
                    RouteResult subResult = new RouteResult(BRTEntityConvert.toRoutePartList(
                            routeInfo.getRouteResult(), mMapList, true));
                    // 设置成链表
                    tmpResult.setNextResult(subResult);
                    subResult.setPrevResult(tmpResult);
                    tmpResult = subResult;
                }
                processDidSolveRouteWithResult(routeManager, firstResult);
            } catch (Exception e) {
                this.processDidFailSolveRouteWithError(routeManagerV3, e);
            }
        } else {
            this.processDidFailSolveRouteWithError(routeManagerV3, new Exception("route failed!"));
        }
    }

    /**
     * get the most nearest route point of position
     *
     * @param position The position
     * @return The most nearest route point of position
     */
    public BRTPoint getNearestRoutePoint(BRTPoint position) {
        // Always uses the offline engines, even when flagRouteOnline is true.
        return getNearestRoutePointOffline(position);
    }

    /**
     * get the most nearest route point of position offline
     *
     * @param position The position
     * @return The most nearest route point of position
     */
    public BRTPoint getNearestRoutePointOffline(BRTPoint position) {
        // Returns null for a null position or when the engine finds no nearby route point; the
        // engine is chosen by route version as in requestRoute.
        BRTPoint point = null;
        if (position != null) {
            BRTLocalPoint p = BRTConvert.toLocalPoint(position);
            BRTLocalPoint nearestP = null;
            if ("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
                // Building the engine here means a later V3 route request reuses it.
                nearestP = getRouteManagerV3().getNearestPoint(p);
            } else {
                nearestP = getRouteManager().getNearestRoutePoint(p);
            }
            if (nearestP != null) {
                point = BRTPoint.from(nearestP);
            }
        }
        return point;
    }

    /**
     * add BRTRouteManagerListener
     *
     * @param listener BRTRouteManagerListener instance
     */
    public void addRouteManagerListener(BRTRouteManagerListener listener) {
        // Adding a listener that is already registered changes nothing, so each listener is
        // notified at most once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove BRTRouteManagerListener
     *
     * @param listener BRTRouteManagerListener instance
     */
    public void removeRouteManagerListener(BRTRouteManagerListener listener) {
        // Removing a listener that is not registered is a no-op.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Walks the RouteResult chain and builds two parallel doubly linked chains: smoothed results
     * for display, each pointing to its raw result. For an input A → B the listeners get SA ⇄ SB,
     * with SA's original RA and SB's original RB also linked RA ⇄ RB. A null input makes listeners
     * receive null.
     */
    private void processDidSolveRouteWithResult(BRTOfflineRouteManager manager, RouteResult result) {

        BRTRouteResult tmpResult = null;
        BRTRouteResult tmpRawResult = null;
        BRTRouteResult brtfirstResult = null;

        while (result != null) {
            // 原始结果
            BRTRouteResult rawResult = new BRTRouteResult(result);

            // 平滑结果
            RouteResult sResult = RouteUtils.getSmoothRouteResult(result);
            BRTRouteResult brtResult = new BRTRouteResult(sResult);
            // 设置子路段和原始结果的引用关系
            List<BRTRoutePart> parts = brtResult.getAllRouteParts();
            List<BRTRoutePart> rawParts = rawResult.getAllRouteParts();
            // Pairs parts by index, so the smoothed result is expected to have no more parts than
            // the raw one; a shorter raw list would make rawParts.get throw.
            for (int i = 0; i < brtResult.getAllRouteParts().size(); i++) {
                BRTRoutePart part = parts.get(i);
                BRTRoutePart rawPart = rawParts.get(i);
                part.setOrigRoutePart(rawPart);
            }
            brtResult.setOrigRouteResult(rawResult);
            // Only the first smoothed result is kept for delivery; later ones are reached through
            // the next links.
            brtfirstResult = (brtfirstResult == null) ? brtResult : brtfirstResult;

            // 设置原始结果链表
            if (tmpRawResult != null)
                tmpRawResult.setNextRouteResult(rawResult);
            // The first raw result gets a null previous link, which marks the head of the chain.
            rawResult.setPrevRouteResult(tmpRawResult);

            // 构造平滑结果链表
            if (tmpResult != null)
                tmpResult.setNextRouteResult(brtResult);
            brtResult.setPrevRouteResult(tmpResult);

            // 下一部分
            result = result.getNextResult();
            tmpRawResult = rawResult;
            tmpResult = brtResult;
        }
        // Listeners are called in the order they were added, on the thread that delivered the
        // result.
        for (BRTRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(BRTMapRouteManager.this, brtfirstResult);
        }
    }

    /**
     * Failure handler for callers that hold the original engine type; it produces the same
     * listener call as the V3 overload below.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManager manager, Exception e) {
        for (BRTRouteManagerListener listener : listeners) {
            // A new exception is built per listener, holding only the message of the cause.
            listener.didFailSolveRouteWithError(BRTMapRouteManager.this,
                    new BRTRouteException(e.getMessage()));
        }
    }

    /**
     * Identical to the overload above; it exists so callers holding the V3 engine type can report
     * failures too.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManagerV3 manager, Exception e) {
        for (BRTRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(BRTMapRouteManager.this,
                    new BRTRouteException(e.getMessage()));
        }
    }
}

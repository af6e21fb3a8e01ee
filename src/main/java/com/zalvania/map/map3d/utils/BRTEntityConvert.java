/*
 * Copies data between network response beans, map SDK classes and the app's own entity classes
 * field by field, and builds route geometry from route-service results. The route methods turn
 * each result part into a JTS LineString, attach the floor description found by floor number,
 * optionally thin the line with Douglas-Peucker, and link the parts into a doubly linked chain in
 * input order. Every method is static and keeps no state; the floors list is read only to build a
 * lookup map.
 */
package com.zalvania.map.map3d.utils;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingInfo;
import com.zalvania.map.network.entity.building.MapInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RouteNodeElement;
import com.zalvania.mapsdk.RoutePart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BRTEntityConvert {
    /**
     * Builds one BRTMapInfo per floor in input order, copying the same eleven fields one by one; a
     * null list throws NullPointerException in the for-each.
     */
    public static List<BRTMapInfo> toMapInfoList(List<BRTFloorInfo> floorInfos) {
        List<BRTMapInfo> arr = new LinkedList<>();
        for (BRTFloorInfo floorInfo : floorInfos) {
            BRTMapInfo brtMapInfo = new BRTMapInfo();
            brtMapInfo.setFloorNumber(floorInfo.getFloorNumber());
            brtMapInfo.setFloorName(floorInfo.getFloorName());
            brtMapInfo.setBuildingID(floorInfo.getBuildingID());
            brtMapInfo.setCityID(floorInfo.getCityID());
            brtMapInfo.setMapID(floorInfo.getMapID());
            brtMapInfo.setSize_x(floorInfo.getSize_x());
            brtMapInfo.setSize_y(floorInfo.getSize_y());
            brtMapInfo.setXmax(floorInfo.getXmax());
            brtMapInfo.setXmin(floorInfo.getXmin());
            brtMapInfo.setYmax(floorInfo.getYmax());
            brtMapInfo.setYmin(floorInfo.getYmin());
            arr.add(brtMapInfo);
        }
        return arr;
    }

    /**
     * Field-for-field reverse of toMapInfoList for one floor; a field missing from either copy
     * list is lost on a round trip.
     */
    public static BRTFloorInfo toFloorInfo(BRTMapInfo brtMapInfo) {
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        floorInfo.setFloorNumber(brtMapInfo.getFloorNumber());
        floorInfo.setFloorName(brtMapInfo.getFloorName());
        floorInfo.setBuildingID(brtMapInfo.getBuildingID());
        floorInfo.setCityID(brtMapInfo.getCityID());
        floorInfo.setMapID(brtMapInfo.getMapID());
        floorInfo.setSize_x(brtMapInfo.getSize_x());
        floorInfo.setSize_y(brtMapInfo.getSize_y());
        floorInfo.setXmax(brtMapInfo.getXmax());
        floorInfo.setXmin(brtMapInfo.getXmin());
        floorInfo.setYmax(brtMapInfo.getYmax());
        floorInfo.setYmin(brtMapInfo.getYmin());
        return floorInfo;
    }

    public static BRTFloorInfo toFloorInfo(MapInfo brtMapInfo) {
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        // The network bean calls the floor number floorIndex; here it becomes floorNumber, the key
        // the route methods later use to look floors up.
        floorInfo.setFloorNumber(brtMapInfo.getFloorIndex());
        floorInfo.setFloorName(brtMapInfo.getFloorName());
        floorInfo.setBuildingID(brtMapInfo.getBuildingID());
        floorInfo.setCityID(brtMapInfo.getCityID());
        floorInfo.setMapID(brtMapInfo.getMapID());
        floorInfo.setSize_x(brtMapInfo.getSize_x());
        floorInfo.setSize_y(brtMapInfo.getSize_y());
        floorInfo.setXmax(brtMapInfo.getXmax());
        floorInfo.setXmin(brtMapInfo.getXmin());
        floorInfo.setYmax(brtMapInfo.getYmax());
        floorInfo.setYmin(brtMapInfo.getYmin());
        return floorInfo;
    }

    /**
     * Keeps input order and size; each entry goes through toFloorInfo(MapInfo).
     */
    public static List<BRTFloorInfo> toFloorInfoList(List<MapInfo> mapInfos) {
        List<BRTFloorInfo> floorInfos = new ArrayList<>();
        for (MapInfo mapInfo : mapInfos) {
            floorInfos.add(toFloorInfo(mapInfo));
        }
        return floorInfos;
    }

    public static BRTBuilding toBuilding(BuildingInfo buildingInfo) {
        BRTBuilding brtBuilding = new BRTBuilding();
        brtBuilding.setName(buildingInfo.getName());
        brtBuilding.setCityID(buildingInfo.getCityID());
        brtBuilding.setAddress(buildingInfo.getAddress());
        brtBuilding.setInitAngle(buildingInfo.getInitAngle());
        brtBuilding.setLatitude(buildingInfo.getLatitude());
        brtBuilding.setLongitude(buildingInfo.getLongitude());
        // OffsetSize is an inner class of BRTBuilding, so it is created through the brtBuilding
        // instance it belongs to.
        brtBuilding.setOffset(brtBuilding.new OffsetSize(buildingInfo.getOffsetX(), buildingInfo.getOffsetY()));
        brtBuilding.setRouteURL(buildingInfo.getRouteURL());
        brtBuilding.setStatus(buildingInfo.getStatus());
        // The bean's plain id becomes the building ID.
        brtBuilding.setBuildingID(buildingInfo.getId());
        brtBuilding.setTdMax(buildingInfo.getTdMax());
        brtBuilding.setTdMin(buildingInfo.getTdMin());
        brtBuilding.setRouteVersion(buildingInfo.getRouteVersion());
        return brtBuilding;
    }

    public static List<BRTPoiEntity> toPoiEntityList(List<PoiEntity> poiEntities) {
        List<BRTPoiEntity> brtPoiEntities = new ArrayList<>();
        // A null input gives an empty list rather than null.
        if (poiEntities != null) {
            for (PoiEntity p : poiEntities) {
                brtPoiEntities.add(BRTPoiEntity.from(p));
            }
        }
        return brtPoiEntities;
    }


    public static List<RoutePart> toTYRoutePartList(List<RouteServiceResult.RoutePartBean> routePartBeans, List<BRTMapInfo> floors
            , boolean simplify) {
        List<RoutePart> routeParts = new ArrayList<>();
        // Floor number to floor lookup; if two floors share a number, the later one in the list
        // replaces the earlier.
        Map<Integer, BRTMapInfo> floorMaps = new HashMap<>();
        for (BRTMapInfo floor : floors) {
            floorMaps.put(floor.getFloorNumber(), floor);
        }

        RoutePart last = null;
        // Walks the parts in list order; last holds the part built in the previous pass so each
        // new part can be linked to it.
        for (int i = 0; i < routePartBeans.size(); i++) {
            RouteServiceResult.RoutePartBean partBean = routePartBeans.get(i);
            // When no floor matches the part's floor number, floorInfo is null and the part is
            // still built with it.
            BRTMapInfo floorInfo = floorMaps.get(partBean.getFloor());
            List<List<Double>> points = partBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            // Entries 0 and 1 of each point become x and y; extra entries are ignored, and a point
            // with fewer than two entries throws IndexOutOfBoundsException.
            for (List<Double> point : points) {
                coordinateList.add(new Coordinate(point.get(0), point.get(1)));
            }
            // JTS accepts zero points or at least two here; a part with exactly one point throws
            // IllegalArgumentException.
            LineString lineString = new GeometryFactory().createLineString(coordinateList.toArray(new Coordinate[0]));
            if (simplify) {
                DouglasPeuckerSimplifier lnSimplifier = new DouglasPeuckerSimplifier(lineString);
                // Tolerance is in the coordinates' own units: with neighbours at (0,0) and (10,0),
                // a middle point at (5,0.5) lies 0.5 off the chord and is dropped, while one at
                // (5,2) is kept. End points are always kept.
                double lineStringTolerance = 1;
                lnSimplifier.setDistanceTolerance(lineStringTolerance);
                // The cast requires the simplifier result to be a LineString; any other type throws
                // ClassCastException.
                lineString = (LineString) lnSimplifier.getResultGeometry();
            }
            // The RoutePart receives the possibly thinned line, so later users of the part see
            // only the simplified geometry.
            RoutePart routePart = new RoutePart(lineString, floorInfo);
            // The part index comes from the bean, not from the loop counter, so it need not match
            // the position in the returned list.
            routePart.setPartIndex(partBean.getPartIndex());
            // Links are set both ways: the first part's previous is null, each later part becomes
            // the next of the one before it, and the final part's next is not set here.
            routePart.setPreviousPart(last);
            if (last != null) {
                last.setNextPart(routePart);
            }
            routeParts.add(routePart);
            last = routePart;
        }
        return routeParts;
    }



    /**
     * Unlike the three-argument overload, this one never runs the simplifier step and never sets node
     * elements.
     */
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> routePartBeans, List<BRTMapInfo> floors) {
        List<RoutePart> routeParts = new ArrayList<>();
        Map<Integer, BRTMapInfo> floorMaps = new HashMap<>();
        for (BRTMapInfo floor : floors) {
            floorMaps.put(floor.getFloorNumber(), floor);
        }

        RoutePart last = null;
        for (int i = 0; i < routePartBeans.size(); i++) {
            RouteServiceV3Result.DetailsBean.RouteResultBean partBean = routePartBeans.get(i);
            // Same floor lookup as toTYRoutePartList; an unknown floor again yields a null
            // floorInfo.
            BRTMapInfo floorInfo = floorMaps.get(partBean.getFloor());
            List<List<Double>> points = partBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            for (List<Double> point : points) {
                coordinateList.add(new Coordinate(point.get(0), point.get(1)));
            }
            // Built from the raw coordinates with no thinning, so every point of the response is
            // kept; one-point parts fail here as in the other overloads.
            LineString lineString = new GeometryFactory().createLineString(coordinateList.toArray(new Coordinate[0]));
            RoutePart routePart = new RoutePart(lineString, floorInfo);
            routePart.setPartIndex(partBean.getPartIndex());
            routePart.setPreviousPart(last);
            if (last != null) {
                last.setNextPart(routePart);
            }
            routeParts.add(routePart);
            last = routePart;
        }
        return routeParts;
    }

    /**
     * Uses the same floor lookup and chaining as toTYRoutePartList, for V3 results. Here simplfy
     * gates the same simplifier step with tolerance 1.
     */
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> routePartBeans, List<BRTMapInfo> floors, boolean simplfy) {
        List<RoutePart> routeParts = new ArrayList<>();
        Map<Integer, BRTMapInfo> floorMaps = new HashMap<>();
        for (BRTMapInfo floor : floors) {
            floorMaps.put(floor.getFloorNumber(), floor);
        }

        RoutePart last = null;
        for (int i = 0; i < routePartBeans.size(); i++) {
            RouteServiceV3Result.DetailsBean.RouteResultBean partBean = routePartBeans.get(i);
            BRTMapInfo floorInfo = floorMaps.get(partBean.getFloor());
            List<List<Double>> points = partBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            for (List<Double> point : points) {
                coordinateList.add(new Coordinate(point.get(0), point.get(1)));
            }
            // The inner toArray already returns an array of the list's size, so the outer toArray
            // fills that same array in place and returns it.
            LineString lineString = new GeometryFactory().createLineString(coordinateList.toArray(coordinateList.toArray(new Coordinate[0])));
            if (simplfy) {
                DouglasPeuckerSimplifier lnSimplifier = new DouglasPeuckerSimplifier(lineString);
                double lineStringTolerance = 1;
                lnSimplifier.setDistanceTolerance(lineStringTolerance);
                lineString = (LineString) lnSimplifier.getResultGeometry();
            }
            RoutePart routePart = new RoutePart(lineString, floorInfo);
            // Node elements are converted per part; a part whose nodes are null gets an empty
            // list.
            routePart.setNodeElements(toRouteNodeElements(partBean.getNodes()));
            routePart.setPartIndex(partBean.getPartIndex());
            routePart.setPreviousPart(last);
            if (last != null) {
                last.setNextPart(routePart);
            }
            routeParts.add(routePart);
            last = routePart;
        }
        return routeParts;
    }

    /**
     * Null gives an empty list; otherwise one element per node, in the same order, via the
     * single-node overload.
     */
    public static List<RouteNodeElement> toRouteNodeElements(List<RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean> nodes) {
        List<RouteNodeElement> brtRouteNodeElements = new ArrayList<>();
        if (nodes != null) {
            for (RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean node : nodes) {
                brtRouteNodeElements.add(toRouteNodeElements(node));
            }
        }
        return brtRouteNodeElements;
    }

    /**
     * Copies fourteen fields one by one with no checks or conversions; a null nodeBean throws
     * NullPointerException at the first getter.
     */
    public static RouteNodeElement toRouteNodeElements(RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean nodeBean) {
        RouteNodeElement routeNodeElement = new RouteNodeElement();
        routeNodeElement.setNodeID(nodeBean.getNodeID());
        routeNodeElement.setX(nodeBean.getX());
        routeNodeElement.setY(nodeBean.getY());
        routeNodeElement.setFloor(nodeBean.getFloor());
        routeNodeElement.setName(nodeBean.getName());
        routeNodeElement.setCategoryID(nodeBean.getCategoryID());
        routeNodeElement.setLevel(nodeBean.getLevel());
        routeNodeElement.setIsSwitching(nodeBean.isIsSwitching());
        routeNodeElement.setSwitchingID(nodeBean.getSwitchingID());
        routeNodeElement.setDirection(nodeBean.getDirection());
        routeNodeElement.setNodeType(nodeBean.getNodeType());
        routeNodeElement.setOpen(nodeBean.isOpen());
        routeNodeElement.setOpenTime(nodeBean.getOpenTime());
        routeNodeElement.setPoiId(nodeBean.getPoiId());
        return routeNodeElement;
    }

}

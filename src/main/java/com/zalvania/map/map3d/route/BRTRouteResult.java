package com.zalvania.map.map3d.route;

import android.annotation.SuppressLint;

import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.jts.util.CoordinateUtil;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BRTRouteResult {

    private com.zalvania.mapsdk.RouteResult jtsRouteResult;

    private List<BRTRoutePart> allRoutePartArray = new ArrayList<>();
    private Map<Integer, List<BRTRoutePart>> allFloorRoutePartDict = new HashMap<>();
    /**
     * This maps each source part to the wrapper built in init, so nearest-part lookups on the
     * source result return these same wrappers. A part not built here maps to null.
     */
    private Map<com.zalvania.mapsdk.RoutePart, BRTRoutePart> routePartMap = new HashMap<>();

    private BRTRouteResult origRouteResult;
    private BRTRouteResult prevRouteResult;
    private BRTRouteResult nextRouteResult;

    public BRTRouteResult(com.zalvania.mapsdk.RouteResult routeResult) {
        this.jtsRouteResult = routeResult;
        this.init();
    }

    private BRTRoutePart routePart;


    private void init() {
        this.allRoutePartArray.clear();
        this.allFloorRoutePartDict.clear();
        this.routePartMap.clear();

        List<RoutePart> allRouteParts = this.jtsRouteResult.getAllRouteParts();
        List<BRTRoutePart> partArray = new LinkedList<>();
        for (RoutePart jtsRouteParts : allRouteParts) {
            BRTRoutePart part = new BRTRoutePart(jtsRouteParts);
            partArray.add(part);
            this.routePartMap.put(jtsRouteParts, part);
            // The total is the sum of the source route lengths, in the units their getLength
            // returns.
            this.length += jtsRouteParts.getRoute().getLength();
        }

        // The second pass links neighbours in source order. partIndex is the position in the full
        // list, not within a floor.
        BRTRoutePart prevPart = null;
        for (int p = 0; p < partArray.size(); p++) {
            BRTRoutePart part = partArray.get(p);
            part.previousPart = prevPart;
            if (prevPart != null) {
                prevPart.nextPart = part;
            }
            int floorNumber = part.info.getFloorNumber();

            // Parts are grouped per floor in route order, so a floor the route enters twice holds
            // several parts.
            List<BRTRoutePart> routeParts = this.allFloorRoutePartDict.get(floorNumber);
            if (routeParts == null) {
                routeParts = new LinkedList<>();
                this.allFloorRoutePartDict.put(floorNumber, routeParts);
            }
            part.setPartIndex(p);
            routeParts.add(part);

            prevPart = part;
        }

        this.allRoutePartArray.addAll(partArray);
    }

    public BRTRouteResult getOrigRouteResult() {
        return origRouteResult;
    }

    public void setOrigRouteResult(BRTRouteResult origRouteResult) {
        this.origRouteResult = origRouteResult;
    }

    /**
     * tell whether the location deviates from the route result or not.
     *
     * @param location             {@code BRTPoint} to check
     * @param allowablePointOnLine threshold passed to {@code RouteResult.isDeviatingFromRoute}.
     * @return true if the point deviates from the route.
     * false otherwise.
     */
    public boolean isDeviatingFromRoute(BRTPoint location, double allowablePointOnLine) {
        // The source result works on Mercator x/y plus floor, so every query converts the location
        // this way first.
        double[] ltp = BRTConvert.toMercator(location.getLatitude(), location.getLongitude());
        return jtsRouteResult.isDeviatingFromRoute(new BRTLocalPoint(ltp[0], ltp[1], location.getFloorNumber()), allowablePointOnLine);
    }

    /**
     * get the nearest {@code BRTRoutePart} from {@code BRTRouteResult}'s {@code BRTRouteParts}.
     *
     * @param location {@code BRTPoint} can't be null
     * @return nearest {@code BRTRoutePart}
     */
    public BRTRoutePart getNearestRoutePart(BRTPoint location) {
        double[] ltp = BRTConvert.toMercator(location.getLatitude(), location.getLongitude());
        BRTLocalPoint nearestPoint = jtsRouteResult.getNearestPointOnRoute(new BRTLocalPoint(ltp[0], ltp[1], location.getFloorNumber()));
        com.zalvania.mapsdk.RoutePart jtsPart = jtsRouteResult.getNearestRoutePart(nearestPoint);
        return this.routePartMap.get(jtsPart);
    }

    public BRTRoutePart getNearestRoutePart(BRTPoint location, boolean accumulateRoutePart) {
        BRTRoutePart part;
        // When both conditions hold, the search runs on the original result and the returned part
        // belongs to it.
        if (origRouteResult != null && accumulateRoutePart)
            part = origRouteResult.getNearestRoutePart(location);
        else {
            double[] ltp = BRTConvert.toMercator(location.getLatitude(), location.getLongitude());
            BRTLocalPoint nearestPoint = jtsRouteResult.getNearestPointOnRoute(new BRTLocalPoint(ltp[0], ltp[1], location.getFloorNumber()));
            com.zalvania.mapsdk.RoutePart jtsPart = jtsRouteResult.getNearestRoutePart(nearestPoint);
            part = this.routePartMap.get(jtsPart);
        }
        return part;
    }

    /**
     * get all {@code BRTRoutePart}s belongs to single floor
     *
     * @param floorNumber floor's number
     * @return all {@code BRTRoutePart}s belongs to single floor
     */
    public List<BRTRoutePart> getRoutePartsOnFloor(int floorNumber) {
        // A floor the route never touches gives null, not an empty list.
        return allFloorRoutePartDict.get(floorNumber);
    }

    /**
     * obtain all route parts.
     *
     * @return all route parts.
     */
    public List<BRTRoutePart> getAllRouteParts() {
        // This is the internal list itself, so changes made by callers change this result.
        return allRoutePartArray;
    }

    /**
     * <p>given two {@code Point}s, get part of {@code LineString} between them.
     *
     * @param lineString origin {@code LineString}
     * @param point1     point1
     * @param point2     point2; if one of the points is not on the line, method returns null.
     * @return part of {@code LineString} between two {@code Point}s.
     */
    public static LineString getSubPolyline(LineString lineString, Point point1, Point point2) {
        // Points match vertices within 0.5 Mercator units. The scan stops at the first vertex
        // matching point2, and from keeps the latest point1 match at or before it. If point1
        // matches only after point2, or either point never matches, the result is null. If both
        // match the same vertex, the line has one point.
        List<Point> coords = lineString.coordinates();
        int size = coords.size();
        int from = -1;
        int to = -1;
        Coordinate mp1 = BRTConvert.toMercatorJTSCoordinate(point1);
        Coordinate mp2 = BRTConvert.toMercatorJTSCoordinate(point2);
        for (int r = 0; r < size; r++) {
            Point p = coords.get(r);
            Coordinate mp = BRTConvert.toMercatorJTSCoordinate(p);
            if (CoordinateUtil.equals2D(mp1, mp, 0.5)) {
                from = r;
            }
            if (CoordinateUtil.equals2D(mp2, mp, 0.5)) {
                to = r;
                break;
            }
        }
        LineString line;
        if (from == -1 || to == -1) {
            line = null;
        } else {
            List<Point> points = new LinkedList<>();
            for (int p = from; p <= to; p++) {
                points.add(coords.get(p));
            }
            line = LineString.fromLngLats(points);
        }
        return line;
    }

    /**
     * given one {@code Point} and a {@code LineString}, get part of {@code LineString} from its start up to the input point.
     *
     * @param lineString origin {@code LineString}.
     * @param location point on the {@code LineString} where the returned part ends.
     * @return part of {@code LineString} ending at the input point, or the whole line if the point is not on it.
     */
    public static LineString getSubPolyline(LineString lineString, BRTPoint location) {
        // Segments are walked from the start. The first segment passing within 0.5 units of the
        // location ends the line inside that segment. If none is that close, every coordinate is
        // copied. A single-coordinate line gives null.
        List<Point> coords = lineString.coordinates();
        int size = coords.size();
        List<Point> points = new ArrayList<>();
        Coordinate mp = BRTConvert.toMercatorJTSCoordinate(Point.fromLngLat(location.getLongitude(), location.getLatitude()));
        Coordinate prev = BRTConvert.toMercatorJTSCoordinate(coords.get(0));
        points.add(coords.get(0));
        for (int p = 1; p < size; p++) {
            Point p1 = coords.get(p);
            Coordinate point = BRTConvert.toMercatorJTSCoordinate(p1);

            com.vividsolutions.jts.geom.LineString ls = new GeometryFactory().createLineString(new Coordinate[]{prev, point});
            PointPairDistance closestPointResult = new PointPairDistance();
            DistanceToPoint.computeDistance(ls, mp, closestPointResult);
            if (closestPointResult.getDistance() < 0.5) {
                points.add(BRTConvert.toPoint(closestPointResult.getCoordinate(0)));
                break;
            } else {
                points.add(p1);
                prev = point;
            }
        }
        LineString line;
        if (points.size() > 1) {
            line = LineString.fromLngLats(points);
        } else {
            line = null;
        }
        return line;
    }

    public BRTPoint getNearestPointOnRoute(BRTPoint location) {
        double[] ltp = BRTConvert.toMercator(location.getLatitude(), location.getLongitude());
        BRTLocalPoint nearestPoint = jtsRouteResult.getNearestPointOnRoute(new BRTLocalPoint(ltp[0], ltp[1], location.getFloorNumber()));
        BRTPoint brtPoint;
        // The source result may find no nearest point, and that null is passed on.
        if (nearestPoint == null) {
            brtPoint = null;
        } else {
            LatLng latLng = BRTConvert.toLatLng(nearestPoint.getX(), nearestPoint.getY());
            brtPoint = new BRTPoint(nearestPoint.getFloor(), latLng.getLatitude(), latLng.getLongitude());
        }
        return brtPoint;
    }

    /**
     * compute the distance from the location to the route's end by using {@code RouteResult}'s route.
     *
     * @param location - current BRTPoint
     * @return distance to the end of the route.
     */
    public double distanceToRouteEnd(BRTPoint location) {
        double[] ltp = BRTConvert.toMercator(location.getLatitude(), location.getLongitude());
        return jtsRouteResult.distanceToRouteEnd(new BRTLocalPoint(ltp[0], ltp[1], location.getFloorNumber()));
    }

    public BRTRouteResult getPrevRouteResult() {
        return prevRouteResult;
    }

    public void setPrevRouteResult(BRTRouteResult prevRouteResult) {
        this.prevRouteResult = prevRouteResult;
    }

    public BRTRouteResult getNextRouteResult() {
        return nextRouteResult;
    }

    public void setNextRouteResult(BRTRouteResult nextRouteResult) {
        this.nextRouteResult = nextRouteResult;
    }

    public RouteResult getJtsRouteResult() {
        return jtsRouteResult;
    }

    /**
     * This is public and filled only by init, as the sum of the part lengths.
     */
    public double length;
}

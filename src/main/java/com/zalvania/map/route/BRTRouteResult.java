/*
 * Holds a solved route as ordered parts plus a per-floor index, and answers position queries
 * against it. The constructor sums part lengths with GeometryEngine.length into length and groups
 * parts by floor. isDeviatingFromRoute, getNearestRoutePart and the methods built on it only look
 * at parts on the queried point's floor. distanceToRouteEnd combines the nearest-part lookup with
 * the next-part links on each BRTRoutePart to add up what remains.
 */
package com.zalvania.map.route;

import android.annotation.SuppressLint;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.GeometryResult;
import com.zalvania.map.map3d.utils.BRTConvert;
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

    private List<BRTRoutePart> allRoutePartArray = new ArrayList<>();
    /**
     * Maps each floor number to that floor's parts in route order; a floor the route visits twice
     * has both parts in one list.
     */
    private Map<Integer, List<BRTRoutePart>> allFloorRoutePartDict = new HashMap<>();
    public double length;

    /**
     * Copies the list but not the parts. length is in the units of GeometryEngine.distance, which
     * are metres from LatLng.distanceTo.
     */
    public BRTRouteResult(List<BRTRoutePart> allRouteParts) {

        this.allRoutePartArray.addAll(allRouteParts);
        length = 0;

        for (int i = 0; i < allRouteParts.size(); i++) {

            BRTRoutePart routePart = allRouteParts.get(i);

            LineString line = routePart.getRoute();

            length += GeometryEngine.length(line);

            int floorNumber = routePart.getMapInfo().getFloorNumber();

            if (!allFloorRoutePartDict.containsKey(floorNumber)) {

                List<BRTRoutePart> floorRouteParts = new ArrayList<>();

                allFloorRoutePartDict.put(floorNumber, floorRouteParts);
            }

            List<BRTRoutePart> floorRouteParts = allFloorRoutePartDict.get(floorNumber);

            floorRouteParts.add(routePart);
        }
    }

    /**
     * Returns false as soon as one part on the point's floor lies within threshold metres. It
     * returns true when none does, including when the route has no part on that floor.
     */
    public boolean isDeviatingFromRoute(BRTPoint point, double threshold) {

        int floorNumber = point.getFloorNumber();
        LatLng location = new LatLng(point.getLatitude(), point.getLongitude());


        List<BRTRoutePart> floorRouteParts = allFloorRoutePartDict.get(floorNumber);

        if (floorRouteParts != null && floorRouteParts.size() > 0) {

            for (BRTRoutePart part : floorRouteParts) {

                LineString route = part.getRoute();

                Point pt = Point.fromLngLat(location.getLongitude(), location.getLatitude());

                double distance = GeometryEngine.distance(pt, route);

                if (distance <= threshold) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Returns null when no part is on the point's floor; on equal distances the earlier part wins
     * because the comparison is strict.
     */
    public BRTRoutePart getNearestRoutePart(BRTPoint mapPoint) {

        BRTRoutePart targetPart = null;

        double mindistance = Double.MAX_VALUE;

        int floorNumber = mapPoint.getFloorNumber();

        Point pt = Point.fromLngLat(mapPoint.getLongitude(), mapPoint.getLatitude());

        List<BRTRoutePart> floorRouteParts = allFloorRoutePartDict.get(floorNumber);

        if (floorRouteParts != null && floorRouteParts.size() > 0) {

            for (BRTRoutePart part : floorRouteParts) {

                LineString route = part.getRoute();

                double distance = GeometryEngine.distance(pt, route);

                if (distance < mindistance) {
                    mindistance = distance;
                    targetPart = part;
                }
            }
        }

        return targetPart;
    }

    /**
     * Returns the internal list, or null for a floor without parts; changing the returned list
     * changes this result.
     */
    public List<BRTRoutePart> getRoutePartsOnFloor(int floorNumber) {
        return allFloorRoutePartDict.get(floorNumber);
    }

    public List<BRTRoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    /**
     * Matches coordinates by exact equality. The scan stops at the first point equal to endPt, and
     * the start is the last match at or before it. Example: points A B A C with start A and end C
     * give A C, taken from index 2. Returns null if either point is not found.
     */
    public static LineString getSubPolyline(LineString polyline, Point startPt, Point endPt) {

        List<Point> points = polyline.coordinates();

        int pointCount = points.size();

        int s_index = -1;
        int e_index = -1;

        for (int i = 0; i < pointCount; i++) {

            Point ptr = points.get(i);

            if (startPt.latitude() == ptr.latitude() && startPt.longitude() == ptr.longitude()) {
                s_index = i;
            }

            if (endPt.latitude() == ptr.latitude() && endPt.longitude() == ptr.longitude()) {
                e_index = i;
                break;
            }
        }

        if (s_index != -1 && e_index != -1) {

            List<Point> result = new LinkedList<>();
            for (int i = s_index; i <= e_index; i++) {
                result.add(points.get(i));
            }

            LineString line = LineString.fromLngLats(result);

            return line;
        }

        return null;
    }

    /**
     * Projects the point onto the nearest part on its floor and keeps the point's floor number;
     * with no part on that floor the same object is returned.
     */
    public BRTPoint getNearestPointOnRoute(BRTPoint point) {

        BRTRoutePart routePart = getNearestRoutePart(point);
        if (routePart != null) {

            LineString route = routePart.getRoute();
            Point pt = Point.fromLngLat(point.getLongitude(), point.getLatitude());

            GeometryResult rt = GeometryEngine.nearestCoordinateInGeometry(pt, route);

            return new BRTPoint(point.getFloorNumber(), rt.getCrossCoordinate());
        }

        return point;
    }

    /**
     * Sums three pieces: the projected point to the end of its segment, the remaining segments of
     * that part, and the full length of each following part reached through getNextPart. Example:
     * a five-point part with the projection on segment 1 adds projection to point 2, then segments
     * 2–3 and 3–4. With no part on the point's floor, the whole route length is returned.
     */
    public double distanceToRouteEnd(BRTPoint point) {

        double distance = 0.0;
        BRTRoutePart routePart = getNearestRoutePart(point);

        if (routePart == null) {
            distance = length;
        } else {
            Point pt = point.getPoint();
            LineString route = routePart.getRoute();
            GeometryResult pointResult = GeometryEngine.nearestCoordinateInGeometry(pt, route);
            Point nearestPt = BRTConvert.toPoint(pointResult.getCrossCoordinate());
            int nearestPtIndex = pointResult.pointIndex;
            List<Point> points = routePart.getRoute().coordinates();
            // remaining length of the nearest segment, from the projected point to the segment's end
            if (nearestPtIndex + 1 < points.size()) {
                distance = GeometryEngine.distance(nearestPt, points.get(nearestPtIndex + 1));
            } else {
                distance = GeometryEngine.distance(points.get(nearestPtIndex), nearestPt);
            }

            for (int i = nearestPtIndex + 1; i < points.size() - 1; i++) {
                distance += GeometryEngine.distance(points.get(i), points.get(i + 1));
            }

            BRTRoutePart nextRoutePart = routePart;
            while (!nextRoutePart.isLastPart()) {
                nextRoutePart = nextRoutePart.getNextPart();
                distance += GeometryEngine.length(nextRoutePart.getRoute());
            }
        }

        return distance;
    }
}

package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.linearref.LengthLocationMap;
import com.vividsolutions.jts.linearref.LinearLocation;
import com.vividsolutions.jts.linearref.LocationIndexedLine;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.jts.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A route made of ordered parts, also grouped by floor number for per-floor lookups.
 */
public class RouteResult {

    /**
     * Sum of all part route lengths. It is 0 for an empty list.
     */
    public double length; // The length of the route

    private RouteResult orignResult;

    private RouteResult prevResult;

    private RouteResult nextResult;

    private List<RoutePart> allRoutePartArray = new ArrayList<>();

    /**
     * Key is the floor number. Each list keeps the parts in their original route order.
     */
    private Map<Integer, List<RoutePart>> allFloorRoutePartDict = new HashMap<>();

    public RouteResult(List<RoutePart> routeParts) {

        // The list is copied, but the RoutePart objects are shared with the caller.
        allRoutePartArray.addAll(routeParts);

        length = 0;

        //按楼层排列部分路线
        for (int i = 0; i < routeParts.size(); i++) {
            RoutePart part = routeParts.get(i);
            length += part.getRoute().getLength();
            int floorNumber = part.getMapInfo().getFloorNumber();
            // A list is created the first time a floor appears, so every key maps to a non-empty
            // list.
            if (!allFloorRoutePartDict.containsKey(floorNumber)) {
                List<RoutePart> parts = new ArrayList<>();
                allFloorRoutePartDict.put(floorNumber, parts);
            }
            allFloorRoutePartDict.get(floorNumber).add(part);
        }
    }

    public RouteResult getOrignResult() {
        return orignResult;
    }

    public void setOrignResult(RouteResult orignResult) {
        this.orignResult = orignResult;
    }

    /**
     * Retrieves whether the specified point is farther than the radius from every route part on its floor.
     *
     * @param point Indoor location point
     * @param radius within the radius of
     */
    public boolean isDeviatingFromRoute(BRTLocalPoint point, double radius) {
        Coordinate coord = new Coordinate(point.getX(), point.getY());
        int floorNumber = point.getFloor();
        List<RoutePart> parts = this.allFloorRoutePartDict.get(floorNumber);
        // A floor with no route parts always counts as deviating.
        if (parts != null && parts.size() > 0) {
            for (RoutePart part : parts) {
                PointPairDistance result = new PointPairDistance();
                DistanceToPoint.computeDistance(part.getRoute(), coord, result);
                double computeDistance = result.getDistance();
                // A distance exactly equal to radius still counts as on the route.
                if (computeDistance <= radius) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Get the line segments closest to the point
     *
     * @param point Indoor location point
     */
    public RoutePart getNearestRoutePart(BRTLocalPoint point) {
        // Returns null when the point's floor has no route parts.
        int floorNumber = point.getFloor();
        Coordinate coord = new Coordinate(point.getX(), point.getY());

        RoutePart tempPart = null;
        List<RoutePart> parts = this.allFloorRoutePartDict.get(floorNumber);
        if (parts != null && parts.size() > 0) {
            double minDistance = Double.MAX_VALUE;
            // One result is reused across parts and keeps the smallest distance seen so far. dist
            // only drops below minDistance for a strictly closer part, and ties keep the earlier
            // part.
            PointPairDistance result = new PointPairDistance();
            for (RoutePart part : parts) {
                DistanceToPoint.computeDistance(part.getRoute(), coord, result);
                double dist = result.getDistance();
                if (dist < minDistance) {
                    minDistance = dist;
                    tempPart = part;
                }
            }
        }

        return tempPart;
    }

    /**
     * 获取离点最近的线段信息
     */
    public RouteNearestInfo getNearestRouteInfo(BRTLocalPoint point){
        int floorNumber = point.getFloor();
        Coordinate coord = new Coordinate(point.getX(), point.getY());
        Coordinate resultPoint;
        // 获取该楼层路线
        List<RoutePart> parts = this.allFloorRoutePartDict.get(floorNumber);
        if (parts != null && !parts.isEmpty()){
            for (RoutePart part: parts) {
                PointPairDistance result = new PointPairDistance();
                LineString source = part.getRoute();
                LineSegment segSource = new LineSegment();
                Coordinate[] srcCoord = source.getCoordinates();
                for (int i = 0; i < srcCoord.length - 1; i++) {
                    segSource.setCoordinates(srcCoord[i], srcCoord[i + 1]);
                    resultPoint = segSource.closestPoint(coord);
                    result.setMinimum(resultPoint, coord);
                }

            }
            RouteNearestInfo info = new RouteNearestInfo();
        }

        return null;
    }

    public List<RoutePart> getRoutePartsOnFloor(int floorNumber) {
        return this.allFloorRoutePartDict.get(floorNumber);
    }

    public List<RoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    /**
     * Gets the direction of the route
     *
     * @param routePart The line segments you want to direct
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart routePart) {
        // Defaults are a minimum spacing of 6 map units and a turn of more than 15 degrees.
        return getRouteDirectionalHint(routePart, 6, 15);
    }

    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart routePart, double minDistance, int minAngle) {
        List<BRTDirectionalHint> hintArray = new ArrayList<>();

        // Hints come from the simplified line, one hint per remaining segment.
        LineString routeLine = processPolyline(routePart.getRoute(), minDistance, minAngle);
        if (routeLine != null) {
            int pointCount = routeLine.getNumPoints();
            BRTDirectionalHint lastHint = null;
            // The first hint gets 1000 as its previous angle. After that, each hint gets the
            // current angle of the hint before it.
            double lastAngle = 1000;
            for (int i = 0; i < pointCount - 1; i++) {
                Coordinate first = routeLine.getCoordinateN(i);
                Coordinate end = routeLine.getCoordinateN(i + 1);
                BRTLocalPoint newPoint = new BRTLocalPoint(first.x, first.y, routePart.getMapInfo().getFloorNumber());
                BRTDirectionalHint hint = new BRTDirectionalHint(first, end, lastAngle);

                lastAngle = hint.getCurrentAngle();
                hint.setRoutePart(routePart);
                // Slices the original route, not the simplified one, so each hint line keeps every
                // dropped vertex. The simplified points are original vertices, so they match
                // within the 0.5 tolerance.
                LineString hintLine = getSubPolyline(routePart.getRoute(), first, end);
                hint.setLine(hintLine);
                // Hints are linked forward in route order. The last hint has no next hint set.
                if (lastHint != null) {
                    lastHint.setNextHint(hint);
                }
                hintArray.add(hint);
                lastHint = hint;
            }
        }
        return hintArray;
    }

    /**
     * Get the hint nearest to the specified position from the set of direction hints
     *
     * @param point Indoor location point
     * @param hints Indoor direction hint
     */
    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTLocalPoint point, List<BRTDirectionalHint> hints) {

        BRTDirectionalHint nearestHint = null;
        // An empty list returns null. A hint whose line is null would reach computeDistance, so
        // every hint needs a line.
        if (hints.size() >= 1) {
            // Any hint farther than 1E9 units is never chosen.
            double minDistance = 1E9;
            Coordinate coord = new Coordinate(point.getX(), point.getY());
            for (BRTDirectionalHint hint : hints) {
                PointPairDistance result = new PointPairDistance();
                DistanceToPoint.computeDistance(hint.getLine(), coord, result);
                double dist = result.getDistance();
                if (dist < minDistance) {
                    minDistance = dist;
                    nearestHint = hint;
                }
            }
        }
        return nearestHint;
    }

    /// Preprocess the LineString so we don't get spurious angle hints when points are very close to
    /// each other.
    ///
    /// @param line the original line
    /// @param radius minimum distance between 2 consecutive points in target LineString
    /// @param degree minimum angle (in degrees) between 2 consecutive segments in target LineString
    /// @return LineString with some points removed or the original LineString if that LineString had less than 3 points
    private LineString processPolyline(LineString line, double radius, int degree) {
        LineString returnLine = line;
        int pointCount = line.getNumPoints();
        // Lines with 2 or fewer points are returned unchanged. The first and last points are
        // always kept.
        if (pointCount > 2) {
            List<Coordinate> coords = new LinkedList<>();
            coords.add(line.getCoordinateN(0));
            for (int i = 1; i < pointCount - 1; i++) {
                boolean addCurrentPoint = true;
                Coordinate one = line.getCoordinateN(i - 1);
                Coordinate two = line.getCoordinateN(i);
                Coordinate three = line.getCoordinateN(i + 1);
                // Spacing is measured from the previous original vertex, not the last kept one.
                // For example, with radius 6, the points (0,0), (3,0), (3,10) drop (3,0).
                if (one.distance(two) < radius) {
                    addCurrentPoint = false;
                } else {
                    double angle1 = Angle.toDegrees(Angle.angle(one, two));
                    double angle2 = Angle.toDegrees(Angle.angle(two, three));
                    // The turn is the smallest absolute difference of the two segment bearings,
                    // compared against degree.
                    double angleDiff = Math.abs(angle2 - angle1);
                    if (angleDiff > 180) angleDiff = 360 - angleDiff;
                    // Written as !(> degree), so a turn equal to degree, or a NaN difference, also
                    // drops the vertex.
                    if (!(angleDiff > degree)) {
                        addCurrentPoint = false;
                    }
                }
                if (addCurrentPoint) {
                    coords.add(two);
                }
            }
            coords.add(line.getCoordinateN(line.getNumPoints() - 1));
            returnLine = new GeometryFactory().createLineString(coords.toArray(new Coordinate[0]));
        }
        return returnLine;
    }

    /**
     * Get fragments of route segments
     *
     * @param line  Route segment
     * @param from  The start point of the split, must be on the route line,
     * @param until The end point of the split, which must be on the route,
     * @return Returns the route section between (from, until)
     */
    public static LineString getSubPolyline(LineString line, Coordinate from, Coordinate until) {
        LineString subPolyline = null;
        int fromIndex = -1;
        int untilIndex = -1;
        int pointCount = line.getNumPoints();
        // Matching uses a 0.5 tolerance per vertex. The last vertex matching from before until is
        // used.
        for (int i = 0; i < pointCount; i++) {
            Coordinate coord = line.getCoordinateN(i);
            if (CoordinateUtil.equals2D(coord, from, .5)) {
                fromIndex = i;
            }

            // This test runs after the from test, so a single vertex matching both ends gives
            // equal indexes and a null result.
            if (CoordinateUtil.equals2D(coord, until, .5)) {
                untilIndex = i;
                // Stops at the first vertex that matches until. If until matches before any from,
                // fromIndex stays -1.
                break;
            }
        }

        // Returns null if either end is not found or both hit the same vertex. Otherwise the
        // result holds vertices from through until, inclusive.
        if (fromIndex != -1 && untilIndex != -1) {
            if (fromIndex == untilIndex) {
                subPolyline = null;
            } else {
                List<Coordinate> coords = new LinkedList<>();
                for (int i = fromIndex; i <= untilIndex; i++) {
                    coords.add(line.getCoordinateN(i));
                }
                subPolyline = new GeometryFactory().createLineString(coords.toArray(new Coordinate[0]));
            }
        }

        return subPolyline;
    }

    /**
     * The route from the specified point to the end is collected
     *
     * @param line  Route segment
     * @param point Point
     */
    public static LineString getSubPolylineToEnd(LineString line, Coordinate point) {
        LineString subPolyline = null;

        LocationIndexedLine slicer = new LocationIndexedLine(line);
        LinearLocation position = slicer.indexOf(point);
        // The extracted geometry is cast to LineString.
        subPolyline = (LineString) slicer.extractLine(position, slicer.getEndIndex());

        return subPolyline;
    }

    /**
     * Get a line fragment based on the line length from the beginning point
     *
     * @param line  Route segment
     * @param length The interception of line segments
     * @return The return length is the line segment of length
     */
    public static LineString getSubPolylineWithLength(LineString line, double length) {
        LineString subPolyline = null;

        LengthLocationMap indexer = new LengthLocationMap(line);
        LinearLocation position = indexer.getLocation(length);
        LocationIndexedLine slicer = new LocationIndexedLine(line);
        subPolyline = (LineString) slicer.extractLine(slicer.getStartIndex(), position);

        return subPolyline;
    }

    /**
     * Get the nearest point on the route from the position point
     *
     * @param point Indoor location point
     */
    public BRTLocalPoint getNearestPointOnRoute(BRTLocalPoint point) {
        // With no route on the point's floor, the input point is returned unchanged.
        BRTLocalPoint resultPoint = point;
        Coordinate coord = new Coordinate(point.getX(), point.getY());
        RoutePart part = getNearestRoutePart(point);
        if (part != null) {
            PointPairDistance result = new PointPairDistance();
            DistanceToPoint.computeDistance(part.route, coord, result);
            // Coordinate 0 is the point on the route. The floor is taken from the input point.
            Coordinate point2d = result.getCoordinate(0);
            resultPoint = new BRTLocalPoint(point2d.x, point2d.y, point.getFloor());
        }
        return resultPoint;
    }

    /**
     * Gets the remaining distance to the end of the route
     *
     * @param point Indoor location point
     */
    public double distanceToRouteEnd(BRTLocalPoint point) {
        double distance = 0;
        RoutePart part = getNearestRoutePart(point);
        // With no route part on this floor, the whole route length is returned.
        if (part == null) {
            distance = this.length;
        } else {
            Coordinate coord = new Coordinate(point.getX(), point.getY());

            Proximity2DResult result = new Proximity2DResult();
            computeDistance(part.route, coord, result);
            Coordinate point2d = result.ptDist.getCoordinate(0);
            int index = result.index;

            List<Coordinate> coords = new LinkedList<>();
            // The sum starts with the offset from the point to its projection. For example, 2
            // units off the route with 10 left on this part gives 12.
            coords.add(coord);
            coords.add(point2d);
            // Vertices after the projected segment index are appended, so the projection's own
            // segment is counted only from point2d onward.
            for (int i = index + 1; i < part.route.getNumPoints(); i++) {
                coords.add(part.getRoute().getCoordinateN(i));
            }
            LineString subLine = new GeometryFactory().createLineString(coords.toArray(new Coordinate[0]));
            distance = subLine.getLength();

            // Adds the full length of every later part reached through nextPart.
            while (!part.isLastPart()) {
                distance += part.nextPart.route.getLength();
                part = part.nextPart;
            }
        }
        return distance;
    }

    public RouteResult getPrevResult() {
        return prevResult;
    }

    public void setPrevResult(RouteResult prevResult) {
        this.prevResult = prevResult;
    }

    public RouteResult getNextResult() {
        return nextResult;
    }

    public void setNextResult(RouteResult nextResult) {
        this.nextResult = nextResult;
    }

    public static void computeDistance(LineString g0, Coordinate g1, Proximity2DResult result) {
        // ptDist accumulates across all segments. index is 0 for a line with fewer than two
        // points.
        PointPairDistance ptDist = result.ptDist;
        LineSegment seg = new LineSegment();
        Coordinate[] pts = g0.getCoordinates();
        for (int i = 0; i < pts.length - 1; i++) {
            seg.setCoordinates(pts[i], pts[i + 1]);
            Coordinate ptSeg = seg.closestPoint(g1);
            ptDist.setMinimum(ptSeg, g1);
            // When neighbouring segments share the same closest point, such as a shared vertex,
            // the later segment's index wins.
            if (ptSeg.equals2D(ptDist.getCoordinate(0))) {
                result.index = i;
            }
        }
    }

    /**
     * 用于存储计算结果
     */
    class Proximity2DResult {
        /**
         * 点点距离
         */
        PointPairDistance ptDist = new PointPairDistance();

        /**
         * 最近点前一个点的所在线段的位置
         */
        int index = 0;
    }
}

/*
 * Holds one floor's stretch of a route as a Mapbox LineString in longitude/latitude. It is either
 * converted from a mapsdk RoutePart's Mercator line or given directly with its floor info.
 * BRTRouteResult builds one per mapsdk part and links them through previousPart and nextPart, so
 * the first, last and middle checks depend on that linking. Directional hints come from thinning
 * the line to its turning points and cutting the full line between them; when origRoutePart is
 * set, both hint methods defer to it. Distance queries work along the Mercator line and answer
 * only for points on the part's floor.
 */
package com.zalvania.map.map3d.route;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.linearref.LengthLocationMap;
import com.vividsolutions.jts.linearref.LocationIndexedLine;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.RoutePart;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p> BRTRoutePart is a RoutePart's wrapper class.
 */
public class BRTRoutePart {

    /**
     * The wrapped mapsdk part; null when the part was built from a LineString, in which case
     * getMercatorRoute projects route instead.
     */
    RoutePart RoutePart;

    /**
     * When set, getRouteDirectionalHint and getDirectionalHintForLocationFromHints return that
     * part's results instead of computing from this one.
     */
    BRTRoutePart origRoutePart;

    /**
     * Position of this part in its route result's part list, assigned by BRTRouteResult during
     * init.
     */
    int partIndex;

    LineString route = null;

    BRTFloorInfo info = null;

    /**
     * Neighbours in route order; null at the ends, which is exactly what isFirstPart and
     * isLastPart test.
     */
    BRTRoutePart previousPart = null;

    BRTRoutePart nextPart = null;



    public BRTRoutePart(com.zalvania.mapsdk.RoutePart part) {
        this.RoutePart = part;
        this.init();
    }

    public BRTRoutePart(LineString route, BRTFloorInfo info) {
        this.route = route;
        this.info = info;
    }

    /**
     * Converts each Mercator x/y of the wrapped line to a lat/lng and then a Point, in order, so
     * route holds the same vertices as the mapsdk line.
     */
    private void init() {
        List<Point> points = new LinkedList<>();
        this.RoutePart.getRoute().getCoordinates();
        for (Coordinate coordinate : this.RoutePart.getRoute().getCoordinates()) {
            points.add(BRTConvert.toPoint(BRTConvert.toLatLng(coordinate.x, coordinate.y)));
        }
        this.info = BRTEntityConvert.toFloorInfo(this.RoutePart.getMapInfo());
        this.route = LineString.fromLngLats(points);
    }



    public BRTRoutePart getOrigRoutePart() {
        return origRoutePart;
    }

    public void setOrigRoutePart(BRTRoutePart origRoutePart) {
        this.origRoutePart = origRoutePart;
    }

    public boolean isFirstPart() {
        return this.previousPart == null;
    }

    public boolean isLastPart() {
        return this.nextPart == null;
    }

    public boolean isMiddlePart() {
        return this.previousPart != null && this.nextPart != null;
    }

    public Point getFirstPoint() {
        // Both end getters return null when the part has no line and assume a line with at least
        // one point otherwise.
        return this.route != null ? this.route.coordinates().get(0) : null;
    }

    public Point getLastPoint() {
        if (this.route != null) {
            List<Point> points = this.route.coordinates();
            return points.get(points.size() - 1);
        } else{
            return null;
        }
    }

    public LineString getRoute() {
        return this.route;
    }

    public BRTFloorInfo getMapInfo() {
        return this.info;
    }

    public BRTFloorInfo getFloorInfo() {
        return this.info;
    }

    public BRTRoutePart getPreviousPart() {
        return this.previousPart;
    }

    public void setPreviousPart(BRTRoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public BRTRoutePart getNextPart() {
        return this.nextPart;
    }

    public void setNextPart(BRTRoutePart nextPart) {
        this.nextPart = nextPart;
    }

    /**
     * get each point hint on route.
     * @param maxDistance hints are not necessarily created a lot each other.
     * @param minAccepatableDegree if two vector's degree are less than the value, merge them into one.
     * @return the list of {@code BRTDirectionalHint}
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint(double maxDistance, int minAccepatableDegree) {
        List<BRTDirectionalHint> dirHints;
        if (origRoutePart != null)
            dirHints = origRoutePart.getRouteDirectionalHint(maxDistance, minAccepatableDegree);
        else {
            // Walks consecutive pairs of the thinned line, one hint per pair, so n kept points
            // give n-1 hints; each hint receives the angle of the hint before it, and the first
            // receives the starting value 1000.
            dirHints = new ArrayList<>();
            double previoudDegree = 1000;
            LineString lineString = processPolyline(this.getRoute(), maxDistance, minAccepatableDegree);
            BRTDirectionalHint leftHint = null;
            if (lineString != null) {
                List<Point> points = lineString.coordinates();
                int size = points.size();
                for (int p = 0; p < size - 1; p++) {
                    Point fromPoint = points.get(p);
                    Point toPoint = points.get(p + 1);
                    BRTDirectionalHint dirHint = new BRTDirectionalHint(fromPoint, toPoint, previoudDegree);
                    previoudDegree = dirHint.getCurrentAngle();
                    dirHint.setRoutePart(this);
                    // The hint's line is cut from the full route, not the thinned one, so it keeps
                    // the vertices between the two kept points; both points are original vertices,
                    // which getSubPolyline matches within 0.5 Mercator units.
                    dirHint.setLine(BRTRouteResult.getSubPolyline(this.getRoute(), fromPoint, toPoint));
                    // Chaining each hint to the next makes the list a forward-linked sequence in
                    // route order.
                    if (leftHint != null)
                        leftHint.setNextHint(dirHint);
                    dirHints.add(dirHint);
                    leftHint = dirHint;
                }
            }
        }
        return dirHints;
    }

    /**
     * Keeps the first and last points, plus each interior point that lies at least maxDistance
     * Mercator units from the original point before it (not the last kept one) and turns by more
     * than minAccepatableDegree. The turn is the difference of incoming and outgoing headings
     * folded into 0..180: headings 170 and -170 differ by 340, folded to 20, so with the default
     * 15 the point stays. Lines of two or fewer points come back unchanged.
     */
    private LineString processPolyline(LineString lineString, double maxDistance, int minAccepatableDegree) {
        List<Point> points = lineString.coordinates();
        int size = points.size();
        if(size > 2) {
            List<Point> resultPoints = new LinkedList<>();
            resultPoints.add(points.get(0));
            for(int p = 1; p < size - 1; p ++) {
                Coordinate fromPoint = BRTConvert.toMercatorJTSCoordinate(points.get(p - 1));
                Coordinate midPoint = BRTConvert.toMercatorJTSCoordinate(points.get(p));
                Coordinate toPoint = BRTConvert.toMercatorJTSCoordinate(points.get(p + 1));
                double doe = fromPoint.distance(midPoint);
                if (!(doe < maxDistance)) {
                    double degree1 = Angle.angle(fromPoint, midPoint);
                    degree1 = Angle.toDegrees(degree1);

                    double degree2 = Angle.angle(midPoint, toPoint);
                    degree2 = Angle.toDegrees(degree2);

                    if (Math.min(Math.abs(degree2 - degree1), 360 - Math.abs(degree2 - degree1)) > minAccepatableDegree) {
                        resultPoints.add(points.get(p));
                    }
                }
            }
            resultPoints.add(points.get(points.size()-1));
            lineString = LineString.fromLngLats(resultPoints);
        }
        return lineString;
    }

    /**
     * Defaults: interior points closer than 6 Mercator units to their predecessor, or turning 15
     * degrees or less, are dropped.
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint() {
        return getRouteDirectionalHint(6, 15);
    }

    /**
     * Get {@code BRTPoint}'s nearest {@code BRTDirectionalHint} from provided hints.
     * @param currentPoint "that" point.
     * @param hints the hints this part contains as you see.
     * @return the nearest hint, if have any.
     */
    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTPoint currentPoint, List<BRTDirectionalHint> hints) {
        BRTDirectionalHint degreeHint = null;
        if (origRoutePart != null)
            degreeHint = origRoutePart.getDirectionalHintForLocationFromHints(currentPoint, hints);
        else {
            // Linear scan for the hint whose line is nearest by GeometryEngine.distance. That
            // distance never exceeds 10000, so the first hint always beats the starting value. A
            // strict less-than keeps the earlier hint on ties, and an empty list leaves the result
            // null.
            if (hints.size() >= 1) {
                degreeHint = null;
                double lastDistance = 1000000000;
                Point point = currentPoint.getPoint();
                for (BRTDirectionalHint hint : hints) {
                    LineString hintLine = hint.getLine();
                    double distanceFromHint = GeometryEngine.distance(point, hintLine);
                    if (distanceFromHint < lastDistance) {
                        lastDistance = distanceFromHint;
                        degreeHint = hint;
                    }
                }
            }

        }
        return degreeHint;
    }

    public void setPartIndex(int index) {
        this.partIndex = index;
    }

    protected int getPartIndex() {
        return this.partIndex;
    }

    public RoutePart getJtsRoutePart() {
        return RoutePart;
    }

    /**
     * The Mercator x/y line: the wrapped part's, or, for a part built from a line, that line
     * projected back.
     */
    private com.vividsolutions.jts.geom.LineString getMercatorRoute() {
        return this.RoutePart != null ? this.RoutePart.getRoute()
                : new GeometryFactory().createLineString(BRTConvert.toMercatorJTSCoordinates(this.route.coordinates()).toArray(new Coordinate[0]));
    }

    public BRTPoint getPoint(double distance) {
        com.vividsolutions.jts.geom.LineString line = getMercatorRoute();
        // LengthLocationMap turns a distance along the Mercator line, measured from its first
        // vertex, into a location; that location is read as a coordinate and converted back to
        // lat/lng on this part's floor.
        Coordinate coordinate = new LengthLocationMap(line).getLocation(distance).getCoordinate(line);
        return new BRTPoint(this.info.getFloorNumber(), BRTConvert.toLatLng(coordinate.x, coordinate.y));
    }


    public double getDistanceFromLocalPoint(BRTLocalPoint point) {
        // Null points or points on other floors get Double.MAX_VALUE, so any comparison ranks this
        // part behind parts that returned a real distance.
        if (point != null && point.getFloor() == info.getFloorNumber()) {
            com.vividsolutions.jts.geom.LineString line = getMercatorRoute();
            // indexOf snaps the point to its nearest location on the line, and getLength measures
            // how far along the line that location lies. x and y must be Mercator like the line: a
            // point 3 units beside the midpoint of a 10-unit straight part yields 5.
            double locate = new LengthLocationMap(line).getLength(new LocationIndexedLine(line).indexOf(new Coordinate(point.getX(), point.getY())));
            return locate;
        } else {
            return Double.MAX_VALUE;
        }
    }

    public double getDistance(BRTPoint point) {
        if (point != null && point.getFloorNumber() == info.getFloorNumber()) {
            // Converts to the Mercator local point that getDistanceFromLocalPoint expects; the
            // floor is checked here and again there.
            BRTLocalPoint loc = BRTConvert.toLocalPoint(point);
            return getDistanceFromLocalPoint(loc);
        } else {
            return Double.MAX_VALUE;
        }
    }

}

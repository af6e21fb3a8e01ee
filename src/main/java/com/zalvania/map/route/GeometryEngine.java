/*
 * Measures lengths and point-to-line distances on GeoJSON lines. Point-to-point distance comes
 * from LatLng.distanceTo. Nearest points on a segment are found in Mercator x/y by getClosePoint
 * and converted back before measuring. distance(Point, LineString) and nearestCoordinateInGeometry
 * run the same per-segment search, and the latter also records which segment won and where.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.route.GeometryResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {

    /**
     * Sums the distances between consecutive points; a line with fewer than two points has length
     * 0.
     */
    public static double length(LineString line) {

        long num = line.coordinates().size();

        List<Point> coordinates = line.coordinates();

        double value = 0;

        for (int i = 0; i < num - 1; i++) {

            Point start_pt = coordinates.get(i);
            Point end_pt = coordinates.get(i + 1);

            double dst = distance(start_pt, end_pt);

            value += dst;
        }

        return value;
    }

    /**
     * If building either LatLng or measuring throws, the exception is printed and 0 is returned.
     */
    public static double distance(Point pt1, Point pt2) {
        double distance = 0;
        try {
            LatLng latlng1 = new LatLng(pt1.latitude(), pt1.longitude());
            LatLng latlng2 = new LatLng(pt2.latitude(), pt2.longitude());

            distance = latlng1.distanceTo(latlng2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * Starts from 10000, so a line with fewer than two points, or one whose every segment is
     * farther than that, yields 10000.
     */
    public static double distance(Point pt, LineString line) {

        double distance = 10000;

        Point s_point;
        Point e_point;

        double[] start_pt = BRTConvert.toMercator(pt.latitude(), pt.longitude());

        long num = line.coordinates().size();

        List<Point> coordinates = line.coordinates();

        for (int i = 0; i < num - 1; i++) {

            s_point = coordinates.get(i);
            e_point = coordinates.get(i + 1);

            double[] s_xy = BRTConvert.toMercator(s_point.latitude(), s_point.longitude());
            double[] e_xy = BRTConvert.toMercator(e_point.latitude(), e_point.longitude());

            double[] closePointMercator = getClosePoint(start_pt, s_xy, e_xy);
            LatLng closePt = BRTConvert.toLatLng(closePointMercator[0], closePointMercator[1]);
            Point closePtll = Point.fromLngLat(closePt.getLongitude(), closePt.getLatitude());

            double dst = distance(pt, closePtll);

            if (dst < distance) {
                distance = dst;
            }
        }

        return distance;
    }

    /**
     * Clamps the projection of point onto segment v1–v2: r is the dot product of point−v1 with the
     * segment, compared against the segment's squared length. Example: v1 (0,0), v2 (10,0) and
     * point (3,5) give r = 30 of 100, so the result is (3,0). A zero-length segment returns v1,
     * and the endpoint cases return the argument arrays themselves.
     */
    public static double[] getClosePoint(double[] point, double[] v1, double[] v2) {

        double r = (v2[0] - v1[0]) * (point[0] - v1[0]) + (v2[1] - v1[1]) * (point[1] - v1[1]);

        if (r <= 0) {
            return v1;
        }

        if (r >= ((v2[0] - v1[0]) * (v2[0] - v1[0]) + (v2[1] - v1[1]) * (v2[1] - v1[1]))) {
            return v2;
        }

        r = r / ((v2[0] - v1[0]) * (v2[0] - v1[0]) + (v2[1] - v1[1]) * (v2[1] - v1[1]));

        double x = v1[0] + (v2[0] - v1[0]) * r;
        double y = v1[1] + (v2[1] - v1[1]) * r;

        return new double[]{x, y};
    }

    /**
     * pointIndex is the index of the winning segment's first vertex, which distanceToRouteEnd
     * relies on. If no segment is closer than 10000, the result holds (0, 0) positions and index
     * 0.
     */
    public static GeometryResult nearestCoordinateInGeometry(Point inpoint, LineString line) {

        Point startPt = Point.fromLngLat(0, 0);
        Point endPt = Point.fromLngLat(0, 0);
        Point closePt = Point.fromLngLat(0, 0);

        int closePtIndex = 0;

        double distance = 10000;

        Point s_point;
        Point e_point;

        double[] start_pt = BRTConvert.toMercator(inpoint.latitude(), inpoint.longitude());

        long num = line.coordinates().size();

        List<Point> coordinates = line.coordinates();

        for (int i = 0; i < num - 1; i++) {

            s_point = coordinates.get(i);
            e_point = coordinates.get(i + 1);

            double[] s_xy = BRTConvert.toMercator(s_point.latitude(), s_point.longitude());
            double[] e_xy = BRTConvert.toMercator(e_point.latitude(), e_point.longitude());

            double[] closePointMercator = getClosePoint(start_pt, s_xy, e_xy);
            LatLng closePt1 = BRTConvert.toLatLng(closePointMercator[0], closePointMercator[1]);
            Point closePtll = Point.fromLngLat(closePt1.getLongitude(), closePt1.getLatitude());

            double dst = distance(inpoint, closePtll);

            if (dst < distance) {
                distance = dst;
                startPt = s_point;
                endPt = e_point;
                closePt = closePtll;
                closePtIndex = i;
            }
        }

        GeometryResult rt = new GeometryResult(new LatLng(startPt.latitude(), startPt.longitude()), new LatLng(endPt.latitude(), endPt.longitude()), new LatLng(closePt.latitude(), closePt.longitude()), closePtIndex);

        return rt;
    }

}

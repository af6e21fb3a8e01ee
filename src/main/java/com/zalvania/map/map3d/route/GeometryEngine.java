/*
 * Measures Mapbox lng/lat geometry. Lengths and point distances are geodesic via
 * LatLng.distanceTo, while the nearest point on each segment is found in Mercator space by
 * getClosePoint and converted back before being measured. Both point-to-line methods scan every
 * segment and keep the closest, starting from a 10000 ceiling.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {

    /**
     * Sums distance over consecutive vertices, so a line with fewer than two points has length 0.
     */
    public static double length(LineString line) {
        long size = line.coordinates().size();
        List<Point> points = line.coordinates();
        double dis = 0;
        for (int i = 0; i < size - 1; i++) {
            Point point1 = points.get(i);
            Point point2 = points.get(i + 1);
            dis += distance(point1, point2);
        }
        return dis;
    }

    /**
     * Distance comes from LatLng.distanceTo; any exception is printed and the result is 0.
     */
    public static double distance(Point p, Point p1) {
        double dis = 0;
        try {
            LatLng latLng1 = new LatLng(p.latitude(), p.longitude());
            LatLng latLng2 = new LatLng(p1.latitude(), p1.longitude());
            dis = latLng1.distanceTo(latLng2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * Returns the smallest distance from the point to any segment, or 10000 when no segment is
     * nearer or the line has fewer than two points. A NaN or infinite distance counts as 0, which
     * makes that segment the nearest.
     */
    public static double distance(Point point, LineString line) {
        double close = 10000;
        double[] mercatorPoint = BRTConvert.toMercator(point.latitude(), point.longitude());
        long size = line.coordinates().size();
        List<Point> points = line.coordinates();
        for (int i = 0; i < size - 1; i++) {
            Point firstPoint = points.get(i);
            Point secondPoint = points.get(i + 1);
            double[] m1 = BRTConvert.toMercator(firstPoint.latitude(), firstPoint.longitude());
            double[] m2 = BRTConvert.toMercator(secondPoint.latitude(), secondPoint.longitude());
            double[] closePoint = getClosePoint(mercatorPoint, m1, m2);
            LatLng gcjPoint = BRTConvert.toLatLng(closePoint[0], closePoint[1]);
            Point middlePoint = Point.fromLngLat(gcjPoint.getLongitude(), gcjPoint.getLatitude());
            double dis = distance(point, middlePoint);
            if (Double.isNaN(dis) || Double.isInfinite(dis))
                dis = 0;
            if (dis < close)
                close = dis;
        }
        return close;
    }

    /**
     * Projects p onto segment lp1-lp2, where r is the dot product of the segment with p-lp1. An r
     * at or below 0 clamps to lp1, an r at or above the squared length clamps to lp2, and
     * otherwise the point lies at fraction r over squared length. For lp1 (0,0), lp2 (10,0) and p
     * (4,3): r=40, squared length 100, result (4,0). A zero-length segment gives r=0 and returns
     * lp1 without dividing. Clamped results are the input arrays themselves.
     */
    public static double[] getClosePoint(double[] p, double[] lp1, double[] lp2) {
        double[] point = lp1;
        double r = ((lp2[0] - lp1[0]) * (p[0] - lp1[0]) + (lp2[1] - lp1[1]) * (p[1] - lp1[1]));
        if (r <= 0) {
            ;
        } else if (r >= ((lp2[0] - lp1[0]) * (lp2[0] - lp1[0]) + (lp2[1] - lp1[1]) * (lp2[1] - lp1[1]))) {
            point = lp2;
        } else {
            double rate = r / ((lp2[0] - lp1[0]) * (lp2[0] - lp1[0]) + (lp2[1] - lp1[1]) * (lp2[1] - lp1[1]));
            point = new double[]{lp1[0] + rate * (lp2[0] - lp1[0]), lp1[1] + rate * (lp2[1] - lp1[1])};
        }
        return point;
    }

    /**
     * Does the same scan as distance(Point, LineString), but also returns the nearest segment's
     * end points, the closest point on it and the segment's index. When no segment is within
     * 10000, these stay at longitude 0, latitude 0, index 0.
     */
    public static GeometryResult nearestCoordinateInGeometry(Point target, LineString line) {
        double close = 10000;
        Point firstPoint = Point.fromLngLat(0, 0);
        Point secondPoint = Point.fromLngLat(0, 0);
        Point closePoint = Point.fromLngLat(0, 0);
        double[] mercatorPoint = BRTConvert.toMercator(target.latitude(), target.longitude());
        System.out.println(mercatorPoint[0] + ", " + mercatorPoint[1]);
        System.out.println(target.latitude() + ", " + target.longitude());
        int position = 0;

        long size = line.coordinates().size();
        List<Point> points = line.coordinates();
        for (int i = 0; i < size - 1; i++) {
            Point p1 = points.get(i);
            Point p2 = points.get(i + 1);

            double[] m1 = BRTConvert.toMercator(p1.latitude(), p1.longitude());
            double[] m2 = BRTConvert.toMercator(p2.latitude(), p2.longitude());
            double[] closePointM = getClosePoint(mercatorPoint, m1, m2);
            LatLng closePointWGS84 = BRTConvert.toLatLng(closePointM[0], closePointM[1]);
            Point middlePoint = Point.fromLngLat(closePointWGS84.getLongitude(), closePointWGS84.getLatitude());
            double dis = distance(target, middlePoint);
            if (dis < close) {
                close = dis;
                closePoint = Point.fromLngLat(closePointWGS84.getLongitude(), closePointWGS84.getLatitude());
                firstPoint = p1;
                secondPoint = p2;
                position = i;
            }
        }
        return new GeometryResult(new LatLng(firstPoint.latitude(), firstPoint.longitude()), new LatLng(secondPoint.latitude(), secondPoint.longitude()), new LatLng(closePoint.latitude(), closePoint.longitude()), position);
    }
}

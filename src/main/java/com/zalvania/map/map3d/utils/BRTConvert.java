/*
 * Converts between degrees of latitude and longitude and spherical Mercator x/y, and between the
 * coordinate types of Mapbox (LatLng, GeoJSON Point), JTS Coordinate and the app's own point
 * classes. Every Mercator conversion goes through toMercator(double, double), and toLatLng(double,
 * double) is its inverse. The typed overloads only unpack or repack latitude and longitude before
 * or after those two methods.
 */
package com.zalvania.map.map3d.utils;

import com.vividsolutions.jts.geom.Coordinate;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BRTConvert {
    //墨卡托转经纬度
    public static LatLng toLatLng(double x, double y) {
        x = x / 20037508.34 * 180;
        y = y / 20037508.34 * 180;
        // Example: x = 20037508.34 and y = 0 first become 180 and 0, then atan(exp(0)) = PI/4 and
        // 2*PI/4 - PI/2 = 0, giving longitude 180 and latitude 0.
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        LatLng latLng;
        try {
            // LatLng takes latitude first, so y goes before x; if the constructor throws, the
            // result falls back to (0, 0).
            latLng = new LatLng(y, x);
        } catch (Exception e) {
            e.printStackTrace();
            latLng = new LatLng(0.0, 0.0);
        }
        return latLng;
    }

    /**
     * 由经纬度转化为墨卡托投影坐标
     */
    public static double[] toMercator(LatLng LatLng) {
        return toMercator(LatLng.getLatitude(), LatLng.getLongitude());
    }

    /**
     * 由经纬度转化为墨卡托投影坐标
     */
    public static double[] toMercator(Point point) {
        return toMercator(point.latitude(), point.longitude());
    }

    /**
     * 由经纬度转化为墨卡托投影坐标
     */
    public static Coordinate toMercatorJTSCoordinate(Point point) {
        double[] xy = toMercator(point);
        return new Coordinate(xy[0], xy[1]);
    }

    /**
     * Only latitude and longitude are projected; the BRTPoint's floor is dropped.
     */
    public static Coordinate toMercatorJTSCoordinate(BRTPoint brtPoint) {
        double[] xy = toMercator(brtPoint.getLatitude(), brtPoint.getLongitude());
        return new Coordinate(xy[0], xy[1]);
    }

    /**
     * 由经纬度转化为墨卡托投影坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static Coordinate toMercatorJTSCoordinate(double latitude, double longitude) {
        double[] xy = toMercator(latitude, longitude);
        return new Coordinate(xy[0], xy[1]);
    }

    /**
     * Returns a new list in input order; an empty input gives an empty list.
     */
    public static List<Coordinate> toMercatorJTSCoordinates(List<Point> points) {
        List<Coordinate> transformedPoints = new ArrayList<>();
        for (Point point : points) {
            transformedPoints.add(toMercatorJTSCoordinate(point.latitude(), point.longitude()));
        }
        return transformedPoints;
    }


    /**
     * 由墨卡托投影坐标转化为经纬度
     */
    public static Point toPoint(Coordinate coordinate) {
        // Goes Mercator to LatLng to Point, so the (0, 0) fallback of toLatLng also applies here.
        return toPoint(toLatLng(coordinate.x, coordinate.y));
    }

    /**
     * 由经纬度转化为墨卡托投影坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static double[] toMercator(double latitude, double longitude) {
        double[] uv = new double[2];
        double originShift = 20037508.34;
        // originShift is the x reached at longitude 180: 20037508.34 * 180 / 180 = 20037508.34,
        // and longitude 0 gives 0.
        double mapX = originShift * longitude / 180.0;
        double PI = 3.14159265358979323846;
        // Example: latitude 0 gives tan(90 * PI / 360) = tan(PI/4) = 1, and log(1) = 0, so mapY is
        // 0.
        double mapY = Math.log(Math.tan((90 + latitude) * PI / 360.0)) / (PI / 180.0);
        mapY = originShift * mapY / 180.0;
        uv[0] = mapX;
        uv[1] = mapY;
        // Only prints a marker; the NaN values are still returned. Example: latitude 100 gives an
        // angle past PI/2, the tangent turns negative and its log is NaN.
        if(Double.isNaN(mapX) || Double.isNaN(mapY)){
            System.out.println("NAN");
        }
        return uv;
    }

    /**
     * 将有经纬度的Latlng对象转化为点对象
     */
    public static Point toPoint(LatLng LatLng) {
        // fromLngLat takes longitude first, the reverse of LatLng's constructor.
        return Point.fromLngLat(LatLng.getLongitude(), LatLng.getLatitude());
    }

    /**
     * 将有经纬度的BRTPoint对象转化为点对象
     */
    public static Point toPoint(BRTPoint point) {
        return Point.fromLngLat(point.getLongitude(), point.getLatitude());
    }

    /**
     * 将点对象转化为经纬度
     */
    public static LatLng toLatLng(Point point) {
        return new LatLng(point.latitude(), point.longitude());
    }

    public static BRTLocalPoint toLocalPoint(BRTPoint brtPoint) {
        // x and y come from the Mercator projection of the point; the floor number is carried over
        // unchanged.
        Coordinate coordinate = toMercatorJTSCoordinate(brtPoint);
        return new BRTLocalPoint(coordinate.x, coordinate.y, brtPoint.getFloorNumber());
    }

}

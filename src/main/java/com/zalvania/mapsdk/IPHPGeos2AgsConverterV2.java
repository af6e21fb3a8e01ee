/*
 * Converts GEOS geometries into Mapbox GeoJSON geometries, turning every x/y pair into
 * longitude/latitude along the way. mglGeometryFromGeosGeometry reads the type id, casts through
 * the matching IPMapSDK helper and hands the result to one converter per type. Every converter
 * walks vertices in their GEOS order and sends each x/y through fromMercator, convertMercator and
 * toLatLng. The multi-polygon path reuses the single-polygon converter. All members are static and
 * keep no state between calls, so calls can happen in any order.
 */
package com.zalvania.mapsdk;

import android.util.Log;

import com.zalvania.mapsdk.swig.IPMapSDK;
import com.zalvania.mapsdk.swig.IPXGeosCoordinate;
import com.zalvania.mapsdk.swig.IPXGeosGeometry;
import com.zalvania.mapsdk.swig.IPXGeosGeometryTypeId;
import com.zalvania.mapsdk.swig.IPXGeosLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiPolygon;
import com.zalvania.mapsdk.swig.IPXGeosMutliPoint;
import com.zalvania.mapsdk.swig.IPXGeosPoint;
import com.zalvania.mapsdk.swig.IPXGeosPolygon;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Converts Geos geometries in Web Mercator coordinates to Mapbox GeoJSON geometries.
 */
class IPHPGeos2AgsConverterV2 {

    // Class tag
    static final String TAG = IPHPGeos2AgsConverterV2.class.getSimpleName();
            /**
     * Converts IPXGeosGeometry to Geometry
     *
     * @param geosGeometry IPXGeosGeometry
     * @return GeoJSON Geometry, or null for unsupported types
     */
    public static Geometry mglGeometryFromGeosGeometry(IPXGeosGeometry geosGeometry) {
        // Stays null unless one of the six branches below matches, so callers get null for any
        // other type id.
        Geometry geometry = null;
        // Each branch pairs a type id with the cast helper of the same kind, so the cast is only
        // reached once the id has been checked.
        if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POINT){
            geometry = mglPointFromGeosPoint(IPMapSDK.CastedPoint(geosGeometry));
        } else if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOINT) {
            geometry = mglMultiPointFromGeosMultiPoint(IPMapSDK.CastedMultiPoint(geosGeometry));
        } else if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_LINESTRING) {
            geometry = mglPolylineFromGeosLineString(IPMapSDK.CastedLineString(geosGeometry));
        } else if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTILINESTRING) {
            geometry = mglPolylineFromGeosMultiLineString(IPMapSDK.CastedMultiLineString(geosGeometry));
        } else if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POLYGON) {
            geometry = mglPolygonFromGeosPolygon(IPMapSDK.CastedPolygon(geosGeometry));
        } else if (geosGeometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON) {
            geometry = mglPolygonFromGeosMultiPolygon(IPMapSDK.CastedMultiPolygon(geosGeometry));
        } else {
            // Unmatched types are only logged at info level; no geometry is built for them.
            Log.i(TAG, "Geometry is Geometry");
        }
        return geometry;
    }

    /**
     * toLatLng from Web Mercator coordinates.
     */
    public static LatLng toLatLng(double ex, double ey) {
        // Index 0 holds latitude and index 1 holds longitude, the argument order of the LatLng
        // constructor below.
        double latLng[] = new double[2];

        // Longitude scales linearly, so ex = 2.003750834E7 gives 180 degrees and half that value
        // gives 90 degrees.
        latLng[1] = ex / 2.003750834E7 * 180.0;
        latLng[0] = ey / 2.003750834E7 * 180.0;
        // Inverse Mercator: the y value, already scaled to degrees, becomes radians and passes
        // through 2*atan(exp(v)) - pi/2. With ey = 0, atan(1) = pi/4, so the latitude is 0. A
        // scaled value of 180 gives 2*atan(e^pi) - pi/2, about 1.4844 rad or 85.05 degrees.
        latLng[0] = 180.0 / 3.141592653589793 * (2.0 * Math.atan(Math.exp(latLng[0] * 3.141592653589793 / 180.0)) - 3.141592653589793 / 2);

        LatLng result;
        try {
            // If the LatLng constructor throws, the stack trace is printed and a (0, 0) point is
            // returned instead of propagating the exception.
            result = new LatLng(latLng[0], latLng[1]);
        } catch (Exception ex2) {
            ex2.printStackTrace();
            result = new LatLng(0, 0);
        }

        return result;
    }

    /**
     * convertMercator from Web Mercator coordinates.
     */
    private static LatLng convertMercator(double x, double y) {
        // Only delegates to toLatLng; it adds no extra handling.
        LatLng latLng = toLatLng(x, y);

        return latLng;
    }

    /**
     *
     * @param x value of x
     * @param y value of y
     * @return GeoJSON Point
     */
    private static Point fromMercator(double x, double y) {
        // GeoJSON takes longitude first, so the order is swapped relative to LatLng.
        LatLng latLng = convertMercator(x, y);
        return  Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    /**
     * Converts IPXGeosPoint to Point
     *
     * @param geosPoint IPXGeosPoint
     * @return GeoJSON Point
     */
    public static Point mglPointFromGeosPoint(IPXGeosPoint geosPoint) {
        return  fromMercator(geosPoint.getX(), geosPoint.getY());
    }

    /**
     * Converts IPXGeosMutliPoint to MultiPoint
     *
     * @param geosMultiPoint IPXGeosMutliPoint
     * @return GeoJSON MultiPoint
     */
    public static MultiPoint mglMultiPointFromGeosMultiPoint(IPXGeosMutliPoint geosMultiPoint) {
        List<Point> points = new ArrayList<>();
        // getNumGeometries is called again on each pass, and an empty multipoint gives a
        // MultiPoint with no coordinates.
        for (int i = 0; i < geosMultiPoint.getNumGeometries(); i++) {
            IPXGeosPoint point = IPMapSDK.getPointN(geosMultiPoint, i);
            Point agsPoint = fromMercator(point.getX(), point.getY());
            points.add(agsPoint);
        }
        return MultiPoint.fromLngLats(points);
    }

    /**
     * Converts IPXGeosLineString to LineString
     *
     * @param geosLineString IPXGeosLineString
     * @return GeoJSON LineString
     */
    public static LineString mglPolylineFromGeosLineString(IPXGeosLineString geosLineString) {
        // Only X and Y are read from each coordinate, so any Z value is dropped; vertex order is
        // preserved.
        List<Point> points = new LinkedList<>();
        for (int i = 0; i < geosLineString.getNumPoints(); i++) {
            IPXGeosCoordinate point =  geosLineString.getCoordinateN(i);
            Point agsPoint = fromMercator(point.getX(), point.getY());
            points.add(agsPoint);
        }
        return LineString.fromLngLats(points);
    }

    /**
     * Converts IPXGeosMultiLineString to MultiLineString
     *
     * @param geosMultiLineString IPXGeosMultiLineString
     * @return GeoJSON MultiLineString
     */
    public static MultiLineString mglPolylineFromGeosMultiLineString(IPXGeosMultiLineString geosMultiLineString) {
        List<LineString> listLintString = new LinkedList<>();
        // Each GEOS part becomes one LineString in the same order, using the same per-vertex
        // conversion as the single line string converter.
        for (int part = 0; part < geosMultiLineString.getNumGeometries(); part++) {
            List<Point> points = new LinkedList<>();
            IPXGeosLineString geosLineString = IPMapSDK.getLineStringN(geosMultiLineString, part);
            for (int i = 0; i < geosLineString.getNumPoints(); i++) {
                IPXGeosCoordinate point =  geosLineString.getCoordinateN(i);
                Point agsPoint = fromMercator(point.getX(), point.getY());
                points.add(agsPoint);
            }
            listLintString.add(LineString.fromLngLats(points));
        }

        return MultiLineString.fromLineStrings(listLintString);
    }

    /**
     * Converts IPXGeosPolygon to Polygon
     *
     * @param geosPolygon IPXGeosPolygon
     * @return GeoJSON Polygon
     */
    public static Polygon mglPolygonFromGeosPolygon(IPXGeosPolygon geosPolygon) {
        LineString externalRing = null;

        // Get external ring
        IPXGeosLineString geosLineString = geosPolygon.getExteriorRing();
        // All getNumPoints vertices are copied, including a repeated closing vertex, so the ring
        // keeps whatever closure GEOS supplied.
        if (geosLineString != null) {
            List<Point> points = new LinkedList<>();
            for (int i = 0; i < geosLineString.getNumPoints(); i++) {
                IPXGeosCoordinate point =  geosLineString.getCoordinateN(i);
                Point agsPoint = fromMercator(point.getX(), point.getY());

                points.add(agsPoint);
            }
            externalRing = LineString.fromLngLats(points);
        }

        // Holes are read in GEOS order; a null interior ring is skipped, so the output can hold
        // fewer holes than getNumInteriorRing reports.
        List<LineString> interiorRings = new LinkedList<>();
        // Get interior ring
        for (int part = 0; part < geosPolygon.getNumInteriorRing(); part++) {
            IPXGeosLineString lineStringN = geosPolygon.getInteriorRingN(part);
            if (lineStringN != null) {
                List<Point> points = new LinkedList<>();

                for (int i = 0; i < lineStringN.getNumPoints(); i++) {
                    IPXGeosCoordinate point = lineStringN.getCoordinateN(i);
                    Point agsPoint = fromMercator(point.getX(), point.getY());
                    points.add(agsPoint);
                }
                interiorRings.add(LineString.fromLngLats(points));
            }
        }
        // fromOuterInner takes the outer ring first and then the list of holes.
        Polygon polygon = Polygon.fromOuterInner(externalRing, interiorRings);
        return polygon;
    }

    /**
     * Converts IPXGeosMultiPolygon to MultiPolygon
     *
     * @param geosMultiPolygon IPXGeosMultiPolygon
     * @return GeoJSON MultiPolygon
     */
    public static MultiPolygon mglPolygonFromGeosMultiPolygon(IPXGeosMultiPolygon geosMultiPolygon) {
        // A null polygon from getPolygonN is skipped, so the MultiPolygon can contain fewer
        // polygons than getNumGeometries.
        List<Polygon> listPolygon = new LinkedList<>();
        for (int part = 0; part < geosMultiPolygon.getNumGeometries(); part++) {
            IPXGeosPolygon geosPolygon = IPMapSDK.getPolygonN(geosMultiPolygon, part);
            if (geosPolygon != null) {
                listPolygon.add(mglPolygonFromGeosPolygon(geosPolygon));
            }
        }
        // Polygons keep the order of their GEOS parts.
        MultiPolygon multiPolygon = MultiPolygon.fromPolygons(listPolygon);
        return multiPolygon;
    }
}

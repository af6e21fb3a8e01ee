/*
 * Converts geometries read through the GEOS SWIG bindings, whose coordinates are Web Mercator
 * metres, into Mapbox GeoJSON geometries in longitude and latitude degrees.
 * mglGeometryFromGeosGeometry checks the type id, casts through IPMapSDK and passes the geometry
 * to the matching per-type converter. Each converter walks its points, rings or parts in index
 * order and sends every x,y through fromMercator, which calls toLatLng for the inverse projection.
 * The polygon and multi-part converters build each part with the same coordinate loop as the
 * single-part ones, and the class keeps no state between calls.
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

class IPHPGeos2AgsConverter {
    static final String TAG = IPHPGeos2AgsConverter.class.getSimpleName();

    /**
     * 转换为Geometry
     */
    public static Geometry mglGeometryFromGeosGeometry(IPXGeosGeometry g) {
        // Stays null for any type id not listed below, such as a geometry collection, so callers
        // get null for those types.
        Geometry geom = null;
        if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POINT) {
            geom = IPHPGeos2AgsConverter.mglPointFromGeosPoint(IPMapSDK.CastedPoint(g));
        } else if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOINT) {
            geom = IPHPGeos2AgsConverter.mglMultiPointFromGeosMultiPoint(IPMapSDK.CastedMultiPoint(g));
        } else if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_LINESTRING) {
            geom = IPHPGeos2AgsConverter.mglPolylineFromGeosLineString(IPMapSDK.CastedLineString(g));
        } else if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTILINESTRING) {
            geom = IPHPGeos2AgsConverter.mglPolylineFromGeosMultiLineString(IPMapSDK.CastedMultiLineString(g));
        } else if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POLYGON) {
            geom = IPHPGeos2AgsConverter.mglPolygonFromGeosPolygon(IPMapSDK.CastedPolygon(g));
        } else if (g.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON) {
            geom = IPHPGeos2AgsConverter.mglPolygonFromGeosMultiPolygon(IPMapSDK.CastedMultiPolygon(g));
        } else {
            Log.i(TAG, "Geometry is Geometry");
        }
        return geom;
    }

    /**
     * 墨卡托坐标转换为经纬度
     */
    public static LatLng toLatLng(double x, double y) {
        // Scales x so that 20037508.34 maps to 180 and 10018754.17 maps to 90 degrees of
        // longitude; y gets the same linear scaling before the next step.
        double longitude = x / 20037508.34 * 180;
        double latitude = y / 20037508.34 * 180;
        // Inverse Mercator on the scaled y: for y = 0 this gives 2·atan(e^0) − π/2 = 2·π/4 − π/2 =
        // 0 degrees, and large values of |y| approach ±90.
        latitude = 180 / Math.PI *
                (2 * Math.atan(Math.exp(latitude * Math.PI / 180)) - Math.PI / 2);
        LatLng latLng;
        try {
            latLng = new LatLng(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    private static LatLng convertMercator(double x, double y) {
        return toLatLng(x, y);
    }

    private static Point fromMercator(double x, double y) {
        LatLng l = convertMercator(x, y);
        // A GeoJSON Point takes longitude first, so the LatLng parts are put back into x,y order
        // here.
        return Point.fromLngLat(l.getLongitude(), l.getLatitude());
    }

    /**
     * a point to a coordinate
     */
    public static Point mglPointFromGeosPoint(IPXGeosPoint p) {
        return fromMercator(p.getX(), p.getY());
    }

    /**
     * a multipoint to a coordinate arr
     */
    public static MultiPoint mglMultiPointFromGeosMultiPoint(IPXGeosMutliPoint m) {
        List<Point> coordinates = new ArrayList<>();
        // Points keep the order of the GEOS indices 0 to getNumGeometries() − 1, and an empty
        // multipoint yields an empty MultiPoint.
        for (int i = 0; i < m.getNumGeometries(); i++) {
            IPXGeosPoint ip_point = IPMapSDK.getPointN(m, i);

            coordinates.add(fromMercator(ip_point.getX(), ip_point.getY()));

        }

        return MultiPoint.fromLngLats(coordinates);
    }

    /**
     * a linestring to a coordinate arr
     */
    public static LineString mglPolylineFromGeosLineString(IPXGeosLineString l) {
        List<Point> coordinates = new LinkedList<>();
        // Reads raw coordinates rather than point objects, and copies the first and last
        // coordinates unchanged, so a closed ring stays closed.
        for (int i = 0; i < l.getNumPoints(); i++) {
            IPXGeosCoordinate c = l.getCoordinateN(i);

            coordinates.add(fromMercator(c.getX(), c.getY()));
        }
        return LineString.fromLngLats(coordinates);
    }


    /**
     * a multilinestring to a multiple coordinate arrs
     */
    public static MultiLineString mglPolylineFromGeosMultiLineString(IPXGeosMultiLineString m) {
        List<LineString> mutiLineString = new LinkedList<>();
        for (int i = 0; i < m.getNumGeometries(); i++) {
            List<Point> coordinates = new LinkedList<>();

            IPXGeosLineString l = IPMapSDK.getLineStringN(m, i);
            // Applies the same per-coordinate loop as mglPolylineFromGeosLineString to each part,
            // so both the part order and the point order follow the GEOS indices.
            for (int j = 0; j < l.getNumPoints(); j++) {
                IPXGeosCoordinate c = l.getCoordinateN(j);
                coordinates.add(fromMercator(c.getX(), c.getY()));
            }
            mutiLineString.add(LineString.fromLngLats(coordinates));
        }

        return MultiLineString.fromLineStrings(mutiLineString);
    }


    /**
     * turn a polygon
     */
    public static Polygon mglPolygonFromGeosPolygon(IPXGeosPolygon p) {
        //exterior
        LineString exterior = null;
        IPXGeosLineString l = p.getExteriorRing();
        // When GEOS returns no exterior ring, exterior stays null and is passed unchanged to
        // Polygon.fromOuterInner.
        if (l != null) {
            List<Point> exteriorCs = new LinkedList<>();
            for (int j = 0; j < l.getNumPoints(); j++) {
                IPXGeosCoordinate ic = l.getCoordinateN(j);
                exteriorCs.add(fromMercator(ic.getX(), ic.getY()));
            }
            exterior = LineString.fromLngLats(exteriorCs);
        }

        //interiors
        List<LineString> interiors = new LinkedList<>();
        for (int j = 0; j < p.getNumInteriorRing(); j++) {
            l = p.getInteriorRingN(j);
            // Missing interior rings are skipped, so the result can hold fewer holes than
            // getNumInteriorRing reports.
            if (l == null) continue;
            List<Point> interCs = new LinkedList<>();
            for (int k = 0; k < l.getNumPoints(); k++) {
                IPXGeosCoordinate ic = l.getCoordinateN(k);
                interCs.add(fromMercator(ic.getX(), ic.getY()));
            }

            interiors.add(LineString.fromLngLats(interCs));
        }

        //polygon
        return Polygon.fromOuterInner(exterior, interiors);
    }

    /**
     * turn a multipolygon
     */
    public static MultiPolygon mglPolygonFromGeosMultiPolygon(IPXGeosMultiPolygon p) {
        List<Polygon> multPolyList = new LinkedList<>();
        for (int i = 0; i < p.getNumGeometries(); i++) {
            IPXGeosPolygon poly = IPMapSDK.getPolygonN(p, i);
            // Null parts are dropped, so the MultiPolygon may contain fewer polygons than
            // getNumGeometries returns; each polygon that is kept goes through
            // mglPolygonFromGeosPolygon along with its holes.
            if (poly == null) {
                continue;
            }
            multPolyList.add(mglPolygonFromGeosPolygon(poly));
        }
        return MultiPolygon.fromPolygons(multPolyList);
    }

}

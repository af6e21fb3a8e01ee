/*
 * Each cast and each N-th getter only wraps a JTS geometry again, without checking its type, so a
 * wrong type can fail later, in a typed getter such as getX.
 */
package com.zalvania.mapsdk.swig;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPMapSDK {
    public static IPXGeosPoint CastedPoint(IPXGeosGeometry g) {
        return new IPXGeosPoint(g.geometry);
    }

    public static IPXGeosMutliPoint CastedMultiPoint(IPXGeosGeometry g) {
        return new IPXGeosMutliPoint(g.geometry);
    }

    public static IPXGeosLineString CastedLineString(IPXGeosGeometry g) {
        return new IPXGeosLineString(g.geometry);
    }

    public static IPXGeosMultiLineString CastedMultiLineString(IPXGeosGeometry g) {
        return new IPXGeosMultiLineString(g.geometry);
    }

    public static IPXGeosPolygon CastedPolygon(IPXGeosGeometry g) {
        return new IPXGeosPolygon(g.geometry);
    }

    public static IPXGeosMultiPolygon CastedMultiPolygon(IPXGeosGeometry g) {
        return new IPXGeosMultiPolygon(g.geometry);
    }

    public static IPXGeosPoint getPointN(IPXGeosMutliPoint m, int n) {
        return new IPXGeosPoint(m.geometry.getGeometryN(n));
    }

    public static IPXGeosLineString getLineStringN(IPXGeosMultiLineString m, int n) {
        return new IPXGeosLineString(m.geometry.getGeometryN(n));
    }

    public static IPXGeosPolygon getPolygonN(IPXGeosMultiPolygon m, int n) {
        return new IPXGeosPolygon(m.geometry.getGeometryN(n));
    }
}

package com.zalvania.mapsdk.swig;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosPolygon extends IPXGeosGeometry {
    IPXGeosPolygon(Geometry geometry) {
        super(geometry);
    }

    public IPXGeosLineString getExteriorRing() {
        return new IPXGeosLineString(((Polygon) geometry).getExteriorRing());
    }

    public int getNumInteriorRing() {
        return ((Polygon) geometry).getNumInteriorRing();
    }

    public IPXGeosLineString getInteriorRingN(int n) {
        return new IPXGeosLineString(((Polygon) geometry).getInteriorRingN(n));
    }
}

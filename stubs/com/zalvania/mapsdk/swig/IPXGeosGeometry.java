package com.zalvania.mapsdk.swig;

import com.vividsolutions.jts.geom.Geometry;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosGeometry {
    final Geometry geometry;

    public IPXGeosGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public IPXGeosGeometryTypeId getGeometryTypeId() {
        switch (geometry.getGeometryType()) {
            case "Point": return IPXGeosGeometryTypeId.GEOS_POINT;
            case "LineString": return IPXGeosGeometryTypeId.GEOS_LINESTRING;
            case "LinearRing": return IPXGeosGeometryTypeId.GEOS_LINEARRING;
            case "Polygon": return IPXGeosGeometryTypeId.GEOS_POLYGON;
            case "MultiPoint": return IPXGeosGeometryTypeId.GEOS_MULTIPOINT;
            case "MultiLineString": return IPXGeosGeometryTypeId.GEOS_MULTILINESTRING;
            case "MultiPolygon": return IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON;
            default: return IPXGeosGeometryTypeId.GEOS_GEOMETRYCOLLECTION;
        }
    }

    public int getNumGeometries() {
        return geometry.getNumGeometries();
    }
}

package com.zalvania.mapsdk.swig;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public enum IPXGeosGeometryTypeId {
    GEOS_POINT, GEOS_LINESTRING, GEOS_LINEARRING, GEOS_POLYGON, GEOS_MULTIPOINT, GEOS_MULTILINESTRING,
    GEOS_MULTIPOLYGON, GEOS_GEOMETRYCOLLECTION
}

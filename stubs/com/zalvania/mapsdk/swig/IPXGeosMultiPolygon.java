package com.zalvania.mapsdk.swig;

import com.vividsolutions.jts.geom.Geometry;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosMultiPolygon extends IPXGeosGeometry {
    IPXGeosMultiPolygon(Geometry geometry) {
        super(geometry);
    }
}

package com.zalvania.mapsdk.swig;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosPoint extends IPXGeosGeometry {
    IPXGeosPoint(Geometry geometry) {
        super(geometry);
    }

    public double getX() {
        return ((Point) geometry).getX();
    }

    public double getY() {
        return ((Point) geometry).getY();
    }
}

package com.zalvania.mapsdk.swig;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosLineString extends IPXGeosGeometry {
    IPXGeosLineString(Geometry geometry) {
        super(geometry);
    }

    public int getNumPoints() {
        return geometry.getNumPoints();
    }

    public IPXGeosCoordinate getCoordinateN(int n) {
        Coordinate c = geometry.getCoordinates()[n];
        return new IPXGeosCoordinate(c.x, c.y);
    }
}

package com.zalvania.mapsdk.swig;

/*
 * Stand-in for the SWIG binding of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. GEOS geometries are held as JTS geometries.
 */
public class IPXGeosCoordinate {
    private final double x;
    private final double y;

    IPXGeosCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

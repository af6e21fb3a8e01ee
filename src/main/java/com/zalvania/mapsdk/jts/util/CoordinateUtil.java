/*
 * Compares 2D coordinates per axis within an inclusive tolerance; z is ignored.
 */
package com.zalvania.mapsdk.jts.util;

import com.vividsolutions.jts.geom.Coordinate;

public class CoordinateUtil {

    /**
     * 两点x、y之差都不超过容差时视为相同
     */
    public static boolean equals2D(Coordinate c1, Coordinate c2, double tolerance) {
        return Math.abs(c1.x - c2.x) <= tolerance && Math.abs(c1.y - c2.y) <= tolerance;
    }
}

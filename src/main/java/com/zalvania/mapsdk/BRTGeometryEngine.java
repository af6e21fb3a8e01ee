/*
 * Finds the point on a polyline nearest to a given coordinate. It walks each pair of consecutive
 * vertices as a segment and keeps the best candidate in a BRTGeometryResult, along with that
 * segment's index.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;

public class BRTGeometryEngine {
    public static BRTGeometryResult getNearestCoordinateInLineString(LineString polyline, Coordinate pt) {
        BRTGeometryResult result = new BRTGeometryResult();
        LineSegment seg = new LineSegment();
        Coordinate[] pts = polyline.getCoordinates();
        // Fewer than two points leaves the result empty, with NaN distance.
        for (int i = 0; i < pts.length - 1; ++i) {
            seg.setCoordinates(pts[i], pts[i + 1]);
            if (result.setMinimum(seg.closestPoint(pt), pt)) {
                result.setPartIndex(i);
            }

        }
        return result;
    }
}

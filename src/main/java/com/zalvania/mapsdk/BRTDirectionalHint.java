/*
 * One straight leg of a route between two Mercator points, storing its own heading and the
 * previous leg's heading. Hints can be chained through nextHint, and each can be linked to a route
 * part and a line after construction.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

/**
 * 路线方向提示（墨卡托坐标）
 */
public class BRTDirectionalHint {

    private Coordinate startPoint;
    private Coordinate endPoint;
    private double previousAngle;
    private double currentAngle;
    private RoutePart routePart;
    private LineString line;
    private BRTDirectionalHint nextHint;

    public BRTDirectionalHint(Coordinate startPoint, Coordinate endPoint, double previousAngle) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.previousAngle = previousAngle;
        // JTS gives the start-to-end direction in radians, measured counterclockwise from the
        // positive x-axis within -π to π. In degrees, (0,0) to (0,1) gives 90 and (0,0) to (-1,0)
        // gives 180.
        this.currentAngle = Angle.toDegrees(Angle.angle(startPoint, endPoint));
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    public void setRoutePart(RoutePart routePart) {
        this.routePart = routePart;
    }

    public LineString getLine() {
        return line;
    }

    public void setLine(LineString line) {
        this.line = line;
    }

    public void setNextHint(BRTDirectionalHint nextHint) {
        this.nextHint = nextHint;
    }
}

/*
 * Models one straight segment of a route between two points and classifies how it turns relative
 * to the previous segment's heading into one of eight relative directions, each with a text
 * phrase. The constructor projects both points with BRTConvert, then derives the segment's length
 * and heading and classifies the turn at once. The route part, line and next hint are attached
 * afterwards through setters, so hints can form a singly linked chain. A caller may override the
 * direction with setRelativeDirection and restore the computed one with resetRelativeDirection.
 */
package com.zalvania.map.map3d.route;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

public class BRTDirectionalHint {

    /**
     * Sentinel for previousAngle when there is no earlier segment; calculateRelativeDirection
     * compares against the same value (1000.0) and reports such a segment as straight.
     */
    public static final int INITIAL_EMPTY_ANGLE = 1000;
    private static final String DIRECTIONAL_STRING_STRAIGHT = "直行";
    private static final String DIRECTIONAL_STRING_TURN_RIGHT = "右转";
    private static final int FORWARD_REFERENCE_ANGLE = 30;
    private static final int LEFT_RIGHT_REFERENCE_ANGLE = 30;
    private static final String DIRECTIONAL_STRING_RIGHT_FORWARD = "向右前方行进";
    private static final String DIRECTIONAL_STRING_LEFT_FORWARD = "向左前方行进";
    private static final String DIRECTIONAL_STRING_RIGHT_BACKWARD = "向右后方行进";
    private static final String DIRECTIONAL_STRING_LEFT_BACKWARD = "向左后方行进";
    private static final int BACKWARD_REFERENCE_ANGLE = 10;
    private static final String DIRECTIONAL_STRING_BACKWARD = "向后方";
    private static final String DIRECTIONAL_STRING_TURN_LEFT = "左转";
    /**
     * Heading in degrees of the preceding segment, or the sentinel; kept so resetRelativeDirection
     * can recompute the classification later.
     */
    private double previousAngle;
    private Point startPoint;
    private Point endPoint;
    private BRTRoutePart routePart;
    private double length;
    /**
     * Comes from the JTS angle: counterclockwise from the positive x axis, within -180 to 180
     * degrees, so a positive difference from previousAngle is a left turn.
     */
    private double currentAngle;
    private BRTDirectionalHint.BRTRelativeDirection relativeDirection;
    private LineString line;
    /**
     * Following hint in the chain; stays null until setNextHint is called.
     */
    private BRTDirectionalHint nextHint;

    public BRTDirectionalHint(Point aStartPoint, Point aEndPoint, double previousAngle) {
        this.startPoint = aStartPoint;
        this.endPoint = aEndPoint;
        Coordinate startCoord = BRTConvert.toMercatorJTSCoordinate(aStartPoint);
        Coordinate endCoord = BRTConvert.toMercatorJTSCoordinate(aEndPoint);
        // Planar distance between the projected coordinates, so it is in the projection's units
        // rather than degrees.
        this.length = startCoord.distance(endCoord);
        // Heading of this segment in degrees
        this.currentAngle = Angle.toDegrees(Angle.angle(startCoord, endCoord));
        this.previousAngle = previousAngle;
        // Classified during construction, so the field holds a value before any setter runs.
        this.relativeDirection = this.calculateRelativeDirection(this.currentAngle, previousAngle);
    }

    public String getLandmarkString() {
        return null;
    }

    public String getDirectionString() {
        return this.getDirection(this.relativeDirection);
    }

    public boolean hasLandmark() {
        boolean bHasLandmark = false;
        return bHasLandmark;
    }

    public BRTRoutePart getRoutePart() {
        return this.routePart;
    }

    public void setRoutePart(BRTRoutePart routePart) {
        this.routePart = routePart;
    }

    public Point getStartPoint() {
        return this.startPoint;
    }

    public BRTDirectionalHint getNextHint() {
        return this.nextHint;
    }

    public void setNextHint(BRTDirectionalHint nextHint) {
        this.nextHint = nextHint;
    }

    public Point getEndPoint() {
        return this.endPoint;
    }

    public BRTDirectionalHint.BRTRelativeDirection getRelativeDirection() {
        return this.relativeDirection;
    }

    public void setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection direction) {
        // Replaces the computed value until resetRelativeDirection is called.
        this.relativeDirection = direction;
    }

    public void resetRelativeDirection() {
        // Recomputes from the stored angles and discards any value set through
        // setRelativeDirection.
        this.relativeDirection = this.calculateRelativeDirection(this.currentAngle, this.previousAngle);
    }

    public double getPreviousAngle() {
        return this.previousAngle;
    }

    /**
     * Maps each enum constant to its display phrase; a null argument makes the switch throw
     * NullPointerException.
     */
    String getDirection(BRTDirectionalHint.BRTRelativeDirection value) {
        String direction = null;
        switch (value) {
            case BRTStraight:
                direction = "直行";
                break;
            case BRTTurnRight:
                direction = "右转";
                break;
            case BRTTurnLeft:
                direction = "左转";
                break;
            case BRTLeftForward:
                direction = "向左前方行进";
                break;
            case BRTLeftBackward:
                direction = "向左后方行进";
                break;
            case BRTRightForward:
                direction = "向右前方行进";
                break;
            case BRTRightBackward:
                direction = "向右后方行进";
                break;
            case BRTBackward:
                direction = "向后方";
                break;
            default:
                break;
        }

        return direction;
    }

    // Normalizes the turn angle to (-180, 180) and maps it to a relative direction
    BRTDirectionalHint.BRTRelativeDirection calculateRelativeDirection(double currentAngle, double previousAngle) {
        BRTDirectionalHint.BRTRelativeDirection direction = null;
        // A previous angle equal to the sentinel means there is nothing to turn from, so the
        // segment counts as straight.
        if (previousAngle == 1000.0D) {
            direction = BRTDirectionalHint.BRTRelativeDirection.BRTStraight;
        } else {
            double relativeAngle = currentAngle - previousAngle;
            // Brings the difference into (-180, 180): current 10 and previous 350 give -340, which
            // becomes 20 (Straight); current 350 and previous 10 give 340, which becomes -20.
            if (relativeAngle >= 180.0D) {
                relativeAngle -= 360.0D;
            }

            if (relativeAngle <= -180.0D) {
                relativeAngle += 360.0D;
            }

            // Anything beyond ±170 is Backward. The ranges below share endpoints, and the first
            // matching branch wins: -120 is RightBackward, -60 is TurnRight, 30 is Straight and
            // 170 is LeftBackward. Negative (clockwise) differences give right-hand directions.
            if (!(relativeAngle < -170.0D) && !(relativeAngle > 170.0D)) {
                if (relativeAngle >= -170.0D && relativeAngle <= -120.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTRightBackward;
                } else if (relativeAngle >= -120.0D && relativeAngle <= -60.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTTurnRight;
                } else if (relativeAngle >= -60.0D && relativeAngle <= -30.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTRightForward;
                } else if (relativeAngle >= -30.0D && relativeAngle <= 30.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTStraight;
                } else if (relativeAngle >= 30.0D && relativeAngle <= 60.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTLeftForward;
                } else if (relativeAngle >= 60.0D && relativeAngle <= 120.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTTurnLeft;
                } else if (relativeAngle >= 120.0D && relativeAngle <= 170.0D) {
                    direction = BRTDirectionalHint.BRTRelativeDirection.BRTLeftBackward;
                }
            } else {
                // Covers a near reversal of heading, for example a relative angle of 175 or -175.
                direction = BRTDirectionalHint.BRTRelativeDirection.BRTBackward;
            }
        }

        return direction;
    }

    public double getCurrentAngle() {
        return this.currentAngle;
    }

    public double getLength() {
        return this.length;
    }

    public LineString getLine() {
        return this.line;
    }

    public void setLine(LineString line) {
        this.line = line;
    }

    public static enum BRTRelativeDirection {
        BRTStraight,
        BRTTurnRight,
        BRTRightForward,
        BRTLeftForward,
        BRTRightBackward,
        BRTLeftBackward,
        BRTTurnLeft,
        BRTBackward;

        private BRTRelativeDirection() {
        }
    }
}

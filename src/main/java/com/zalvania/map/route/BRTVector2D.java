/*
 * A 2D vector in projected x/y that gives the heading and length of route segments and scales them
 * when corners are rounded; the from methods build one from a position's Mercator coordinates.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class BRTVector2D {

    private double x;
    private double y;

    public BRTVector2D() {
        super();
    }

    public BRTVector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Heading in degrees, measured from the +y axis toward +x, in the range -180 to just under
     * 180. For example, (1, 1) gives 45, (1, -1) gives 135 and (-1, -1) gives -135, while a zero
     * vector gives 90.
     */
    public double getAngle() {

        double angle = 0;

        if (y == 0 && x >= 0) {

            angle = 90;

        } else if (y == 0 && x < 0) {

            angle = -90;

        } else {

            angle = Math.atan(x / y) * 180 / Math.PI;

            if (y < 0) {

                if (x > 0) {
                    angle = 180 + angle;
                } else {
                    angle = angle - 180;
                }
            }
        }
        return angle;
    }

    public double getLength() {
        return Math.sqrt(x * x + y * y);
    }

    public BRTVector2D scale(double scale) {
        return new BRTVector2D(x * scale, y * scale);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }


    public static BRTVector2D from(Point pt) {

        double[] mpt = BRTConvert.toMercator(pt);

        return new BRTVector2D(mpt[0], mpt[1]);
    }

    public static BRTVector2D from(LatLng ll) {

        double[] mpt = BRTConvert.toMercator(ll);

        return new BRTVector2D(mpt[0], mpt[1]);
    }
}

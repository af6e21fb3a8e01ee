/*
 * Immutable point made of x/y plus a floor, with every value fixed in the constructor.
 */
package com.zalvania.mapdata;

/**
 * 室内坐标点：墨卡托x/y加楼层
 */
public class BRTLocalPoint {

    private double x;

    private double y;

    private int floor;

    public BRTLocalPoint(double x, double y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        // Joins the raw numbers, so new BRTLocalPoint(1.5, 2.0, 3) prints as "(1.5, 2.0, 3)".
        return "(" + x + ", " + y + ", " + floor + ")";
    }
}

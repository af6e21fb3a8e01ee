/*
 * Start and end points, each a floor plus x/y, with building and credential fields; any number
 * left unset stays 0.
 */
package com.zalvania.map.network.request;

/**
 * 路径规划参数，坐标为墨卡托x/y
 */
public class RouteServiceParams {
    public String buildingID;

    public String token;

    public String appkey;

    public String license;

    public int startF;

    public double startX;

    public double startY;

    public int endF;

    public double endX;

    public double endY;
}

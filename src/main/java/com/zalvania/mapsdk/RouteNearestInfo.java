/*
 * Groups a nearest route coordinate, the route part containing it, and a distance.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;

public class RouteNearestInfo {

    private Coordinate routePoint; // 最近点
    private RoutePart routePart; // 最近线段
    private double distance;
}

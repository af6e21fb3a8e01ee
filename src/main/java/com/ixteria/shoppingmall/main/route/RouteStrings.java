/*
 * Holds constant string arrays of route names, cross roads and turn directions.
 */
package com.ixteria.shoppingmall.main.route;

public class RouteStrings {
    public static final String[] routeNames = new String[]{"中航路", "振中一街", "振中二街"};
    public static final String[] crossRoads = new String[]{"振中一街", "振中路", "中航一街", "振华路"};
    /**
     * Has three entries, as many as routeNames, while exitDirections has four, as many as
     * crossRoads.
     */
    public static final String[] turnDirections = new String[]{"左转", "右转", "右转"};
    public static final String[] exitDirections = new String[]{"左转", "左转", "右转", "右转"};
}

/*
 * Parsed single-route response: a success flag plus the route split into parts, each tagged with a
 * floor and a part index. The outer class is read-only through its getters. RoutePartBean also has
 * setters, so its parts can be built or edited in code.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 路径规划结果：按楼层分段，坐标为墨卡托x/y
 */
public class RouteServiceResult {

    private boolean success;

    private List<RoutePartBean> routeResult;

    public boolean isSuccess() {
        return success;
    }

    public List<RoutePartBean> getRouteResult() {
        return routeResult;
    }

    public static class RoutePartBean {

        private int floor;

        private int partIndex;

        private List<List<Double>> coordinates;

        public int getFloor() {
            return floor;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public int getPartIndex() {
            return partIndex;
        }

        public void setPartIndex(int partIndex) {
            this.partIndex = partIndex;
        }

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(List<List<Double>> coordinates) {
            this.coordinates = coordinates;
        }
    }
}

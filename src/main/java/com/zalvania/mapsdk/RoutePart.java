/*
 * One route segment on a single floor: a JTS LineString plus that floor's BRTMapInfo, chained to
 * the neighbouring segments. BRTOfflineRouteManager sets the index and both links when it builds a
 * route.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.LineString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个楼层上的一段路线（墨卡托坐标）
 */
public class RoutePart {

    LineString route;

    /**
     * Null when no floor in the manager's list matched the segment's floor.
     */
    BRTMapInfo info;

    RoutePart previousPart;

    RoutePart nextPart;

    int partIndex;

    /**
     * Starts empty. The getter returns this list itself, and the setter replaces it without
     * copying.
     */
    private List<RouteNodeElement> nodeElements = new ArrayList<>();

    public RoutePart(LineString route, BRTMapInfo info) {
        this.route = route;
        this.info = info;
    }

    public LineString getRoute() {
        return route;
    }

    public BRTMapInfo getMapInfo() {
        return info;
    }

    public List<RouteNodeElement> getNodeElements() {
        return nodeElements;
    }

    public void setNodeElements(List<RouteNodeElement> nodeElements) {
        this.nodeElements = nodeElements;
    }

    public void setPreviousPart(RoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public void setNextPart(RoutePart nextPart) {
        this.nextPart = nextPart;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public boolean isLastPart() {
        // True for any part not yet linked forward, so the answer is reliable only after the chain
        // is complete.
        return nextPart == null;
    }
}

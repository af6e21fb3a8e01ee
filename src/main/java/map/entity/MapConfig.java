/*
 * Mutable holder of map display and route state: the selected floor, map type, route ids and
 * types, whether the indoor map is shown, and navigation paths. It has no logic. Each field has a
 * plain getter and setter, and no value is checked.
 */
package map.entity;

import com.amap.api.navi.model.AMapNaviPath;

import java.util.List;

public class MapConfig {
    private int currentSelectFloorNum;
    private int map_type;
    private int rideRouteId;
    /**
     * The array is stored and returned as the same reference, so a change made by any caller is
     * seen by every holder of this config.
     */
    private int[] routeIds;
    private int routeType;
    private int walkRouteId;
    private boolean isShowIndoorMap = false;
    /**
     * Unset fields are 0, false or null; getRouteIds, getPaths, getWalkPath and getRidePath return
     * null until their setters run.
     */
    private List<AMapNaviPath> paths = null;
    private AMapNaviPath walkPath = null;
    private AMapNaviPath ridePath = null;

    public int getCurrentSelectFloorNum() {
        return currentSelectFloorNum;
    }

    public void setCurrentSelectFloorNum(int currentSelectFloorNum) {
        this.currentSelectFloorNum = currentSelectFloorNum;
    }

    public boolean isShowIndoorMap() {
        return isShowIndoorMap;
    }

    public void setShowIndoorMap(boolean isShowIndoorMap) {
        this.isShowIndoorMap = isShowIndoorMap;
    }

    public int getMap_type() {
        return map_type;
    }

    public void setMap_type(int map_type) {
        this.map_type = map_type;
    }

    public List<AMapNaviPath> getPaths() {
        return paths;
    }

    public void setPaths(List<AMapNaviPath> paths) {
        this.paths = paths;
    }

    public int[] getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(int[] routeIds) {
        this.routeIds = routeIds;
    }

    public int getWalkRouteId() {
        return walkRouteId;
    }

    public void setWalkRouteId(int walkRouteId) {
        this.walkRouteId = walkRouteId;
    }

    public int getRideRouteId() {
        return rideRouteId;
    }

    public void setRideRouteId(int rideRouteId) {
        this.rideRouteId = rideRouteId;
    }

    public AMapNaviPath getWalkPath() {
        return walkPath;
    }

    public void setWalkPath(AMapNaviPath walkPath) {
        this.walkPath = walkPath;
    }

    public AMapNaviPath getRidePath() {
        return ridePath;
    }

    public void setRidePath(AMapNaviPath ridePath) {
        this.ridePath = ridePath;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }
}

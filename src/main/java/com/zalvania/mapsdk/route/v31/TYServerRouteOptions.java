/*
 * Carries the options of an offline multi-stop route request, with public setters for callers and
 * package-private getters for the route code in this package. The defaults are all flags off,
 * walking (0) and no ignored categories.
 */
package com.zalvania.mapsdk.route.v31;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线多点路径规划选项
 */
public class TYServerRouteOptions {

    /**
     * 按路程重新排列途经点
     */
    private boolean rearrangeStops = false;

    /**
     * 起点终点同层时只走本层
     */
    private boolean useSameFloor = false;

    /**
     * 起点终点同层时优先走本层，本层不通再跨层
     */
    private boolean sameFloorFirst = false;

    /**
     * 0 步行，1 车行；线段类型为空的线段都可通行
     */
    private int linkType = 0;

    /**
     * 不经过这些类别的节点
     */
    private List<String> ignoredNodeCategoryList = new ArrayList<>();

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public void setUseSameFloor(boolean useSameFloor) {
        this.useSameFloor = useSameFloor;
    }

    public void setSameFloorFirst(boolean sameFloorFirst) {
        this.sameFloorFirst = sameFloorFirst;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it are seen by the getter; null
     * is stored as given.
     */
    public void setIgnoredNodeCategoryList(List<String> ignoredNodeCategoryList) {
        this.ignoredNodeCategoryList = ignoredNodeCategoryList;
    }

    boolean isRearrangeStops() {
        return rearrangeStops;
    }

    boolean isUseSameFloor() {
        return useSameFloor;
    }

    boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    /**
     * A plain int, not checked here against 0 or 1.
     */
    int getLinkType() {
        return linkType;
    }

    List<String> getIgnoredNodeCategoryList() {
        return ignoredNodeCategoryList;
    }
}

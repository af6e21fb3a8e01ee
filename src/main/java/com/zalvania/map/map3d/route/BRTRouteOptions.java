/*
 * Settings for a multi-stop route request; every flag starts as false, and the ignored-category
 * list starts as null.
 */
package com.zalvania.map.map3d.route;

import java.util.List;

/**
 * 多点路径规划选项
 */
public class BRTRouteOptions {

    /**
     * 0 步行，1 车行
     */
    private int linkType = 0;

    private boolean rearrangeStops = false;

    private boolean useSameFloor = false;

    private boolean sameFloorFirst = false;

    private List<String> ignoredNodeCategoryList;

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public boolean isRearrangeStops() {
        return rearrangeStops;
    }

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public boolean isUseSameFloor() {
        return useSameFloor;
    }

    public boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    public List<String> getIgnoredNodeCategoryList() {
        return ignoredNodeCategoryList;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show up
     * here.
     */
    public void setIgnoredNodeCategoryList(List<String> ignoredNodeCategoryList) {
        this.ignoredNodeCategoryList = ignoredNodeCategoryList;
    }
}

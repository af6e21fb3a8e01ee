/*
 * CBM response with a success flag, the building and a list of floors. BRTMapOnlineLoader and
 * BRTBuildingManager both treat a null building as no data.
 */
package com.zalvania.map.network.entity.building;

import java.util.List;

/**
 * 建筑CBM信息：建筑与各楼层
 */
public class BuildingCBMResult {

    private boolean success;

    private BuildingInfo building;

    private List<MapInfo> mapInfos;

    public boolean isSuccess() {
        return success;
    }

    public BuildingInfo getBuilding() {
        return building;
    }

    public List<MapInfo> getMapInfos() {
        return mapInfos;
    }
}

/*
 * The constructor sets the building, floor list and map source once, and the getters return those
 * same references. BRTMapOnlineResult extends this class to add the sprite downloads.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.List;

/**
 * 离线地图数据：建筑、楼层列表和地图数据源
 */
public class BRTMapOfflineResult {
    private BRTBuilding building;
    private List<BRTFloorInfo> floorList;
    private Source mapSource;

    public BRTMapOfflineResult(BRTBuilding building, List<BRTFloorInfo> floorList, Source mapSource) {
        this.building = building;
        this.floorList = floorList;
        this.mapSource = mapSource;
    }

    public BRTBuilding getBuilding() {
        return building;
    }

    public List<BRTFloorInfo> getFloorList() {
        return floorList;
    }

    public Source getMapSource() {
        return mapSource;
    }
}

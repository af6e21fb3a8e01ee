/*
 * Adds the two sprite downloads to the offline result, so callers can treat either kind of load as
 * a BRTMapOfflineResult. BRTMapOnlineLoader fills the public sprite fields after construction and
 * before it calls onFinish.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.mapdata.BRTBuilding;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.List;

/**
 * 在线地图数据：建筑、楼层列表、切片数据源和图标集
 */
public class BRTMapOnlineResult extends BRTMapOfflineResult {
    // 图标集图片，未下载时为null
    public FileDownloadResult mapSpriteImageResult;
    // 图标集描述，未下载时为null
    public FileDownloadResult mapSpriteJsonResult;

    public BRTMapOnlineResult(BRTBuilding building, List<BRTFloorInfo> floorList, Source mapSource) {
        super(building, floorList, mapSource);
    }
}

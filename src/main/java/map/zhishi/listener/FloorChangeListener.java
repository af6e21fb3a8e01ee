package map.zhishi.listener;

import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;

/**
 * @desc : 楼层变化监听
 */
public interface FloorChangeListener extends BRTMapView.BRTMapViewListener {

    /**
     * 地图楼层更改
     * @param brtMapView
     * @param floor
     * @param initial
     */
    void onFloorChanged(BRTMapView brtMapView, BRTFloorInfo floor, boolean initial);
}

/*
 * Declares the listener hooks an indoor map offers: floor-selection callbacks, Mapbox marker-click
 * listeners and touch listeners, plus the nested callback that receives the chosen floor's info.
 */
package map.zhishi;

import android.view.View;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * 室内地图相关回调
 */
public interface IndoorMapCallbacks {

    /**
     * 监听楼层改变
     */
    interface FloorViewListener{
        void onFloorSelected(BRTFloorInfo info);
    }

    void addOnFloorViewListener(FloorViewListener listener);

    void addMarkerClickListener(MapboxMap.OnMarkerClickListener listener);

    void removeMarkerClickListener(MapboxMap.OnMarkerClickListener listener);

    void addOnTouchListener(View.OnTouchListener listener);

}

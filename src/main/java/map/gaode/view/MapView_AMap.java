/*
 * Extends the AMap MapView so it can be created in code or inflated from a layout; each of the
 * three constructors passes straight to the matching superclass constructor. A private routine
 * configures the map returned by getMap: vector map type, on-screen controls off, scroll, zoom and
 * rotate gestures on, and a location layer drawn with the launcher icon and refreshed every three
 * seconds.
 */
package map.gaode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixteria.shoppingmall.R;

/**
 * 高德地图视图扩展
 */
public class MapView_AMap extends MapView {

    public MapView_AMap(Context context) {
        super(context);
    }

    public MapView_AMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView_AMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without changes when getMap yields null. The location style is built and applied
     * before setMyLocationEnabled(true), so the layer is switched on with this icon and interval
     * already in place.
     */
    private void getDefaultSetting() {
        AMap aMap = this.getMap();
        System.out.println("=====getDefaultSetting===="+aMap);
        if (aMap == null)
            return;
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
        aMap.getUiSettings().setLogoBottomMargin(-100);// 隐藏logo
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮
        aMap.getUiSettings().setCompassEnabled(false);//指南针
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮；
        aMap.getUiSettings().setScaleControlsEnabled(false);//比例尺
        aMap.getUiSettings().setScrollGesturesEnabled(true);// 手势：滚动地图
        aMap.getUiSettings().setZoomGesturesEnabled(true);//手势：缩放地图
        aMap.getUiSettings().setRotateGesturesEnabled(true);//手势：旋转地图
        aMap.getUiSettings().setZoomPosition(2);// 缩放控件位置
        aMap.getUiSettings().setGestureScaleByMapCenter(true);// 手势缩放以地图为中心点
        //设置自定义定位点显示样式。
        BitmapDescriptor drawable = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);//定位点样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//旋转类型
        myLocationStyle.interval(3000);//定位间隔3秒
        myLocationStyle.myLocationIcon(drawable);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }
}

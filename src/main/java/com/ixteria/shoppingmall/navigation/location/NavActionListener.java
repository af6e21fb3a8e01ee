package com.ixteria.shoppingmall.navigation.location;

import com.ixteria.shoppingmall.main.bean.MapActivityBean;

/**
 * Actions of the bottom panel NavBottomView (route page and pick-a-point page).
 */
public interface NavActionListener {

    /**
     * 选点确认
     */
    void onConfirm();

    void onIndoorActionClick();

    void onDiscountClick(MapActivityBean.DiscBean bean);

    void onSpecClick(MapActivityBean.SpecBean bean);

    /**
     * 室内地图
     */
    void showIndoorMap();

    /**
     * 到这去
     */
    void navigateHere();

    /**
     * 分享位置
     */
    void shareLocation();

    /**
     * 开始导航
     */
    void startNavigation();

    /**
     * 室外地图
     */
    void showOutdoorMap();

    /**
     * 路线详情打开 / 关闭
     */
    void showRouteDetail();

    void onDetailClosed();

    /**
     * 驾车路线切换 (0-2)
     */
    void onDrivingModeChanged(int index);

}

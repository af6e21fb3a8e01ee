/*
 * Callback pair for a BRTLocationManager: one method receives each new BRTLocalPoint, the other
 * receives a state change with an isAccurate flag.
 */
package com.ixteria.shoppingmall.navigation.location;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.mapdata.BRTLocalPoint;

public interface LocationListener {

    /**
     * 定位回调
     */
    void onLocationChanged(BRTLocationManager brtLocationManager, BRTLocalPoint point);

    /**
     * 定位状态
     */
    void onLocationStateChanged(BRTLocationManager brtLocationManager, BRTLocalPoint point, boolean isAccurate);

}

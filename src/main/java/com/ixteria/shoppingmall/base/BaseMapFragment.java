/*
 * Abstract contract for map fragments: subclasses receive floor switches and changes, map load and
 * release, generic events, and indoor location updates or errors from the location engine. They
 * also serve as the ViewCallback for their presenter.
 */
package com.ixteria.shoppingmall.base;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.callback.ViewCallback;

public abstract class BaseMapFragment<P extends BasePresenter> extends BaseFragment<P> implements ViewCallback {
    public abstract void onFloorSwitched(BRTFloorInfo floorInfo);

    public abstract void onMapReleased();

    public abstract void onMapLoaded();

    public abstract void onEventReceived(Object event);

    public abstract void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint point);

    /**
     * Has an empty default, unlike the three-argument variant, so subclasses override it only when
     * they need the hasZ flag.
     */
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint point, boolean hasTheta, boolean hasZ) {

    }

    public abstract void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint point, boolean hasTheta);

    public abstract void onFloorChanged(BRTMapView mapView, BRTFloorInfo floorInfo);
}

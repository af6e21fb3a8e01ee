/*
 * Posts a selected map POI to MallApi.saveParkMark and reads MallApi.getParkMark. Both return
 * Observables composed with RxUtils.applySchedulers and handleResult. reportPoi builds its request
 * map from the POI entity. It adds the building id and the current position only when the map
 * helper's providers can supply them.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.amap.api.maps.model.LatLng;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.CoordinateUtils;
import com.ixteria.shoppingmall.utils.GeoPoint;

import java.util.HashMap;
import java.util.Map;

public class BuildingRepository implements NavigationContract.PoiModel {

    @Override
    public rx.Observable<Object> reportPoi(BRTPoiEntity entity) {
        Map<String, Object> maps = new HashMap<>();

        maps.put("xlng", entity.getLabelX());
        maps.put("ylat", entity.getLabelY());
        maps.put("poiId", entity.getPoiId());
        maps.put("floorNum", entity.getFloorNumber());
        maps.put("floorId", entity.getFloorId());
        maps.put("poiName", entity.getName());

        // The buildingId key is added only when the provider exists and returns an id. Otherwise
        // the key is left out of the map rather than sent as null.
        if (CoreApp.getInstance().getMapHelper().getZhishiProvider() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId() != null) {
            maps.put("buildingId", CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
        }

        if (CoreApp.getInstance().getMapHelper().getGaodeProvider() != null && CoreApp.getInstance().getMapHelper().getGaodeProvider().getCurrentLatLng() != null) {
            LatLng latLng = CoreApp.getInstance().getMapHelper().getGaodeProvider().getCurrentLatLng();
            // The Gaode position is GCJ-02, so it is converted to WGS-84 before sending. Without a
            // current position, latitude and longitude are left out.
            GeoPoint point = CoordinateUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude);
            maps.put("latitude", point.getLatitude());
            maps.put("longitude", point.getLongitude());
        }

        // The request is sent only when the returned Observable is subscribed.
        return RetrofitFactory.create(MallApi.class)
                .saveParkMark(maps)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public rx.Observable<Object> getFloorInfo() {

        return RetrofitFactory.create(MallApi.class)
                .getParkMark()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

}

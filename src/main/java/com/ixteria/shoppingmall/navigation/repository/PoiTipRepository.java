/*
 * Turns map POIs into Tip objects for callers, and posts a Tip as a user address to
 * MallApi.saveUserAddress. resolveGaodePoi uses asynchronous reverse geocoding and falls back to
 * the POI's own name and coordinates. resolveBrtPoi fills a Tip directly on the calling thread.
 * buildTipParams maps a Tip plus a type into the request fields that queryTip sends.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.HashMap;
import java.util.Map;

import map.entity.Tip;
import map.gaode.navigation.AddressHelper;

public class PoiTipRepository implements NavigationContract.TipModel {

    @Override
    public rx.Observable<BaseBean> queryTip(Tip tip, int type) {

        return RetrofitFactory.create(MallApi.class)
                .saveUserAddress(buildTipParams(tip, type))
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public void resolveGaodePoi(final Poi poi, final ResultCallback callback) {

        AddressHelper.reverseGeocode(new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude),
                CoreApp.getAppContext(), new AddressHelper.TipCallback() {
            @Override
            public void onResult(Tip tip) {
                // A null geocode result still ends in onSuccess, so this method never calls
                // onFailure. The fallback Tip uses the POI name as both name and detail, with the
                // POI's own coordinates.
                if (tip != null) {
                    callback.onSuccess(tip);
                } else {
                    // 逆地理编码无结果时用POI自身信息构造
                    Tip gdTip = new Tip();
                    gdTip.setAddrName(poi.getName());
                    gdTip.setLat(poi.getCoordinate().latitude);
                    gdTip.setLng(poi.getCoordinate().longitude);
                    gdTip.setAddrDetail(poi.getName());
                    callback.onSuccess(gdTip);
                }
            }
        });
    }


    @Override
    public void resolveBrtPoi(BRTPoi poi, ResultCallback callback) {

        // A null poi returns without calling the callback, so the caller gets neither success nor
        // failure.
        if (poi == null) {
            return;
        }

        Tip tip = new Tip();
        // Action type and map type are both fixed at 0. The coordinates come from the POI's point,
        // and no POI id is set.
        tip.setAction_type(0);
        tip.setAddrName(poi.getName());
        tip.setAddrDetail(poi.getName());
        tip.setFloorNumber(poi.getFloorNumber());
        tip.setLng(poi.getPoint().getLongitude());
        tip.setLat(poi.getPoint().getLatitude());
        tip.setMap_type(0);
        callback.onSuccess(tip);

    }

    /**
     * Only name, detail, latitude, longitude and the caller's type are sent; other Tip fields such
     * as the floor number are left out.
     */
    public Map<String, Object> buildTipParams(Tip tip, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("addrName", tip.getAddrName());
        params.put("type", type);
        params.put("addrDetail", tip.getAddrDetail());
        params.put("lat", tip.getLat());
        params.put("lng", tip.getLng());
        return params;
    }


}

/*
 * Fetches floor-guide data from the mall server: the floor guide list for a building, a POI page
 * chosen by a parameter map, and POI categories chosen by another map. Each method returns an
 * Observable for the caller to subscribe to.
 */
package com.ixteria.shoppingmall.main.impl;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Every method asks RetrofitFactory.create for a MallApi. It then chains RxUtils.applySchedulers
 * before RxUtils.handleResult, so the order is the same on every request.
 */
public class FloorGuideModelImpl implements MainContract.FloorGuideModel {
    /**
     * buildingId is passed straight to getFloorGuides with no null or empty check.
     */
    public Observable<List<FloorGuideBean>> getFloorGuide(String buildingId) {

        return RetrofitFactory.create(MallApi.class)
                .getFloorGuides(buildingId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());

    }

    /**
     * currParam goes to getFloorGuidePage unchanged, so whatever keys the caller puts in form the
     * request.
     */
    public Observable<FloorGuidePoiBean> getFloorGuidePoi(Map<String, Object> currParam) {
        return RetrofitFactory.create(MallApi.class)
                .getFloorGuidePage(currParam)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<List<PoiCategroyBean>> getPoiCategories(Map<String, Object> map) {
        return RetrofitFactory.create(MallApi.class)
                .getPoiCategories(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }
}

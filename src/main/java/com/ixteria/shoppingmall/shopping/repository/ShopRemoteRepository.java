/*
 * Remote implementation of ShopContract.ShopModel: each method obtains a MallApi service from
 * RetrofitFactory, calls one endpoint, then composes RxUtils.applySchedulers followed by
 * RxUtils.handleResult, so the declared result types are what reach the presenter's subscribers.
 */
package com.ixteria.shoppingmall.shopping.repository;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.PoiBean;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ShopRemoteRepository implements ShopContract.ShopModel{
    @Override
    public Observable<PoiBean> getPoi(Map params) {
        // params pass through unchanged; paging and filter keys are whatever the presenter put in
        // the map.
        return RetrofitFactory.create(MallApi.class)
                .getPoiPage(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<List<CateCell>> getCategories(String floorId, String floor) {
        return RetrofitFactory.create(MallApi.class)
                .getPoiCategory(floorId, floor)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<ShopDetail> getShopDetail(String poiId) {
        return RetrofitFactory.create(MallApi.class)
                .getPoiDetail(poiId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Same chain as the other methods, keyed only by buildingId.
     */
    @Override
    public Observable<List<BannerBean>> getBanners(String buildingId) {
        return RetrofitFactory.create(MallApi.class)
                .getBanners(buildingId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

}

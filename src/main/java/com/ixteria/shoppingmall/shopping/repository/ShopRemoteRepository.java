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

import rx.b_2;

/**
 * Remote model for the shop screens. Each method builds a new request stream on every call from
 * MallApi, applying RxUtils scheduling before result handling. Nothing is cached here, so repeated
 * calls repeat the request.
 */
public class ShopRemoteRepository implements ShopContract.ShopModel{
    @Override
    public b_2<PoiBean> getPoi(Map params) {
        // params is handed to getPoiPage unchanged. Its keys and paging values are chosen by the
        // caller.
        return RetrofitFactory.create3(MallApi.class)
                .getPoiPage(params)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<List<CateCell>> getCategories(String floorId, String floor) {
        return RetrofitFactory.create3(MallApi.class)
                .getPoiCategory(floorId, floor)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<ShopDetail> getShopDetail(String poiId) {
        return RetrofitFactory.create3(MallApi.class)
                .getPoiDetail(poiId)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<List<BannerBean>> getBanners(String buildingId) {
        return RetrofitFactory.create3(MallApi.class)
                .getBanners(buildingId)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

}

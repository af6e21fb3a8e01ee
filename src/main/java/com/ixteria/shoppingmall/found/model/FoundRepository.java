/*
 * Implements the list side of FoundContract with one remote call per method. Each method creates a
 * MallApi through RetrofitFactory, calls one endpoint, and composes the result with
 * RxUtils.applySchedulers and then RxUtils.handleResult, always in that order. It returns the
 * Observable without subscribing. The class has no fields, so FoundPresenter and ZkPresenter can
 * each attach their own instance without sharing anything.
 */
package com.ixteria.shoppingmall.found.model;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.found.bean.FoundHDBean;
import com.ixteria.shoppingmall.found.bean.FoundPtBean;
import com.ixteria.shoppingmall.found.bean.FoundYHQBean;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.bean.ZkBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;

import java.util.Map;

import rx.Observable;

public class FoundRepository implements FoundContract.ListApi {

    @Override
    public Observable<FoundPtBean> requestPtList(String buildingId, String orderBy,int pageSize, int pageNumber) {

        return RetrofitFactory.create(MallApi.class).getPurchases(buildingId, orderBy, pageSize, pageNumber)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<FoundHDBean> requestHdList(String request,int pageSize,int pageNumber) {

        return RetrofitFactory.create(MallApi.class).getActivityPage(request,pageSize,pageNumber)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * params arrives prebuilt: FoundPresenter.loadFoundYhq fills buildingId, pageSize, pageNumber
     * and a fixed status of "1", all as strings.
     */
    @Override
    public Observable<FoundYHQBean> requestYhqList(Map params) {

        return RetrofitFactory.create(MallApi.class).queryCoupons(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * The int argument goes to receiveCoupon in second place; FoundPresenter passes a value it
     * names buildingId here.
     */
    @Override
    public Observable<YhqGetBean> requestYhqGet(String couponId,int type,String  inUseScene) {


        return RetrofitFactory.create(MallApi.class).receiveCoupon(couponId,type,inUseScene)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<ZkBean> requestZkList(String request,int pageSize,int pageNumber) {

        return RetrofitFactory.create(MallApi.class).getDiscountActivities(request,pageNumber,pageSize)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }
}

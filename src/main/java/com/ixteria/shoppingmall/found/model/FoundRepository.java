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

import rx.b_2;

/**
 * List requests for the found page: group buys, activities, coupons and discounts, plus receiving
 * a coupon.
 */
public class FoundRepository implements FoundContract.ListApi {

    @Override
    public b_2<FoundPtBean> requestPtList(String buildingId, String orderBy,int pageSize, int pageNumber) {

        return RetrofitFactory.create3(MallApi.class).getPurchases(buildingId, orderBy, pageSize, pageNumber)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<FoundHDBean> requestHdList(String request,int pageSize,int pageNumber) {

        return RetrofitFactory.create3(MallApi.class).getActivityPage(request,pageSize,pageNumber)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * The keys come from FoundPresenter.loadFoundYhq: buildingId, pageSize, pageNumber and status,
     * all as strings.
     */
    @Override
    public b_2<FoundYHQBean> requestYhqList(Map params) {

        return RetrofitFactory.create3(MallApi.class).queryCoupons(params)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * This is the same receiveCoupon call as in PtDetailRepository, and type receives a building
     * id from the presenter.
     */
    @Override
    public b_2<YhqGetBean> requestYhqGet(String couponId,int type,String  inUseScene) {


        return RetrofitFactory.create3(MallApi.class).receiveCoupon(couponId,type,inUseScene)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<ZkBean> requestZkList(String request,int pageSize,int pageNumber) {

        return RetrofitFactory.create3(MallApi.class).getDiscountActivities(request,pageNumber,pageSize)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }
}

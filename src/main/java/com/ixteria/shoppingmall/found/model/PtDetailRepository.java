package com.ixteria.shoppingmall.found.model;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;

import java.util.Map;

import rx.b_2;

/**
 * Network calls for group-buy detail, coupons and group actions. Each call builds a MallApi
 * service, then applies RxUtils.applySchedulers() followed by RxUtils.handleResult().
 */
public class PtDetailRepository implements FoundContract.DetailApi{


    @Override
    public b_2<PtDetailBean> requestPtDetail(String groupBuyId) {

        return RetrofitFactory.create3(MallApi.class)
                .getPurchaseDetails(groupBuyId)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * Returns the same detail type as requestPtDetail, but is keyed by a group id instead of a
     * group-buy id.
     */
    @Override
    public b_2<PtDetailBean> requestPtDetailById(String groupId) {

        return RetrofitFactory.create3(MallApi.class).getUserPurchaseDetails(groupId)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<YHQItem> requestYhqItem(String yhqId) {

        return RetrofitFactory.create3(MallApi.class).getCouponInfo(yhqId)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * The detail presenter passes a building id in as type.
     */
    @Override
    public b_2<YhqGetBean> requestYhqGet(String couponId,int type,String inUseScene) {

        return RetrofitFactory.create3(MallApi.class).receiveCoupon(couponId,type,inUseScene)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    @Override
    public b_2<PtState> requestPtState(Map params) {

        return RetrofitFactory.create3(MallApi.class).startPurchase(params)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * Calls joinPurchase. The params map carries groupBuyId and groupId.
     */
    @Override
    public b_2<PtState> requestPtStateByForm(Map params) {

        return RetrofitFactory.create3(MallApi.class).joinPurchase(params)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }

    /**
     * Calls cancelPurchase despite the name. The body is returned as Object and is not read by the
     * presenter.
     */
    @Override
    public b_2<Object> requestPtOrder(Map params) {

        return RetrofitFactory.create3(MallApi.class).cancelPurchase(params)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }
}

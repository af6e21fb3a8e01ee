/*
 * Implements the detail side of FoundContract, mapping each request onto exactly one MallApi
 * endpoint. The MallApi is created through RetrofitFactory on every call, and the result is
 * composed with RxUtils.applySchedulers and then RxUtils.handleResult. PtDetailPresenter
 * constructs it, builds the Map arguments itself, and subscribes to the Observables returned here.
 * The class keeps no fields.
 */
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

import rx.Observable;

public class PtDetailRepository implements FoundContract.DetailApi{


    /**
     * This and requestPtDetailById are two routes to the same PtDetailBean. This one uses
     * getPurchaseDetails keyed by groupBuyId; the next uses getUserPurchaseDetails keyed by
     * groupId.
     */
    @Override
    public Observable<PtDetailBean> requestPtDetail(String groupBuyId) {

        return RetrofitFactory.create(MallApi.class)
                .getPurchaseDetails(groupBuyId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<PtDetailBean> requestPtDetailById(String groupId) {

        return RetrofitFactory.create(MallApi.class).getUserPurchaseDetails(groupId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<YHQItem> requestYhqItem(String yhqId) {

        return RetrofitFactory.create(MallApi.class).getCouponInfo(yhqId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<YhqGetBean> requestYhqGet(String couponId,int type,String inUseScene) {

        return RetrofitFactory.create(MallApi.class).receiveCoupon(couponId,type,inUseScene)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Sends params to startPurchase; PtDetailPresenter.queryPtState supplies only groupBuyId.
     */
    @Override
    public Observable<PtState> requestPtState(Map params) {

        return RetrofitFactory.create(MallApi.class).startPurchase(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Sends params to joinPurchase; joinGroup supplies groupBuyId and groupId.
     */
    @Override
    public Observable<PtState> requestPtStateByForm(Map params) {

        return RetrofitFactory.create(MallApi.class).joinPurchase(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Sends params to cancelPurchase. It is typed as Object because the caller ignores the body
     * and reacts only to success or failure.
     */
    @Override
    public Observable<Object> requestPtOrder(Map params) {

        return RetrofitFactory.create(MallApi.class).cancelPurchase(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }
}

/*
 * Runs the actions of a group-buy detail screen against the PtDetailRepository attached in the
 * constructor. These are loading the detail, loading and claiming a coupon, and starting, joining
 * or cancelling a group. Each method subscribes a BaseSubscriber, registers it with the inherited
 * subscription holder, and sends success to its own view callback. Every failure goes to
 * showMessage with the server's text. Only the two detail loads show and dismiss a progress
 * indicator, and both group actions report through onPtStateLoaded, told apart by a fixed integer
 * tag.
 */
package com.ixteria.shoppingmall.found.presenter;

import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.found.model.PtDetailRepository;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;

import java.util.HashMap;
import java.util.Map;

public class PtDetailPresenter extends FoundContract.DetailPresenter {

    public PtDetailPresenter() {
        attachModel(new PtDetailRepository());
    }

    /**
     * loadPtDetail and loadGroupDetail differ only in key and endpoint. Both deliver a
     * PtDetailBean to onPtDetailLoaded, so the view cannot tell which one produced it.
     */
    public void loadPtDetail(String groupBuyId) {

        // The text means "fetching details, please wait"; it stays on screen until onFinish calls
        // dismissLoading.
        view.showProgress("获取详情,请稍后");
        subscription.addSubscription(((FoundContract.DetailApi)model).requestPtDetail(groupBuyId)
                .subscribe(new BaseSubscriber<PtDetailBean>() {
                    @Override
                    public void onSuccess(PtDetailBean result) {
                        view.onPtDetailLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Failures show the server message alone, without the request index
                        // FoundPresenter passes.
                        view.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.dismissLoading();
                    }
                }));
    }


    public void loadGroupDetail(String groupId) {

        view.showProgress("获取详情,请稍后");
        subscription.addSubscription(((FoundContract.DetailApi)model).requestPtDetailById(groupId)
                .subscribe(new BaseSubscriber<PtDetailBean>() {
                    @Override
                    public void onSuccess(PtDetailBean result) {
                        view.onPtDetailLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * No progress indicator here, unlike the detail loads; the coupon arrives at onYhqItemLoaded.
     */
    public void loadYhqItem(String yhqId) {

        subscription.addSubscription(((FoundContract.DetailApi)model).requestYhqItem(yhqId)
                .subscribe(new BaseSubscriber<YHQItem>() {
                    @Override
                    public void onSuccess(YHQItem result) {
                        view.onYhqItemLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                }));
    }

    /**
     * The int named buildingId is forwarded as the repository's type argument, and no progress is
     * shown.
     */
    public void receiveYhq(String couponId, int buildingId,String inUseScene) {

        subscription.addSubscription(((FoundContract.DetailApi)model).requestYhqGet(couponId,buildingId,inUseScene)
                .subscribe(new BaseSubscriber<YhqGetBean>() {
                    @Override
                    public void onSuccess(YhqGetBean result) {
                        view.onYhqGetLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                }));
    }

    /**
     * Sends only groupBuyId to the start endpoint and tags the result 10086, which the view can
     * compare against the 10000 from joinGroup.
     */
    public void queryPtState(String groupBuyId) {

        // Each action builds a fresh map of string params, and the repository passes it to MallApi
        // as given.
        Map<String,String> params = new HashMap<>();
        params.put("groupBuyId",groupBuyId);
        subscription.addSubscription(((FoundContract.DetailApi)model).requestPtState(params)
                .subscribe(new BaseSubscriber<PtState>() {
                    @Override
                    public void onSuccess(PtState result) {
                        view.onPtStateLoaded(result,10086);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                }));
    }

    /**
     * Joining needs both ids; success reaches the same onPtStateLoaded with tag 10000.
     */
    public void joinGroup(String groupBuyId, String groupId) {

        Map<String,String> params = new HashMap<>();
        params.put("groupBuyId",groupBuyId);
        params.put("groupId",groupId);
        subscription.addSubscription(((FoundContract.DetailApi)model).requestPtStateByForm(params)
                .subscribe(new BaseSubscriber<PtState>() {
                    @Override
                    public void onSuccess(PtState result) {
                        view.onPtStateLoaded(result,10000);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                }));
    }

    /**
     * All three ids go as strings. The response body is ignored, and success only shows a warning
     * reading "cancelled successfully."
     */
    public void cancelGroup(String groupId, String groupLeader,String groupBuyId) {

        Map<String,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("groupLeader",groupLeader);
        params.put("groupBuyId", groupBuyId);
        subscription.addSubscription(((FoundContract.DetailApi)model).requestPtOrder(params)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.showWarning("取消成功.");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                }));
    }
}

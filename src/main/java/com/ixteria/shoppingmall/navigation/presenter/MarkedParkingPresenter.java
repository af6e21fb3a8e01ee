/*
 * Saves and loads a marked parking spot through a BuildingRepository cast to
 * NavigationContract.PoiModel, registering each Rx request with the inherited subscription holder.
 * Both methods show a progress message first and hide it in onFinish. A failure becomes a view
 * message, and when the server message is empty it falls back to a text that carries the status
 * code.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import android.text.TextUtils;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.repository.BuildingRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

public class MarkedParkingPresenter extends NavigationContract.PoiPresenter {

    public MarkedParkingPresenter() {
        attachModel(new BuildingRepository());
    }

    /**
     * Reports the marked POI; success calls view.attachPresenter rather than a dedicated saved
     * callback. Example: status 500 with an empty message shows the fallback text ending in
     * ##status=500.
     */
    public void saveMarkedParking(BRTPoiEntity markedParking) {
        view.showProgress("请稍后");
        subscription.addSubscription(((NavigationContract.PoiModel)model)
                .reportPoi(markedParking)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (view != null) {
                            view.attachPresenter();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        if (view != null) {
                            view.onMessage(TextUtils.isEmpty(errorMsg) ? "保存失败!##status=" + status : errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.dismissLoading();
                        }
                    }
                }));
    }

    /**
     * Fetches floor info with no arguments and hands the raw result to view.setCarInfo unchanged,
     * so the view interprets it.
     */
    public void loadMarkedParking(String sceneId) {
        view.showProgress("请稍后...");
        subscription.addSubscription(((NavigationContract.PoiModel)model)
                .getFloorInfo()
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.setCarInfo(result);
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        if (view != null) {
                            view.onMessage(TextUtils.isEmpty(errorMsg) ? "获取标记车位失败!##status=" + status : errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }
}

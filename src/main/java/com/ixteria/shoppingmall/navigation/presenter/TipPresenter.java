/*
 * Turns a map POI into a Tip for the view and confirms a chosen tip with the server. The two
 * resolveTip overloads differ only in the model method they call: resolveGaodePoi for an AMap Poi
 * and resolveBrtPoi for a BRTPoi. The argument's static type picks the overload at compile time.
 * confirmTip sends the tip and action through the inherited subscription holder.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.amap.api.maps.model.Poi;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.repository.PoiTipRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import map.entity.Tip;

public class TipPresenter extends NavigationContract.TipPresenter {
    public TipPresenter() {
        attachModel(new PoiTipRepository());
    }

    /**
     * This method never shows progress itself; it only dismisses it. The resolved tip is shown on
     * success, and both outcomes hide the indicator when a view is attached.
     */
    public void resolveTip(Poi poi) {
        model.resolveGaodePoi(poi, new ResultCallback<Tip>() {
            @Override
            public void onSuccess(Tip data) {
                if (view != null) {
                    view.showTip(data);
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (view != null) {
                    view.dismissLoading();
                }
            }
        });
    }

    /**
     * Same flow as the Poi overload. A bare null argument matches both overloads, so it needs a
     * cast to pick this one.
     */
    public void resolveTip(BRTPoi poi) {
        model.resolveBrtPoi(poi, new ResultCallback<Tip>() {
            @Override
            public void onSuccess(Tip data) {
                if (view != null) {
                    view.showTip(data);
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (view != null) {
                    view.dismissLoading();
                }
            }
        });
    }

    /**
     * On success the tip that was sent, not the server's BaseBean, goes to onTipSelected. The
     * callback can read the tip because the parameter is never reassigned.
     */
    public void confirmTip(Tip tip, int action) {
        view.showProgress("请稍后...");
        subscription.addSubscription(((NavigationContract.TipModel)model)
                .queryTip(tip, action)
                .subscribe(new BaseSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        view.onTipSelected(tip);
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        view.onConfirmFailed();
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }
}

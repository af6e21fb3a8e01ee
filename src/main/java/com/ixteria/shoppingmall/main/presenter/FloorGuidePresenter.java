/*
 * Loads floor guides, paged POI lists and POI categories for a floor guide view, through a
 * FloorGuideModelImpl attached in the constructor. Each method casts the inherited model to
 * FloorGuideModel, subscribes, and adds the subscription to the inherited container. Every view
 * call is guarded by a null check on view, so results that arrive while view is null are dropped.
 * Only loadFloorGuide dismisses loading when a request finishes. The other two leave onFinish to
 * BaseSubscriber.
 */
package com.ixteria.shoppingmall.main.presenter;

import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.impl.FloorGuideModelImpl;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.List;
import java.util.Map;

public class FloorGuidePresenter extends MainContract.FloorGuidePresenter {

    public FloorGuidePresenter() {
        // The model must be attached here, because each load method casts the inherited model to
        // FloorGuideModel.
        attachModel(new FloorGuideModelImpl());
    }

    @Override
    public void loadFloorGuide(String buildId) {
        subscription.addSubscription(((MainContract.FloorGuideModel) model)
                .getFloorGuide(buildId).subscribe(new BaseSubscriber<List<FloorGuideBean>>() {
                    @Override
                    public void onSuccess(List<FloorGuideBean>resultBean ) {
                        // The list goes to showFloorGuides as returned, null or empty included.
                        if (view != null) {
                            ((MainContract.FloorGuideView) view).showFloorGuides(resultBean);
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        if (view != null) {
                            // The failure message goes to showError unchanged, and the status code
                            // is not used.
                            view.showError(msg);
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

    @Override
    public void loadFloorGuidePois(final Map<String, Object> params) {
        subscription.addSubscription(((MainContract.FloorGuideModel) model)
                .getFloorGuidePoi(params).subscribe(new BaseSubscriber<FloorGuidePoiBean>() {
            @Override
            public void onSuccess(FloorGuidePoiBean resultBean) {
                if (view != null) {
                    // A usable page is sent with its list and a second argument that is the
                    // inverse of hasNextPage. For example, hasNextPage true gives false and
                    // hasNextPage false gives true. A null bean or a null list sends null with
                    // true.
                    if (resultBean != null&&resultBean.getList()!=null)
                        ((MainContract.FloorGuideView) view).showPoiList(resultBean.getList(), !resultBean.isHasNextPage());
                    else
                        ((MainContract.FloorGuideView) view).showPoiList(null, true);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            public void onFinish() {
                // Defers to BaseSubscriber, so unlike loadFloorGuide there is no dismissLoading
                // call here.
                super.onFinish();
            }
        }));
    }
@Override
public void loadPoiCategories(Map<String,Object> params){
    // Categories are fetched with the caller's params and passed to showCategories as returned,
    // null included.
    subscription.addSubscription(((MainContract.FloorGuideModel) model)
            .getPoiCategories(params).subscribe(new BaseSubscriber<List<PoiCategroyBean>>() {
        @Override
        public void onSuccess(List<PoiCategroyBean> resultBean) {
            if (view != null) {
                ((MainContract.FloorGuideView) view).showCategories(resultBean);
            }
        }

        @Override
        public void onFailure(int status, String msg) {
            // Failure leads to no view call at all. The null check has an empty body.
            if (view != null) {
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }));
}
}

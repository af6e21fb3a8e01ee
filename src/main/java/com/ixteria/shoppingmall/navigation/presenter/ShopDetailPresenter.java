/*
 * Loads the shop list through a ShopDetailRepository cast to NavigationContract.ShopModel. It can
 * also fill the often-used shops list straight from the local database through DbUtils, without a
 * request.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.repository.ShopDetailRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.network.rx.RequestManager;
import com.ixteria.shoppingmall.utils.DbUtils;

import java.util.List;

public class ShopDetailPresenter extends NavigationContract.ShopPresenter {

    public ShopDetailPresenter() {
        attachModel(new ShopDetailRepository());
    }

    /**
     * Shows what DbUtils.findShopDetails returns for argument 0 and makes no network call; nothing
     * happens when no view is attached.
     */
    public void showEmptyList() {
        if (view != null) {
            ((NavigationContract.ShopView) view).showOftenShops(DbUtils.findShopDetails(0));
        }
    }

    public void loadShopDetails() {
        // If either the model or the request holder is missing, both are created again together,
        // so the request below always has a model and a holder.
        if (model == null || subscription == null) {
            model = new ShopDetailRepository();
            subscription = new RequestManager();
        }

        view.showProgress("请稍后");
        subscription.addSubscription(((NavigationContract.ShopModel) model)
                .getShopDetails().subscribe(new BaseSubscriber<List<ShopDetailEntity>>() {
                    @Override
                    public void onSuccess(List<ShopDetailEntity> result) {
                        if (view != null) {
                            ((NavigationContract.ShopView) view).showShopList(result);
                        }
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        if (view != null) {
                            view.showLoadError();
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
}

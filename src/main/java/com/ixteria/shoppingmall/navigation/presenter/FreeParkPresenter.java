/*
 * Requests nearby free short-term parking through the repository attached in the constructor and
 * hands the outcome to the view, showing a loading indicator before the request and dismissing it
 * in onFinish.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.repository.FreeParkRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

public class FreeParkPresenter extends NavigationContract.FreeParkPresenter {
    public FreeParkPresenter() {
        attachModel(new FreeParkRepository());
    }

    @Override
    public void searchFreeParking(String parkId, double lng, double lat, int pageSize) {
        // Returning here, before showLoading, means a missing model or subscription container
        // never leaves a loading indicator up with no request to close it.
        if (model == null || subscription == null) {
            return;
        }
        view.showLoading("请稍后");
        // Latitude is passed before longitude, the reverse of this method's own parameter order.
        subscription.addSubscription(((NavigationContract.FreeParkModel) model).getFreeShortPark(parkId, lat, lng, pageSize)
                .subscribe(new BaseSubscriber<FreeShortParkEntity>() {
                    @Override
                    public void onSuccess(FreeShortParkEntity result) {
                        if (view != null) {
                            view.showFreePark(result);
                        }
                    }

                    @Override
                    public void onFailure(int e, String errorMsg) {
                        view.onFreeParkError();
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }
}

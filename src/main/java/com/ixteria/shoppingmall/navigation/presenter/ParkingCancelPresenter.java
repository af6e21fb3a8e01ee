/*
 * Cancels a parking grab through a ParkingSpotRepository cast to NavigationContract.CarModel,
 * registers the request with the inherited subscription holder and reports the outcome to the
 * view.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.repository.ParkingSpotRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

public class ParkingCancelPresenter extends NavigationContract.CarPresenter {

    public ParkingCancelPresenter() {
        attachModel(new ParkingSpotRepository());
    }

    /**
     * The argument goes to getParkingSpot as is; the view gets onCancelSuccess or onCancelFailure,
     * and onFinish hides the indicator after either.
     */
    public void cancelParking(String errorMessage) {
        view.showProgress("正在取消抢位");
        if (model != null && subscription != null) {
            subscription.addSubscription(((NavigationContract.CarModel) model)
                    .getParkingSpot(errorMessage)
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            view.onCancelSuccess();
                        }

                        @Override
                        public void onFailure(int status, String errorMsg) {
                            view.onCancelFailure();
                        }

                        @Override
                        public void onFinish() {
                            view.dismissLoading();
                        }
                    }));
        }
    }
}

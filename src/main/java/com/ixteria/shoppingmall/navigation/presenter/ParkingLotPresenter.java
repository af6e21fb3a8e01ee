/*
 * Loads reserved parking and grabs or releases a lot through a ParkingLotRepository cast to
 * NavigationContract.ParkingLotModel. The three Rx methods show a progress message, register the
 * request with the inherited subscription holder and hide the indicator in onFinish.
 * findParkingTip uses a plain callback instead and touches no loading state. Server status codes
 * pick the outcome: in loadReservedParking one status counts as an empty result, and in
 * grabParking a few statuses choose specific toast texts.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.base.TipPairCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;
import com.ixteria.shoppingmall.navigation.repository.ParkingLotRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import map.entity.Tip;

public class ParkingLotPresenter extends NavigationContract.ParkingLotPresenter {

    public ParkingLotPresenter() {
        attachModel(new ParkingLotRepository());
    }

    /**
     * Progress is shown only after the model and subscription checks pass, so when either is null
     * the view gets no indicator and no callback.
     */
    public void loadReservedParking(String tokenId) {
        if (null != model && null != subscription) {
            view.showProgress("获取预约车位信息.");
            subscription.addSubscription(((NavigationContract.ParkingLotModel) model)
                    .getParkingLot(tokenId)
                    .subscribe(new BaseSubscriber<ParkingLotEntity>() {
                        @Override
                        public void onSuccess(ParkingLotEntity result) {
                            if (view != null) {
                                view.onParkingLotLoaded(result);
                            }
                        }

                        @Override
                        public void onFailure(int status, String errorMsg) {
                            // Status 105 is not treated as a load failure. The view gets
                            // onParkingLotLoaded(null) and decides what to show.
                            if (status == 105) {
                                view.onParkingLotLoaded(null);
                            } else {
                                view.onParkingLotError();
                            }
                        }

                        @Override
                        public void onFinish() {
                            view.dismissLoading();
                        }
                    }));
        }
    }

    /**
     * Looks up the lot entity and its tip for the POI and parking name and passes both together to
     * view.onRobSuccess. Only onSuccess is overridden here.
     */
    public void findParkingTip(BRTPoi poi, String parkingName) {
        if (null != model) {
            ((NavigationContract.ParkingLotModel) model).loadParkingLot(poi, parkingName,
                    new TipPairCallback<ParkingLotEntity, Tip>() {
                        @Override
                        public void onSuccess(ParkingLotEntity entity, Tip data) {
                            view.onRobSuccess(entity, data);
                        }
                    });
        }
    }

    /**
     * Grabs the lot through getParkingFloors; success calls onRobConfirmed, and every failure ends
     * in exactly one toast.
     */
    public void grabParking(String lotId) {
        view.showProgress("正在抢位");
        if (model != null && subscription != null) {
            subscription.addSubscription(((NavigationContract.ParkingLotModel) model)
                    .getParkingFloors(lotId)
                    .subscribe(new BaseSubscriber() {
                        @Override
                        public void onSuccess(Object result) {
                            if (view != null) {
                                view.onRobConfirmed();
                            }
                        }

                        @Override
                        public void onFailure(int status, String errorMsg) {
                            // Default text for any status not listed. For example, status 103
                            // replaces it and status 500 keeps it.
                            String errMsg = "抢位失败,请选择别的车位.";
                            switch (status) {
                                case 103:
                                    errMsg = "该车位已经被抢了";
                                    break;
                                case 104:
                                    errMsg = "该车位已经人占了";
                                    break;
                                case 102:
                                    errMsg = "您已经在本商场抢了车位";
                                    break;

                            }

                            view.showToast(errMsg);
                        }

                        @Override
                        public void onFinish() {
                            view.dismissLoading();
                        }
                    }));
        }
    }

    /**
     * Releases the grab through getParkingSpots, called on the base model type without the
     * ParkingLotModel cast, and reports onCancelRobSuccess or onCancelRobError.
     */
    public void cancelGrab(String lotId) {
        view.showProgress("正在取消抢位");
        if (model != null && subscription != null) {
            subscription.addSubscription(model.getParkingSpots(lotId)
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            view.onCancelRobSuccess();
                        }

                        @Override
                        public void onFailure(int status, String errorMsg) {
                            view.onCancelRobError();
                        }

                        @Override
                        public void onFinish() {
                            view.dismissLoading();
                        }
                    }));
        }
    }
}

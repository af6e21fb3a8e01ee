/*
 * Manages a user's cars for a view through a CarRepository model cast to MysContract.CarApi:
 * loading a parking spot, the car list or one car's info, deleting a car and binding a plate to a
 * user. Each method subscribes a BaseSubscriber and adds it to disposables. Results reach the view
 * through showCarPot, showCars, showCarInfo, onBindSuccess or toasts, and loadCars casts the view
 * to MysContract.CarManagerView.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.repository.CarRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarPresenter extends MysContract.AbstractCarPresenter {

    public CarPresenter() {
        setModel(new CarRepository());
    }

    /**
     * Looks up one parking spot by carSpotId without a progress dialog.
     */
    public void loadCarPot(String carSpotId) {
        disposables.add(((MysContract.CarApi) model)
                .getCarPot(carSpotId)
                .subscribe(new BaseSubscriber<CarPot>() {
                    @Override
                    public void onSuccess(CarPot carPot) {
                        // Success passes the CarPot straight to the view; a failure only toasts
                        // the message.
                        view.showCarPot(carPot);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.showToast(msg);
                    }
                }));
    }

    public void loadCars() {
        // Shown before the request; onFinish below calls super.onFinish and then dismisses it.
        view.showProgress("请稍后");
        disposables.add(((MysContract.CarApi) model)
                .getCarList()
                .subscribe(new BaseSubscriber<List<CarsBean>>() {

                    @Override
                    public void onSuccess(List<CarsBean> carsBeans) {
                        ((MysContract.CarManagerView) view).showCars(carsBeans);
                    }

                    // A failed list load shows the error message to the user.
                    @Override
                    public void onFailure(int status, String msg) {
                        view.onMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.dismissLoading();
                    }
                }));
    }

    public void deleteCar(String userId, String carNo) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("carPlateNo", carNo);

        // Success shows a fixed toast and does not reload the car list here.
        disposables.add(((MysContract.CarApi) model)
                .deleteCar(carNo)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.showToast("删除成功");
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.showToast(msg);
                    }
                }));
    }

    public void bindCar(String userId, String carNo) {
        // userId and carPlateNo go into one map that is passed to saveCar.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("carPlateNo", carNo);

        disposables.add(((MysContract.CarApi) model)
                .saveCar(params)
                .subscribe(new BaseSubscriber<Object>() {
                    // Only success is handled, so onBindSuccess is the sole feedback.
                    @Override
                    public void onSuccess(Object o) {
                        view.onBindSuccess();
                    }
                }));
    }

    public void loadCarInfo(String areaId, String carNo){
        // Takes an area id and a plate number; no progress is shown here, though onFinish
        // dismisses loading.
        disposables.add(((MysContract.CarApi) model)
                .getCarInfo(areaId, carNo)
                .subscribe(new BaseSubscriber<CarInfoEntity>() {

                    @Override
                    public void onSuccess(CarInfoEntity carInfoEntity) {

                        view.showCarInfo(carInfoEntity);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // A failure reports null to showCarInfo, so the view must accept a missing
                        // result rather than an error message.
                        view.showCarInfo(null);
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));

    }
}

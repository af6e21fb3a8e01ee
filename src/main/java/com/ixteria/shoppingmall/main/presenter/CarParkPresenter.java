/*
 * Drives a parking view from a ParkModelImpl attached in the constructor, turning model
 * observables into calls on the inherited view. Each load method casts the inherited model to
 * MainContract.ParkModel, subscribes with a BaseSubscriber and adds that subscription to the
 * inherited subscription container. The subscriber sends success, failure and finish to different
 * view methods. loadCars can hand off to loadCarInfo when only one car comes back, so details can
 * arrive without the user picking a car. Route planning goes through a callback-based model method
 * instead, and free short-term parking comes from a FreeParkRepository built on each call.
 */
package com.ixteria.shoppingmall.main.presenter;

import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.impl.ParkModelImpl;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.repository.FreeParkRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.List;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

public class CarParkPresenter extends MainContract.ParkPresenter {


    /**
     * Attaches the park model before any load method can run, since every request here except
     * loadFreeShortPark reads the inherited model and casts it to ParkModel.
     */
    public CarParkPresenter() {
        attachModel(new ParkModelImpl());
    }

    @Override
    public void loadCars() {
        // A progress message is sent through showProgress before the request starts.
        view.showProgress("正在查询车辆信息");
        // The cast reaches getCars on the park model, and the resulting subscription goes into the
        // shared container instead of being held in a local variable.
        subscription.addSubscription(((MainContract.ParkModel) model)
                .getCars().subscribe(new BaseSubscriber<List<CarsBean>>() {
                    @Override
                    public void onSuccess(List<CarsBean> resultBean) {

                        if (resultBean != null) {
                            // One car goes straight to loadCarInfo with the current building id. An
                            // empty or multi-car list goes to showCars. A null list, or a failure,
                            // goes to attachPresenter.
                            if (resultBean.size() == 1) {
                                // The building id from the map helper's provider is passed in
                                // loadCarInfo's userId position, together with the only car's
                                // plate number. loadCarInfo shows no progress of its own. It
                                // relies on the message shown at the start of loadCars and
                                // dismisses loading in its own onFinish.
                                loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),
                                        resultBean.get(0).getCarPlateNo());
                            } else {
                                ((MainContract.ParkView) CarParkPresenter.this.view).showCars(resultBean);
                            }
                        } else {
                            view.attachPresenter();
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.attachPresenter();
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the progress message that loadCars showed before the request
                        // started.
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * Fetches details for one plate. On failure the view gets showCarInfo with a null
     * CarInfoEntity, so showCarInfo must accept null as well as a real result.
     */
    @Override
    public void loadCarInfo(String userId, final String plateNo) {
        subscription.addSubscription(((MainContract.ParkModel) model)
                .getCarInfo(userId, plateNo)
                .subscribe(new BaseSubscriber<CarInfoEntity>() {
                    @Override
                    public void onSuccess(CarInfoEntity resultBean) {
                        view.showCarInfo(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.showCarInfo((CarInfoEntity) null);
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * Sends the same getCars request as loadCars, but the whole list, null included, goes to
     * showNearbyCars. There is no single-car shortcut and no fallback to attachPresenter.
     */
    @Override
    public void loadCarList() {
        view.showProgress("正在查询车辆信息");
        subscription.addSubscription(((MainContract.ParkModel) model)
                .getCars().subscribe(new BaseSubscriber<List<CarsBean>>() {
                    @Override
                    public void onSuccess(List<CarsBean> resultBean) {
                        ((MainContract.ParkView) view).showNearbyCars(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }


    /**
     * The tip is resolved only when a map adapter is given. With a null adapter nothing is
     * requested and the view gets no reply. Failures from the callback are dropped, so the view
     * hears back only on success, through showTip.
     */
    @Override
    public void planRouteToTip(Tip tip, IndoorMapAdapter mapAdapter) {
        if (mapAdapter != null)
            model.resolveTip(mapAdapter, tip, new ResultCallback<Tip>() {
                @Override
                public void onSuccess(Tip o) {
                    if (view != null)
                        view.showTip(o);
                }

                @Override
                public void onFailure(String msg) {

                }
            });
    }

    /**
     * A FreeParkRepository is built on each call. The repository takes latitude before longitude,
     * the reverse of this method's parameter order, so lat and lng are swapped in the call below.
     */
    @Override
    public void loadFreeShortPark(String parkId, double lng, double lat, final int range) {
        FreeParkRepository repository = new FreeParkRepository();
        subscription.addSubscription(repository.getFreeShortPark(parkId, lat, lng, range)
                .subscribe(new BaseSubscriber<FreeShortParkEntity>() {
                    @Override
                    public void onSuccess(FreeShortParkEntity resultBean) {
                        // Success is shown only when a view is present. On failure hideLoading is
                        // called, and onFinish then dismisses loading.
                        if (view != null)
                            view.showShortPark(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.hideLoading();
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));

    }

}

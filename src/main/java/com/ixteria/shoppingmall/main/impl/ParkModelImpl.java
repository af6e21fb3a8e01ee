/*
 * Serves the parking screen: two methods fetch the user's car list and one car's position from
 * MallApi, and resolveTip matches a tip against the POIs on its floor. resolveTip reads the POI
 * list on the calling thread, matches on an io thread and reports on the main thread. It hands
 * back a tip built from the matching POI, with floor id and name when known, or else the original
 * tip.
 */
package com.ixteria.shoppingmall.main.impl;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.List;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ParkModelImpl implements MainContract.ParkModel {

    @Override
    public Observable<List<CarsBean>> getCars() {
        return RetrofitFactory.create(MallApi.class)
                .getUserCarsList()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<CarInfoEntity> getCarInfo(String buildingId, String plate) {
        // buildingId and plate are passed to getCarPosition in that order.
        return RetrofitFactory.create(MallApi.class)
                .getCarPosition(buildingId, plate)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public void resolveTip(final IndoorMapAdapter adapter, final Tip input, final ResultCallback callback) {
        // When the adapter, the tip or the floor's POI list is null, the method returns at once
        // and the callback is never called, so callers get no reply.
        if (adapter == null || input == null) {
            return;
        }
        final List<BRTPoi> pois = adapter.getPoiList(input.getFloorNumber());
        if (pois == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Tip>() {
            @Override
            public void call(Subscriber<? super Tip> subscriber) {
                double tipLat = input.getLat();
                double tipLon = input.getLng();
                // coordinate type 1 has to be converted before it can be matched against the POIs
                if (input.getCoordType() == 1) {
                    // Any coordinate type other than 1 is compared as given.
                    LatLng global = adapter.toLatLng(input.getLat(), input.getLng());
                    tipLat = global.getLatitude();
                    tipLon = global.getLongitude();
                }
                Tip outTip = null;
                for (int i = 0; i < pois.size(); i++) {
                    // A match needs both coordinates to be exactly equal as doubles, and the loop
                    // stops at the first hit. Example: a tip at 30.5, 120.1 matches a POI at 30.5,
                    // 120.1 but not one at 30.5000001, 120.1.
                    if (pois.get(i).getPoint().getLatitude() == tipLat &&
                            pois.get(i).getPoint().getLongitude() == tipLon) {
                        outTip = MallUtils.tipFromBrtPoi(pois.get(i));
                        break;
                    }
                }
                if (outTip != null) {
                    // Floor info is looked up by the new tip's floor number; if the adapter has
                    // none, floor id and name stay as tipFromBrtPoi left them.
                    BRTFloorInfo floor = adapter.getFloorInfo(outTip.getFloorNumber());
                    if (floor != null) {
                        outTip.setFloorId(floor.getMapID());
                        outTip.setFloorName(floor.getFloorName());
                    }
                }
                if (outTip != null) {
                    subscriber.onNext(outTip);
                } else {
                    // With no match, the original tip is emitted unchanged.
                    subscriber.onNext(input);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Tip>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors during matching, such as one from toLatLng, reach the callback
                        // only as the fixed failure text.
                        callback.onFailure("解析异常");
                    }

                    @Override
                    public void onNext(Tip tip) {
                        callback.onSuccess(tip);
                    }
                });
    }
}

/*
 * Serves the navigation screen's data. Most methods wrap one MallApi request each, for search,
 * adverts, log upload, activities, zones, parking spots, analytics, buildings and map activities,
 * chaining RetrofitFactory, applySchedulers and handleResult in that order. getCarPositionState
 * makes no request. Off the main thread, it turns a parking spot entity's used and ordered spot
 * ids into coloured map POIs, then hands them to a callback on the main thread. Several public
 * methods here are not part of MainContract.NavModel.
 */
package com.ixteria.shoppingmall.main.impl;

import android.graphics.Color;

import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.ShopZoneEntity;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.PoiSearch;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NavModelImpl implements MainContract.NavModel {

    /**
     * Passes the search key, page number, page size and building id straight to getPoiSearchPage
     * in that order; no paging state is kept here.
     */
    public Observable<PoiSearch> getPoiSearch(String searchKey, int currPage, int pageSize, String buildingId) {

        return RetrofitFactory.create(MallApi.class)
                .getPoiSearchPage(searchKey, currPage, pageSize, buildingId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }


    public Observable<AdvertEntity> getAdverts() {
        return RetrofitFactory.create(MallApi.class)
                .getStartAdvert()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Sends uuid, osType and logString to MallApi.uploadLog and returns its result as Object.
     */
    public Observable<Object> getNearbyData(String uuid, String osType, String logString) {

        return RetrofitFactory.create(MallApi.class)
                .uploadLog(uuid, osType, logString)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }


    @Override
    public Observable<ActivityModelEntity> getActivityModel(Map<String, Object> map) {
        return RetrofitFactory.create(MallApi.class)
                .getActivityModels(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    public Observable<List<ShopZoneEntity>> getShopZones(String buildingId) {
        // Wraps the building id in a one-entry map under the key buildingId, the form
        // listShopZones takes.
        Map<String, Object> map = new HashMap();
        map.put("buildingId", buildingId);
        return RetrofitFactory.create(MallApi.class)
                .listShopZones(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<FreeParkSpotEntity> getFreeParkSpot(String buildingId, String floorNum) {
        return RetrofitFactory.create(MallApi.class)
                .getFreeParkSpots(buildingId, floorNum)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * The result goes only to the callback. Building runs on an io thread, onNext and onError run
     * on the Android main thread, and the Observable itself is not returned.
     */
    @Override
    public void getCarPositionState(final FreeParkSpotEntity freeParkSpotEntity, final int floorNum, final ResultCallback<CarPositionStateEntity> callback) {
        Observable.create(new Observable.OnSubscribe<CarPositionStateEntity>() {
            @Override
            public void call(Subscriber<? super CarPositionStateEntity> subscriber) {
                CarPositionStateEntity entity = new CarPositionStateEntity();
                // poiMap gives each spot POI its colour and poiSet holds the same POIs; every POI
                // put in the map is also added to the set.
                Map<BRTPoi, Integer> poiMap = new HashMap<>();
                Set<BRTPoi> poiSet = new HashSet<>();

                // used spots and ordered spots are drawn in different colors
                int color1 = Color.parseColor("#EE6371");
                int color2 = Color.parseColor("#FDBB74");

                // A null spot list is skipped, not treated as an error. Example: usedSpot [A, B]
                // and orderSpot null give two POIs, both with color1.
                if (freeParkSpotEntity.getUsedSpot() != null) {
                    for (int i = 0; i < freeParkSpotEntity.getUsedSpot().size(); i++) {
                        BRTPoi brtPoi = new BRTPoi();
                        // The spot id serves as both POI id and geo id, and each POI is put on
                        // layer 2 and on the floorNum passed in.
                        brtPoi.setPoiID(freeParkSpotEntity.getUsedSpot().get(i));
                        brtPoi.setGeoID(freeParkSpotEntity.getUsedSpot().get(i));
                        brtPoi.setLayer(2);
                        brtPoi.setFloorNumber(floorNum);
                        poiMap.put(brtPoi, color1);
                        poiSet.add(brtPoi);
                    }
                }

                // Ordered spots follow the same steps as used spots but get color2.
                if (freeParkSpotEntity.getOrderSpot() != null) {
                    for (int i = 0; i < freeParkSpotEntity.getOrderSpot().size(); i++) {
                        BRTPoi brtPoi = new BRTPoi();
                        brtPoi.setPoiID(freeParkSpotEntity.getOrderSpot().get(i));
                        brtPoi.setGeoID(freeParkSpotEntity.getOrderSpot().get(i));
                        brtPoi.setLayer(2);
                        brtPoi.setFloorNumber(floorNum);
                        poiMap.put(brtPoi, color2);
                        poiSet.add(brtPoi);
                    }
                }

                entity.setPoiMap(poiMap);
                entity.setPoiSet(poiSet);
                // Emits exactly one entity, then completes, so onNext calls the callback once.
                subscriber.onNext(entity);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CarPositionStateEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error raised while building, such as a null freeParkSpotEntity, ends
                        // here and reports only the fixed failure text.
                        callback.onFailure("解析异常");
                    }

                    @Override
                    public void onNext(CarPositionStateEntity carPositionStateEntity) {
                        callback.onSuccess(carPositionStateEntity);
                    }
                });

    }

    /**
     * Sends parkData unchanged to MallApi.reportAnalytics and returns its result as Object.
     */
    public Observable<Object> getParkingData(Map<String, Object> parkData) {
        return RetrofitFactory.create(MallApi.class)
                .reportAnalytics(parkData)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }


    @Override
    public Observable<ShopDetailEntity> getShopDetail(double latitude, double longitude) {
        // Uses an exact comparison with 0: if either coordinate is 0, the location counts as
        // unknown and getNearBuild is asked without one. Example: (31.2, 0) uses getNearBuild,
        // while (31.2, 121.5) uses getNearBuildByLocation.
        if (latitude == 0 || longitude == 0) {
            return RetrofitFactory.create(MallApi.class)
                    .getNearBuild()
                    .compose(RxUtils.applySchedulers())
                    .compose(RxUtils.handleResult());
        }
        return RetrofitFactory.create(MallApi.class)
                .getNearBuildByLocation(latitude, longitude)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }


    @Override
    public Observable<List<MapActivityBean>> getMapActivities(String buildingId) {
        return RetrofitFactory.create(MallApi.class)
                .getMapActivities(buildingId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }



}

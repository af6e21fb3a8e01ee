/*
 * Loads search history and indoor store lists and saves search tips, reporting results through
 * callbacks. loadHistory and loadIndoorStores read on the rx io scheduler and deliver on the
 * Android main thread. Each of them reports any error as a fixed failure message. locateCurrent
 * reverse-geocodes a Gaode position into a Tip named as the user's own location. saveSearchTip
 * looks for the tip's POI id in the given history list on a new thread. It then either refreshes
 * that record's save time or inserts a new record, and reports which one it did.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.utils.DbUtils;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.List;

import map.entity.Tip;
import map.gaode.navigation.AddressHelper;

import rx.Observer;
import rx.Subscriber;

public class IndoorNavRepository implements NavigationContract.IndoorStoreModel {
    @Override
    public void loadHistory(final int type, final String floorId, final ResultCallback<List<Tip>> callback) {
        // The raw OnSubscribe receives an untyped subscriber, so call casts it to the list type.
        // The query runs as soon as subscribe at the end of this chain is reached.
        rx.Observable.create(new rx.Observable.OnSubscribe() {

            @Override
            public void call(Object h) {
                subscribeHistory((Subscriber<? super List<Tip>>) h);
            }

            public void subscribeHistory(Subscriber<? super List<Tip>> hh) {
                // The whole query result is emitted as one list, then the stream completes. An
                // exception thrown here is routed to onError instead.
                List<Tip> list = DbUtils.findTips(type, floorId);
                hh.onNext(list);
                hh.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Every failure reaches the caller only as this fixed message, and the
                        // Throwable itself is dropped.
                        callback.onFailure("获取历史记录失败");
                    }

                    @Override
                    public void onNext(List<Tip> tips) {
                        deliver(tips);
                    }

                    public void deliver(List<Tip> tips) {
                        callback.onSuccess(tips);
                    }
                });
    }

    @Override
    public void clearHistory(int type, String floorId) {
        // Runs synchronously on the caller's thread, unlike the two loaders.
        DbUtils.deleteTips(type, floorId);
    }

    @Override
    public void loadIndoorStores(final String buildingId, final ResultCallback<List<IndoorStoreEntity>> callback) {
        rx.Observable.create(new rx.Observable.OnSubscribe() {


            @Override
            public void call(Object h) {
                subscribeStores((Subscriber<? super List<IndoorStoreEntity>>) h);
            }

            public void subscribeStores(Subscriber<? super List<IndoorStoreEntity>> hh) {
                String fileName = "";
                // One specific building id reads poi_category_hlha.txt, and every other id reads
                // poi_category.txt. buildingId must be non-null because equals is called on it.
                if (buildingId.equals("07550070")) {
                    fileName = "poi_category_hlha.txt";
                } else {
                    fileName = "poi_category.txt";
                }
                List<IndoorStoreEntity> indoorStoreEntities = MallUtils.loadIndoorStores(CoreApp.getAppContext(), fileName);
                hh.onNext(indoorStoreEntities);
                hh.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<IndoorStoreEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors from reading or parsing the store file reach the caller only as
                        // this fixed message.
                        callback.onFailure("解析异常");
                    }

                    @Override
                    public void onNext(List<IndoorStoreEntity> indoorStoreEntities) {
                        deliver(indoorStoreEntities);
                    }

                    public void deliver(List<IndoorStoreEntity> indoorStoreEntities) {
                        callback.onSuccess(indoorStoreEntities);
                    }
                });
    }

    @Override
    public void locateCurrent(LatLng latLng, final ResultCallback callback) {
        // A zero in either coordinate counts as no position. For example, (22.5, 0) fails here
        // without any geocode request.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            callback.onFailure("没有获取到当前位置信息.");
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        AddressHelper.reverseGeocode(latLonPoint, CoreApp.getAppContext(), new AddressHelper.TipCallback() {
            @Override
            public void onResult(Tip tip) {
                // The geocoded address name is overwritten with the fixed 我的位置 label before it is
                // passed on.
                tip.setAddrName("我的位置");
                callback.onSuccess(tip);
            }
        });
    }

    @Override
    public void saveSearchTip(final Tip tip, final List<Tip> tips, final String floorId, final IndoorSearchFragment.ActionCallback<Tip> callback) {
        // The work runs on a new plain thread, so callback.onAction fires off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 已存在则更新保存时间，否则新增记录
                boolean existed = false;
                if (tips != null) {

                    for (int j = 0; j < tips.size(); j++) {
                        Tip tip1 = (Tip) tips.get(j);
                        // Matching uses only the POI id, so a tip with a different name but the
                        // same id counts as existing. Each entry in tips needs a non-null POI id.
                        if (tip1.getPoiID().equals(tip.getPoiID())) {
                            existed = true;
                            break;
                        }
                    }
                }

                // onAction's second argument tells callers what happened: 1 means an existing
                // record's time was updated, 0 means a new record was inserted.
                if (existed) {
                    DbUtils.updateTipSaveTime(tip, 1, floorId);
                    callback.onAction(tip, 1);
                } else {
                    DbUtils.saveTip(tip, floorId);
                    callback.onAction(tip, 0);
                }

            }
        }).start();

    }


}

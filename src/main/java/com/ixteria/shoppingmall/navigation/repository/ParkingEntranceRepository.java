/*
 * Resolves parking and entrance locations into Tip objects for navigation. It reverse geocodes a
 * map POI, asks the mall API for nearby entrances and parking-spot totals, turns an entrance
 * response into an indoor and outdoor pair of tips, and matches a tip to a POI on its indoor
 * floor. The network calls return Observables wrapped with the shared scheduler and result
 * transformers. The conversions run on the io scheduler and report to a ResultCallback from the
 * Android main thread. No state is kept between calls.
 */
package com.ixteria.shoppingmall.navigation.repository;

import android.text.TextUtils;

import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.entity.Tip;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class ParkingEntranceRepository implements NavigationContract.NearbyModel {

    @Override
    public void resolvePoiTip(final Poi poi, final ResultCallback callback) {
        // Reverse geocodes the POI's coordinate. A null geocoding result is not treated as a
        // failure: a tip is built from the POI itself, so onSuccess fires in both branches.
        AddressHelper.reverseGeocode(new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude), CoreApp.getAppContext(), new AddressHelper.TipCallback() {
            @Override
            public void onResult(Tip data) {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    // In the fallback tip the POI name serves as both address name and detail, and
                    // the coordinates are copied unchanged from the POI.
                    Tip tip = new Tip();
                    tip.setAddrName(poi.getName());
                    tip.setLat(poi.getCoordinate().latitude);
                    tip.setLng(poi.getCoordinate().longitude);
                    tip.setAddrDetail(poi.getName());
                    callback.onSuccess(tip);
                }
            }
        });
    }

    @Override
    public Observable<NearbyInletAndOutletEntity> getNearbyEntrances(String indoorId, double lng, double lat, int type, String floorName) {
        // The request parameters carry the building id, coordinates and the type under the indoor
        // key. The floorName value is sent under the floorNum key, and only when it is non-empty,
        // so a null or empty name sends no floor filter at all.
        Map<String, Object> map = new HashMap();
        map.put("buildingId", indoorId);
        map.put("xLng", lng);
        map.put("yLat", lat);
        map.put("indoor", type);
        if (!TextUtils.isEmpty(floorName)) {
            map.put("floorNum", floorName);
        }
        return RetrofitFactory.create(MallApi.class)
                .getNearbyInletOutlet(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public Observable<CarTotalEntity> getCarTotal(String spotId) {
        // Requests the parking-spot summary for one spot id through the same transformers as the
        // other API calls.
        return RetrofitFactory.create(MallApi.class)
                .getParkSpotSummary(spotId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public void buildEntranceTips(final NearbyInletAndOutletEntity content, final int type, final ResultCallback callback) {
        Observable.create(new Observable.OnSubscribe<List<Tip>>() {
            @Override
            public void call(Subscriber<? super List<Tip>> subscriber) {
                List<Tip> tips = new ArrayList<>();
                Tip tip_out = new Tip();
                Tip tip_indoor = new Tip();
                NearbyInletAndOutletEntity.InletAndOutletEntity point = null;
                // Type 1 selects the car entry and any other value selects the walk entry. A
                // missing entry makes the reads below throw, which is routed to onError.
                if (type == 1) {
                    point = content.getCarEntry();
                } else {
                    point = content.getWalkEntry();
                }
                // The outdoor tip (map_type 1) uses the entry's outside latitude and longitude.
                tip_out.setLat(point.getOutLat());
                tip_out.setLng(point.getOutLng());
                tip_out.setAddrName(point.getEntryName());
                tip_out.setMap_type(1);
                // The indoor tip takes its lat from IndoorX and its lng from IndoorY. coordType 1
                // marks these as values that locateTipOnFloor converts through adapter.toLatLng
                // before matching.
                tip_indoor.setLat(point.getIndoorX());

                tip_indoor.setLng(point.getIndoorY());
                tip_indoor.setFloorName(point.getFloorName());
                tip_indoor.setFloorNumber(point.getFloorNum());
                tip_indoor.setFloorId(point.getFloorId());
                tip_indoor.setAddrName(point.getEntryName());
                tip_indoor.setMap_type(0);
                tip_indoor.setCoordType(1);
                // The list always holds two tips in fixed order: index 0 is the indoor tip and
                // index 1 is the outdoor tip.
                tips.add(tip_indoor);
                tips.add(tip_out);
                subscriber.onNext(tips);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while building the tips reaches here and is
                        // reported with a fixed message.
                        callback.onFailure("解析异常");
                    }

                    public void onNext(List<Tip> tips) {
                        callback.onSuccess(tips);
                    }
                });
    }

    @Override
    public void locateTipOnFloor(final IndoorMapAdapter adapter, final Tip target, final ResultCallback callback) {
        // Returns without calling the callback when the adapter or target is null, or when the
        // target's floor has no POI list.
        if (adapter == null || target == null) {
            return;
        }
        final List<BRTPoi> pois = adapter.getPoiList(target.getFloorNumber());
        if (pois == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Tip>() {
            @Override
            public void call(Subscriber<? super Tip> subscriber) {
                // Tips with coordType 1 are converted through the adapter before comparison; other
                // tips are compared with their stored lat/lng.
                double latitude = target.getLat();
                double longitude = target.getLng();
                if (target.getCoordType() == 1) {
                    LatLng latLng = adapter.toLatLng(target.getLat(), target.getLng());
                    latitude = latLng.getLatitude();
                    longitude = latLng.getLongitude();
                }
                Tip onFloorTip = null;
                // Matching uses exact double equality on both coordinates, and the first POI that
                // matches wins. A point that differs in the last decimal place does not match.
                for (int i = 0; i < pois.size(); i++) {
                    if (pois.get(i).getPoint().getLatitude() == latitude && pois.get(i).getPoint().getLongitude() == longitude) {
                        onFloorTip = MallUtils.tipFromBrtPoi(pois.get(i));
                        break;
                    }
                }
                if (onFloorTip != null) {
                    // The matched tip takes its floor id and name from the floor info of its own
                    // floor number, when that info exists.
                    BRTFloorInfo floor_info = adapter.getFloorInfo(onFloorTip.getFloorNumber());
                    if (floor_info != null) {
                        onFloorTip.setFloorId(floor_info.getMapID());
                        onFloorTip.setFloorName(floor_info.getFloorName());
                    }
                }
                // With no match the original target is delivered unchanged, so onSuccess fires
                // either way.
                if (onFloorTip != null) {
                    subscriber.onNext(onFloorTip);
                } else {
                    subscriber.onNext(target);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Tip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("解析异常");
                    }

                    public void onNext(Tip tip) {
                        callback.onSuccess(tip);
                    }
                });
    }
}

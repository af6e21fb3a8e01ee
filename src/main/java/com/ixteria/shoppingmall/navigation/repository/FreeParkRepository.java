package com.ixteria.shoppingmall.navigation.repository;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import rx.Observable;

/**
 * Fetches the free short-term parking spot of a building nearest to lat/lng on a floor, through
 * the shared schedulers and result handling.
 */
public class FreeParkRepository implements NavigationContract.FreeParkModel {
    @Override
    public Observable<FreeShortParkEntity> getFreeShortPark(String buildingId, double lat, double lng, int floorNum) {
        return RetrofitFactory.create(MallApi.class)
                .getFreeShortParkSpots(buildingId, lat, lng, floorNum)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }
}

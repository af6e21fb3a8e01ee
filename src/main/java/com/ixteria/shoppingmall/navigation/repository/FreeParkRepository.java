package com.ixteria.shoppingmall.navigation.repository;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import rx.b_2;

/**
 * Fetches free short-term parking spots for a building within distance of lng/lat, through the
 * shared schedulers and result handling.
 */
public class FreeParkRepository implements NavigationContract.FreeParkModel {
    @Override
    public b_2<FreeShortParkEntity> getFreeShortPark(String buildingId, double lng, double lat, int distance) {
        return RetrofitFactory.create3(MallApi.class)
                .getFreeShortParkSpots(buildingId, lng, lat, distance)
                .a(RxUtils.applySchedulers())
                .a(RxUtils.handleResult());
    }
}

/*
 * Sends a floor id to MallApi.cancelParkOrder and returns the result as an Observable composed
 * with RxUtils.applySchedulers and handleResult. Nothing is sent until it is subscribed.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

public class ParkingSpotRepository implements NavigationContract.CarModel {
    @Override
    public rx.Observable<Object> getParkingSpot(String floorId) {

        return RetrofitFactory.create(MallApi.class)
                .cancelParkOrder(floorId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }


}

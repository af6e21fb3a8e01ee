/*
 * Fetches ShopDetailEntity items from MallApi.getAllBuildings and returns them as an Observable
 * composed with RxUtils.applySchedulers and handleResult. The request runs only when a caller
 * subscribes.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.List;

public class ShopDetailRepository implements NavigationContract.ShopModel {

    @Override
    public rx.Observable<List<ShopDetailEntity>> getShopDetails() {

        return RetrofitFactory.create(MallApi.class)
                .getAllBuildings()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }
}

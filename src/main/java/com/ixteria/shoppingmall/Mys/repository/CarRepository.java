/*
 * Implements MysContract.CarApi by mapping each call onto one MallApi request. The service comes
 * from RetrofitFactory.create on every call. Every result is composed with RxUtils.applySchedulers
 * and then RxUtils.handleResult, in that order, the same chain used by the other repositories
 * here.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class CarRepository implements MysContract.CarApi {
	/**
	 * The parking order for the given id comes from getParkOrder.
	 */
	@Override
	public Observable<CarPot> getCarPot(String id) {
		return RetrofitFactory.create(MallApi.class).getParkOrder(id).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<List<CarsBean>> getCarList() {
		return RetrofitFactory.create(MallApi.class).getUserCars().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * The id is passed to deleteUserCar unchanged. The result is typed only as Object.
	 */
	@Override
	public Observable<Object> deleteCar(String id) {
		return RetrofitFactory.create(MallApi.class).deleteUserCar(id).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<Object> saveCar(Map map) {
		// The map goes to addUserCar unchanged, so its keys are set entirely by the caller.
		return RetrofitFactory.create(MallApi.class).addUserCar(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<CarInfoEntity> getCarInfo(String oid, String cid) {
		// oid is passed before cid, matching the argument order of MallApi.getCarPosition.
		return RetrofitFactory.create(MallApi.class).getCarPosition(oid, cid).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}
}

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

/**
 * Implements MysContract.CarApi over MallApi. Every call builds the service through
 * RetrofitFactory, then applies RxUtils.applySchedulers followed by RxUtils.handleResult, the same
 * chain every repository here uses.
 */
public class CarRepository implements MysContract.CarApi {
	@Override
	public rx.b_2<CarPot> getCarPot(String id) {
		return RetrofitFactory.create(MallApi.class).getCarPot(id).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<List<CarsBean>> getCarList() {
		return RetrofitFactory.create(MallApi.class).getCars().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> deleteCar(String id) {
		return RetrofitFactory.create(MallApi.class).deleteCar(id).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> saveCar(Map map) {
		// The map goes to saveCar unchanged, so its keys are set entirely by the caller.
		return RetrofitFactory.create(MallApi.class).saveCar(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<CarInfoEntity> getCarInfo(String oid, String cid) {
		// oid is passed before cid, matching the argument order of MallApi.getCarInfo.
		return RetrofitFactory.create(MallApi.class).getCarInfo(oid, cid).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}
}

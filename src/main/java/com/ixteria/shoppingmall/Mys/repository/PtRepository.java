/*
 * Implements MysContract.PtApi with two paged MallApi reads that both return PtData. Each goes
 * through RetrofitFactory and is composed with RxUtils.applySchedulers and then
 * RxUtils.handleResult.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.PtData;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import rx.Observable;

public class PtRepository implements MysContract.PtApi {
	/**
	 * pageNum and all are passed unchanged, in that order, to getUserPurchases.
	 */
	@Override
	public Observable<PtData> getPtData(int pageNum, int all) {
		return RetrofitFactory.create(MallApi.class).getUserPurchases(pageNum, all).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<PtData> getPtDataAlt(int pageNum, int all) {
		// Takes the same arguments as getPtData but calls getUserCoupons.
		return RetrofitFactory.create(MallApi.class).getUserCoupons(pageNum, all).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}
}

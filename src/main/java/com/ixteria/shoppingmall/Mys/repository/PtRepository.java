package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.PtData;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

/**
 * Implements MysContract.PtApi with the shared RetrofitFactory, applySchedulers and handleResult
 * chain.
 */
public class PtRepository implements MysContract.PtApi {
	@Override
	public rx.b_2<PtData> getPtData(int pageNum, int all) {
		return RetrofitFactory.create(MallApi.class).getPtData(pageNum, all).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<PtData> getPtDataAlt(int pageNum, int all) {
		// Takes the same arguments as getPtData but calls getPtDataAlt.
		return RetrofitFactory.create(MallApi.class).getPtDataAlt(pageNum, all).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}
}

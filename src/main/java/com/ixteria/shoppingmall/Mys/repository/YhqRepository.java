package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.bean.MysYhqBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

/**
 * Implements MysContract.YhqApi with the shared RetrofitFactory, applySchedulers and handleResult
 * chain.
 */
public class YhqRepository implements MysContract.YhqApi {
	@Override
	public rx.b_2<MysYhqBean> getYhqList(int pageNum, String tag, int all, int user) {
		// All four arguments are forwarded in order, and no defaults are applied here.
		return RetrofitFactory.create(MallApi.class).getYhqList(pageNum, tag, all, user).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<MysYhq> getYhq(String id) {
		return RetrofitFactory.create(MallApi.class).getYhq(id).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

}

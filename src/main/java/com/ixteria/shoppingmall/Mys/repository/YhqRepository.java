/*
 * Implements MysContract.YhqApi with a paged list read and a single-item read, both from MallApi
 * through RetrofitFactory. Both are composed with RxUtils.applySchedulers and then
 * RxUtils.handleResult.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.bean.MysYhqBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import rx.Observable;

public class YhqRepository implements MysContract.YhqApi {
	/**
	 * The four arguments go to getCodeLibraryPage in the same order: pageNum, tag, all, user.
	 */
	@Override
	public Observable<MysYhqBean> getYhqList(int pageNum, String tag, int all, int user) {
		return RetrofitFactory.create(MallApi.class).getCodeLibraryPage(pageNum, tag, all, user).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * One coupon is looked up by id through findCodeLibraryById and returned as a MysYhq.
	 */
	@Override
	public Observable<MysYhq> getYhq(String id) {
		return RetrofitFactory.create(MallApi.class).findCodeLibraryById(id).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

}

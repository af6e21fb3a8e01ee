/*
 * Implements MysContract.UserApi for user profile, counters, avatar upload and the client id. Each
 * method sends one MallApi request built through RetrofitFactory and composes
 * RxUtils.applySchedulers and then RxUtils.handleResult.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;

public class UserRepository implements MysContract.UserApi {
	/**
	 * Takes no arguments. The request carries no user id from here.
	 */
	@Override
	public Observable<UserData> getUserData() {
		return RetrofitFactory.create(MallApi.class).getUserInfo().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<Object> postUserMap(Map map) {
		// This is the same updateUserInfo call as MiscRepository.resetPassword.
		return RetrofitFactory.create(MallApi.class).updateUserInfo(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * Returned as a PtQBean from getUserPurchaseCount.
	 */
	@Override
	public Observable<PtQBean> getPtQuery() {
		return RetrofitFactory.create(MallApi.class).getUserPurchaseCount().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * The message count comes from getMessagesCount as a MsgCount.
	 */
	@Override
	public Observable<MsgCount> getMsgCount() {
		return RetrofitFactory.create(MallApi.class).getMessagesCount().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<PhotoUrl> uploadPhoto(MultipartBody.Part file) {
		// The file part is handed to uploadUserLogo unchanged.
		return RetrofitFactory.create(MallApi.class).uploadUserLogo(file).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<Object> postUserMapAlt(Map map) {
		// Goes to updateClientId, not updateUserInfo as postUserMap does.
		return RetrofitFactory.create(MallApi.class).updateClientId(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}
}

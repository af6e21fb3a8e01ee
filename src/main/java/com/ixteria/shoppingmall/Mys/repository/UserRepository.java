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

import okhttp3.w;

/**
 * Implements MysContract.UserApi with the shared RetrofitFactory, applySchedulers and handleResult
 * chain.
 */
public class UserRepository implements MysContract.UserApi {
	@Override
	public rx.b_2<UserData> getUserData() {
		return RetrofitFactory.create(MallApi.class).getUserData().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> postUserMap(Map map) {
		// This is the same submitForm call as MiscRepository.postMiscByMap.
		return RetrofitFactory.create(MallApi.class).submitForm(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<PtQBean> getPtQuery() {
		return RetrofitFactory.create(MallApi.class).getPtQuery().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<MsgCount> getMsgCount() {
		return RetrofitFactory.create(MallApi.class).getMsgCount().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<PhotoUrl> uploadPhoto(w.b_2 file) {
		// The file part is handed to uploadPhoto unchanged.
		return RetrofitFactory.create(MallApi.class).uploadPhoto(file).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> postUserMapAlt(Map map) {
		// Goes to submitUserInfo, not submitForm as postUserMap does.
		return RetrofitFactory.create(MallApi.class).submitUserInfo(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}
}

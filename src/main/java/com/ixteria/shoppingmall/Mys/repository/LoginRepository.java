/*
 * Implements MysContract.LoginApi. Each method sends one MallApi request built through
 * RetrofitFactory and returns it wrapped in RxUtils.applySchedulers and then RxUtils.handleResult.
 * Some methods pass the caller's map straight through. loginByAuthCode and loginByWeixin build
 * their maps from fixed keys instead.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LoginRepository implements MysContract.LoginApi {
	@Override
	public Observable<Object> sendVerifyCode(Map map) {
		// Uses the same MallApi.sendAuthCode call as MiscRepository.sendSmsCode.
		return RetrofitFactory.create(MallApi.class).sendAuthCode(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<LoginBean> loginByPassword(Map map) {
		return RetrofitFactory.create(MallApi.class).loginWithParams(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * The caller's map goes to MallApi.login as is, and the caller supplies every key.
	 */
	@Override
	public Observable<LoginBean> loginByCode(Map map) {
		return RetrofitFactory.create(MallApi.class).login(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<LoginBean> loginByAuthCode(String phoneNO, String authCode, String inviteCode) {
		// These key names are what bindMobile receives. Note that inviteCode travels under
		// "id".
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", phoneNO);
		map.put("authCode", authCode);
		map.put("id", inviteCode);
		return RetrofitFactory.create(MallApi.class).bindMobile(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<LoginBean> loginByWeixin(String code) {
		// Only the code varies. thirdPartyType is always the literal "weixin".
		Map<String, Object> map = new HashMap<>();
		map.put("thirdPartyCode", code);
		map.put("thirdPartyType", "weixin");
		return RetrofitFactory.create(MallApi.class).loginByThirdParty(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<BaseBean> uploadLocation(Map map) {
		return RetrofitFactory.create(MallApi.class).saveUserAddress(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

}

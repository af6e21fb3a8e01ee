/*
 * Implements MysContract.MiscApi by forwarding each call to one MallApi endpoint. Each goes
 * through RetrofitFactory with RxUtils.applySchedulers and then RxUtils.handleResult applied.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.Map;

import rx.Observable;

public class MiscRepository implements MysContract.MiscApi {

	@Override
	public Observable<Object> sendSmsCode(Map map) {
		// This is the same sendAuthCode call as LoginRepository.sendVerifyCode.
		return RetrofitFactory.create(MallApi.class).sendAuthCode(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<Object> resetPassword(Map map) {
		// updateUserInfo is also behind UserRepository.postUserMap.
		return RetrofitFactory.create(MallApi.class).updateUserInfo(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * This method's map goes to changePassword, whereas resetPassword above sends its map to
	 * updateUserInfo.
	 */
	@Override
	public Observable<Object> postMiscByParams(Map map) {
		return RetrofitFactory.create(MallApi.class).changePassword(map).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<Object> logout() {
		return RetrofitFactory.create(MallApi.class).logout().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	@Override
	public Observable<UpdateInfo> getAppVersion(String currentVersionName) {
		return RetrofitFactory.create(MallApi.class).getLastVersion("android", currentVersionName).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());

	}
}

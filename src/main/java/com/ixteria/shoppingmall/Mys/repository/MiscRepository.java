package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.Map;

/**
 * Implements MysContract.MiscApi with the shared RetrofitFactory, applySchedulers and handleResult
 * chain.
 */
public class MiscRepository implements MysContract.MiscApi {

	@Override
	public rx.b_2<Object> postMisc(Map map) {
		// This is the same updateInfo call as LoginRepository.updateUserInfo.
		return RetrofitFactory.create(MallApi.class).updateInfo(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> postMiscByMap(Map map) {
		// submitForm is also behind UserRepository.postUserMap.
		return RetrofitFactory.create(MallApi.class).submitForm(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> postMiscByParams(Map map) {
		return RetrofitFactory.create(MallApi.class).submitParams(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Object> getMiscInfo() {
		return RetrofitFactory.create(MallApi.class).getMiscInfo().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<UpdateInfo> getAppVersion(String currentVersionName) {
		// The platform argument is always "android" and is paired with the caller's version name.
		return RetrofitFactory.create(MallApi.class).checkVersion("android", currentVersionName).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());

	}
}

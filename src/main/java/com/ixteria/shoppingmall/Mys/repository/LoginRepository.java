package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements MysContract.LoginApi. Each call uses the same RetrofitFactory, applySchedulers and
 * handleResult chain as the other repositories.
 */
public class LoginRepository implements MysContract.LoginApi {
	@Override
	public rx.b_2<Object> updateUserInfo(Map map) {
		// Uses the same MallApi.updateInfo call as MiscRepository.postMisc.
		return RetrofitFactory.create(MallApi.class).updateInfo(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<LoginBean> loginByPassword(Map map) {
		return RetrofitFactory.create(MallApi.class).loginByPassword(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<LoginBean> loginByCode(Map map) {
		return RetrofitFactory.create(MallApi.class).loginByCode(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<LoginBean> loginByAuthCode(String phoneNO, String authCode, String inviteCode) {
		// These key names are what loginByAuthCode receives. Note that inviteCode travels under
		// "id".
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", phoneNO);
		map.put("authCode", authCode);
		map.put("id", inviteCode);
		return RetrofitFactory.create(MallApi.class).loginByAuthCode(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<LoginBean> loginByWeixin(String code) {
		// The WeChat code goes under "thirdPartyCode" with the type fixed to "weixin", through the
		// shared loginByThirdParty call.
		Map<String, Object> map = new HashMap<>();
		map.put("thirdPartyCode", code);
		map.put("thirdPartyType", "weixin");
		return RetrofitFactory.create(MallApi.class).loginByThirdParty(map).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

}

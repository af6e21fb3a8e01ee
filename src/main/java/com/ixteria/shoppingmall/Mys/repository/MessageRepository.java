/*
 * Implements MysContract.MessageApi with three MallApi reads. Each is built through
 * RetrofitFactory and passed through RxUtils.applySchedulers and then RxUtils.handleResult.
 */
package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.bean.MsgThreeCateBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.List;

import rx.Observable;

public class MessageRepository implements MysContract.MessageApi {
	@Override
	public Observable<List<MessageBean>> getMessageList() {
		return RetrofitFactory.create(MallApi.class).getMessages().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * type, page and all are forwarded in that order to getMessagesByType, and the result is a
	 * paged MsgThreeCateBean.
	 */
	@Override
	public Observable<MsgThreeCateBean> getMessageCategory(String type, int page, int all) {
		return RetrofitFactory.create(MallApi.class).getMessagesByType(type, page, all).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

	/**
	 * A single message is fetched by id through getMessageDetails.
	 */
	@Override
	public Observable<Message> getMessage(String id) {
		return RetrofitFactory.create(MallApi.class).getMessageDetails(id).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult());
	}

}

package com.ixteria.shoppingmall.Mys.repository;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.bean.MsgThreeCateBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;

import java.util.List;

/**
 * Implements MysContract.MessageApi with the shared RetrofitFactory, applySchedulers and
 * handleResult chain.
 */
public class MessageRepository implements MysContract.MessageApi {
	@Override
	public rx.b_2<List<MessageBean>> getMessageList() {
		return RetrofitFactory.create(MallApi.class).getMessageList().a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<MsgThreeCateBean> getMessageCategory(String type, int page, int all) {
		// type, page and all are forwarded in this order. No paging state is kept here, so the
		// caller tracks the page.
		return RetrofitFactory.create(MallApi.class).getMessageCategory(type, page, all).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

	@Override
	public rx.b_2<Message> getMessage(String id) {
		return RetrofitFactory.create(MallApi.class).getMessage(id).a(RxUtils.applySchedulers()).a(RxUtils.handleResult());
	}

}

/*
 * Declares a car-lot message screen that implements MysContract.CarLotView, with every view
 * callback left empty. getLayoutId returns 0, and createPresenter delegates to onDeleteKey, which
 * returns null, so this class builds no presenter and names no layout resource.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.os.Bundle;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;

import java.util.List;

public class MysCarMsgActivity extends BaseActivity implements MysContract.CarLotView {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return onDeleteKey();
    }

    protected CarLotPresenter onDeleteKey() {
        return null;
    }

    @Override
    public void showMessages(List<MessageBean> messageList) {

    }

    @Override
    public void showUserMessage(List<CarLotItem> carLotList) {

    }

    @Override
    public void showMessage(Message message) {

    }

    @Override
    public void showError(int count) {

    }
}

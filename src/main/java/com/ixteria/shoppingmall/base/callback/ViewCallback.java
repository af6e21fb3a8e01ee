package com.ixteria.shoppingmall.base.callback;

public interface ViewCallback {

    void showProgress(String errorMsg);

    void onMessage(String msg);

    void dismissLoading();
}

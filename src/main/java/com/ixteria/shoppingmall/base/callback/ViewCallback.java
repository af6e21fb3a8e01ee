package com.ixteria.shoppingmall.base.callback;

public interface ViewCallback {

    void onError(String errorMsg);

    void onMessage(String msg);

    void dismissLoading();
}

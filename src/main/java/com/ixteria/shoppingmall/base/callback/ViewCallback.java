/*
 * Callbacks a screen exposes for showing progress, messages, and dismissing loading.
 */
package com.ixteria.shoppingmall.base.callback;

public interface ViewCallback {

    void showProgress(String msg);

    void onMessage(String msg);

    void dismissLoading();
}

/*
 * Base Rx subscriber that sends each value to onSuccess and maps every error to a numeric code and
 * message for onFailure. It calls onFinish after both completion and error. The success code set
 * defined here is also what RxUtils.handleResult checks.
 */
package com.ixteria.shoppingmall.network.rx;

import com.google.gson.JsonParseException;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.network.error.ApiException;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashSet;

import netty.NettyClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {


    public static int defaultErrorCode = -1;

    /**
     * Codes 0 and 1018 are treated as success by RxUtils.handleResult; other codes become
     * ApiException.
     */
    public static HashSet<Integer> successCodes = new HashSet<>();

    static {
        successCodes.add(0);
        successCodes.add(1018);
    }

    public abstract void onSuccess(T t);

    public void onFinish() {
    }

    public void onFailure(int code, String message) {
    }

    @Override
    public void onCompleted() {
        onFinish();

    }

    @Override
    public void onError(Throwable error) {
        String errorMsg = "";
        // -200 stays the code for connection and EOF errors, which leave it unchanged.
        int code = -200;
        if (error instanceof SocketTimeoutException
                || error instanceof ConnectTimeoutException) {

            errorMsg = "连接超时";
            code = -300;
            error.printStackTrace();

        } else if (error instanceof ConnectException
                || error instanceof SocketException) {

            errorMsg = "网络连接错误";
            // code 未知，包括系统当前没有网络痛统一使用-200
        } else if (error instanceof EOFException) {

            errorMsg = "服务器错误";
            // 服务器错误统一使用-200
        } else if (error instanceof HttpException) {

            HttpException httpEx = (HttpException) error;
            // The HTTP status, e.g. 404 or 500, becomes the code, and this branch alone shows a
            // toast.
            code = httpEx.code();
            errorMsg = "网络错误,请检查网络连接";
            ToastUtils.showToast(CoreApp.getAppContext(), errorMsg);
        } else if (error instanceof JSONException
                || error instanceof JsonParseException) {

            code = 1000;
            errorMsg = "数据解析错误";
            // 返回json解析异常
        } else if (error instanceof ApiException) {
            ApiException apiException = ((ApiException) error);
            // Status -1002 also resets the Netty group state before the failure is reported.
            if (apiException.getStatus() == -1002) {
                NettyClient.getInstance().getGroupManager().resetGroup();
            }
            errorMsg = apiException.getResultMsg();
            code = apiException.getStatus();
        } else {
            // Unrecognised errors get -100 with an empty message.
            code = -100;
        }

        // onFailure runs before onFinish, so failure handling sees state before any shared
        // cleanup.
        onFailure(code, errorMsg);

        onFinish();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}

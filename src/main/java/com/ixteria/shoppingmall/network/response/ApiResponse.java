package com.ixteria.shoppingmall.network.response;

/**
 * Envelope of every MallApi response: code 0 or 1018 means success (see RxUtils.handleResult),
 * result holds the payload.
 */
public class ApiResponse<T> {

    private int code;

    private String msg;

    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}

package com.ixteria.shoppingmall.base;

/**
 * Result of an asynchronous lookup: the data, or a message telling why there is none.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String errorMsg);
}

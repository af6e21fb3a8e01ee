/*
 * Rx transformers for API calls. One moves the work to the IO scheduler and delivers results on
 * the Android main thread. The other unwraps ApiResponse, emitting the result on a success code or
 * failing with ApiException otherwise. That exception then reaches BaseSubscriber.onError.
 */
package com.ixteria.shoppingmall.network.rx;

import com.ixteria.shoppingmall.network.error.ApiException;
import com.ixteria.shoppingmall.network.response.ApiResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * 线程调度
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // subscribeOn places the upstream network call on IO, and observeOn moves callbacks to the
        // main thread.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 对返回结果进行判断
     */
    public static <T> Observable.Transformer<ApiResponse<T>, T> handleResult() {
        return httpResponseObservable -> httpResponseObservable
                .flatMap(new Func1<ApiResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(ApiResponse<T> response) {
                        return mapResponse(response);
                    }

                    public Observable<T> mapResponse(ApiResponse<T> response) {
                        // A response code of 0 or 1018 passes; e.g. code 2001 becomes
                        // ApiException(2001, msg).
                        if (BaseSubscriber.successCodes.contains(response.getCode())) {
                            return createObservable(response
                                    .getResult());
                        } else {
                            return Observable.error(new ApiException(response.getCode(), response.getMsg()));
                        }
                    }
                });
    }

    /**
     * Emits the single value then completes; an exception thrown from a downstream onNext is sent
     * to onError instead.
     */
    public static <T> Observable<T> createObservable(T data) {
        return Observable
                .create(subscriber -> {
                    try {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                });
    }
}

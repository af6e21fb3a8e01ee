/*
 * Holds an OkHttp call, the callback for its response and the params it was built from, so a
 * caller can enqueue the call at most once and cancel it afterwards.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RequestHandler<T> {

    private final Call call;

    private final Callback callback;

    private final T params;

    private boolean isExecuted = false;

    private boolean isCanceled = false;

    public RequestHandler(T params, Call call, Callback callback) {
        this.call = call;
        this.callback = callback;
        this.params = params;
    }

    public void start() {
        if(!isExecuted){
            isExecuted = true;
            call.enqueue(callback);
        }
    }


    public void cancel() {
        // Cancelling before start() or a second time does nothing; with a null call the canceled
        // flag stays false.
        if(!isExecuted || isCanceled){
            return;
        }
        if(call != null){
            call.cancel();
            isCanceled = true;
        }
    }

    public T getParams() {
        return params;
    }
}

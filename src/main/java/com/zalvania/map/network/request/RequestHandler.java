package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class RequestHandler<T> {

    private final e call;

    private final f callback;

    private final T params;

    private boolean isExecuted = false;

    private boolean isCanceled = false;

    public RequestHandler(T params, e call, f callback) {
        this.call = call;
        this.callback = callback;
        this.params = params;
    }

    public void start() {
        if(!isExecuted){
            isExecuted = true;
            call.a(callback);
        }
    }


    public void cancel() {
        if(!isExecuted || isCanceled){
            return;
        }
        if(call != null){
            call.c();
            isCanceled = true;
        }
    }

    public T getParams() {
        return params;
    }
}

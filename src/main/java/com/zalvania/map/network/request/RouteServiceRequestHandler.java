package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class RouteServiceRequestHandler extends RequestHandler<RouteServiceParams> {

    public RouteServiceRequestHandler(RouteServiceParams params, e call, f callback) {
        super(params, call, callback);
    }
}

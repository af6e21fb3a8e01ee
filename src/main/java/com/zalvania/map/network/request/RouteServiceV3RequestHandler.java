package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class RouteServiceV3RequestHandler extends RequestHandler<RouteServiceV3Params> {

    public RouteServiceV3RequestHandler(RouteServiceV3Params params, e call, f callback) {
        super(params, call, callback);
    }
}

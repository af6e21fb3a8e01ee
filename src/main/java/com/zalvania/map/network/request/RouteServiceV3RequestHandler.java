/*
 * Request handler typed to RouteServiceV3Params; start and cancel come unchanged from
 * RequestHandler, adding no behaviour.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RouteServiceV3RequestHandler extends RequestHandler<RouteServiceV3Params> {

    public RouteServiceV3RequestHandler(RouteServiceV3Params params, Call call, Callback callback) {
        super(params, call, callback);
    }
}

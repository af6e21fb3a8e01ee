/*
 * Request handler typed to RouteServiceParams; start and cancel come unchanged from
 * RequestHandler.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RouteServiceRequestHandler extends RequestHandler<RouteServiceParams> {

    public RouteServiceRequestHandler(RouteServiceParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}

/*
 * Reports a route request: the parsed route with its JSON, or an error.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceResult;

public interface RouteServiceCallback {
    void onFinish(RouteServiceResult result, String json);

    void onError(int errorCode, Exception e);
}

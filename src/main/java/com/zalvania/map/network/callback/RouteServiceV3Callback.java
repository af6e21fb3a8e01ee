/*
 * Reports a multi-stop route request: the parsed result with its JSON, or an error.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceV3Result;

public interface RouteServiceV3Callback {
    void onFinish(RouteServiceV3Result result, String json);

    void onError(int errorCode, Exception e);
}

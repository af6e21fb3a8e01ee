/*
 * Reports a buildings list request: the result with its JSON, or an error.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingsResult;

public interface BuildingsCallback {
    void onFinish(BuildingsResult result, String json);

    void onError(int errorCode, Exception e);
}

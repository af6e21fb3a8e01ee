/*
 * Reports a login request: the result with its JSON, or an error.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.LoginResult;

public interface LoginCallback {
    void onFinish(LoginResult result, String json);

    void onError(int errorCode, Exception e);
}

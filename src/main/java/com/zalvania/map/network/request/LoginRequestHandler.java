package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class LoginRequestHandler extends RequestHandler<LoginRequestParams> {

    public LoginRequestHandler(LoginRequestParams params, e call, f callback) {
        super(params, call, callback);
    }
}

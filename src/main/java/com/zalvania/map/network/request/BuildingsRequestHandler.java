package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class BuildingsRequestHandler extends RequestHandler<BuildingsRequestParams> {

    public BuildingsRequestHandler(BuildingsRequestParams params, e call, f callback) {
        super(params, call, callback);
    }
}

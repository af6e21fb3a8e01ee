package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class BuildingCBMRequestHandler extends RequestHandler<BuildingCBMParams> {

    public BuildingCBMRequestHandler(BuildingCBMParams params, e call, f callback) {
        super(params, call, callback);
    }
}

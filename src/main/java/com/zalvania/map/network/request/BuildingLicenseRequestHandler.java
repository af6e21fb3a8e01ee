package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class BuildingLicenseRequestHandler extends RequestHandler<BuildingLicenseRequestParams>{

    public BuildingLicenseRequestHandler(BuildingLicenseRequestParams params, e call, f callback) {
        super(params, call, callback);
    }
}

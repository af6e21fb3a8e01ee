/*
 * Request handler typed to BuildingCBMParams; start and cancel come unchanged from RequestHandler.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class BuildingCBMRequestHandler extends RequestHandler<BuildingCBMParams> {

    public BuildingCBMRequestHandler(BuildingCBMParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}

package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class BuildingTileSourceRequestHandler extends RequestHandler<BuildingTileSourceParams> {

    public BuildingTileSourceRequestHandler(BuildingTileSourceParams params, e call, f callback) {
        super(params, call, callback);
    }
}

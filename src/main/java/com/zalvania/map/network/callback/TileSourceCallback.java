/*
 * Reports a tile-source request: the parsed result with its raw JSON, or an error code.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingTileSourceResult;

public interface TileSourceCallback {
    void onFinish(BuildingTileSourceResult result, String json);

    void onError(int errorCode, Exception e);
}

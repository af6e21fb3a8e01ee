/*
 * Reports a building CBM request: the parsed result with its raw JSON, or an error code.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.building.BuildingCBMResult;

public interface BuildingCBMCallback {
    void onFinish(BuildingCBMResult result, String json);

    void onError(int errorCode, Exception e);
}

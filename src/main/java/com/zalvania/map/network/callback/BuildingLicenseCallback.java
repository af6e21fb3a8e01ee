/*
 * Reports a license request: the parsed result with its JSON, or an error code.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingLicenseResult;

public interface BuildingLicenseCallback {
    void onFinish(BuildingLicenseResult result, String json);

    void onError(int errorCode, Exception e);
}

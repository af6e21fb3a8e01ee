/*
 * Public fields naming the app key and the building for a license request.
 */
package com.zalvania.map.network.request;

public class BuildingLicenseRequestParams {
    public String appkey;

    public String buildingID;
}

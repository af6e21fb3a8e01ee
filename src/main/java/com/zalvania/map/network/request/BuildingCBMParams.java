/*
 * Public request fields for a building CBM query; BRTMapOnlineLoader sets buildingID, appkey and
 * license, and leaves token null.
 */
package com.zalvania.map.network.request;

public class BuildingCBMParams {
    public String buildingID;

    public String token;

    public String appkey;

    public String license;
}

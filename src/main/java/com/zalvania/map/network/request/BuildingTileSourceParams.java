/*
 * Same fields as the CBM params; BRTMapOnlineLoader likewise leaves token null.
 */
package com.zalvania.map.network.request;

public class BuildingTileSourceParams {
    public String buildingID;

    public String token;

    public String appkey;

    public String license;
}

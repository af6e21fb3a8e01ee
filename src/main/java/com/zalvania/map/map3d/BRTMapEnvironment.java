package com.zalvania.map.map3d;

import android.content.Context;

import com.zalvania.map.network.BRTMapHttpClient;
import com.mapbox.mapboxsdk.Mapbox;

/**
 * This class represent Map Environment, include sdk version and map server host
 */
public class BRTMapEnvironment {

    /**
     * SDK Version
     */
    public static final String SDK_VERSION = "2.0.3";

    /**
     * Init Map Environment
     *
     * @param context ApplicationContext
     */
    public static void initMapEnvironment(Context context) {
        //Fake Mapbox Key
        String mapboxKey = "pk.";
        // Mapbox needs this call before any map view is created, so call it once at app start.
        Mapbox.getInstance(context, mapboxKey);
    }

    /**
     * 指定地图数据服务器的host地址
     *
     * @param mapHostServer 地图数据服务器的host地址
     */
    public static void setMapServerHost(String mapHostServer) {
        // Both keep their own copy of the host; update them together so they stay in agreement.
        com.zalvania.mapsdk.BRTMapEnvironment.setMapServerHost(mapHostServer);
        BRTMapHttpClient.setMapServerHost(mapHostServer);
    }
}

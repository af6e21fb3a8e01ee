package com.zalvania.mapsdk.swig;

/*
 * Stand-in for the licence functions of the native libBRTMapSDK, which no registry serves and which
 * cannot load here. The licence check always refuses and no licence has an expiry date.
 */
public class IPMapSDKJNI {
    public static boolean checkValidity(String packageName, String authCode, String serverUrl) {
        return false;
    }

    public static String getExpiredDate(String packageName, String authCode, String serverUrl) {
        return "";
    }
}

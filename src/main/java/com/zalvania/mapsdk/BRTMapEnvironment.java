/*
 * Holds process-wide static settings for the map SDK: where map files live on disk, which display
 * language is chosen, and the server host from which service URLs are built. The root directory is
 * resolved lazily, and every per-building path is derived from it. setRootDirectoryForMapFiles
 * therefore has to run before the first path request if the default location is not wanted. All
 * state is in unsynchronized static fields shared by every caller.
 */
package com.zalvania.mapsdk;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

@SuppressWarnings("unused")
public class BRTMapEnvironment {

    static private final String MAPSDK_VERSION = "3.1.0";

    static private String mapFileRootDirectory = null;

    static private BRTMapLanguage mapLanguage = BRTMapLanguage.BRTSimplifiedChinese;

    static private String mapCustomLocale;

    static private String mapServerHost = "";

    public static void setRootDirectoryForMapFiles(String rootDirectory) {
        BRTMapEnvironment.mapFileRootDirectory = rootDirectory;
    }

    public static String getRootDirectoryForMapFiles() {

        // With no root set, the default is a BRTData folder on external storage, created on first
        // use; a later setter call replaces it.
        if (null == mapFileRootDirectory) {
            mapFileRootDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "BRTData";
            File mapFileRootDirectoryFile = new File(mapFileRootDirectory);
            if (!mapFileRootDirectoryFile.exists()) {
                boolean created = mapFileRootDirectoryFile.mkdirs();
                // The mkdirs result is checked only by this assert, which has no effect when
                // assertions are disabled.
                assert created;
            }

        }

        return mapFileRootDirectory;
    }


    public static String getDirectoryForBuilding(BRTBuilding brtBuilding) {
        // Paths nest as root, then city ID, then building ID; the overload below takes the two IDs
        // directly instead of a building object.
        File cityDir = new File(getRootDirectoryForMapFiles(), brtBuilding.getCityID());
        File f = new File(cityDir, brtBuilding.getBuildingID());

        return f.toString();
    }

    public static String getDirectoryForBuilding(String cityID, String buildingID) {
        File cityDir = new File(getRootDirectoryForMapFiles(), cityID);
        File f = new File(cityDir, buildingID);

        return f.toString();
    }


    public static void setMapLanguage(BRTMapLanguage customLanguage) {
        mapLanguage = customLanguage;
    }

    public static BRTMapLanguage getMapLanguage() {
        return mapLanguage;
    }

    public static void setMapCustomLanguage(String customLanguage) {
        // Choosing a custom locale also switches the language enum to BRTCustom, while
        // setMapLanguage leaves the stored locale untouched.
        mapLanguage = BRTMapLanguage.BRTCustom;
        mapCustomLocale = customLanguage;
    }

    public static String getMapCustomLocale() {
        return mapCustomLocale;
    }


    public static final String getSDKVersion() {
        return MAPSDK_VERSION;
    }


    public static String getMapServerHost() {
        return mapServerHost;
    }

    public static void setMapServerHost(String mapServerHost) {
        BRTMapEnvironment.mapServerHost = mapServerHost;
    }

    /**
     * 获取授权信息接口地址
     * @return url
     */
    public static String getLicenseURL(){
        // With no host configured, each URL getter returns an empty string rather than a bare
        // path. Otherwise the fixed path is appended directly, so a host ending in a slash gives a
        // double slash.
        return TextUtils.isEmpty(mapServerHost) ? "" : mapServerHost + "/app/user/building/license";
    }

    /**
     * 获取Beacon数据接口地址
     * @return url
     */
    public static String getBeaconDataURL(){
        return TextUtils.isEmpty(mapServerHost) ? "" : mapServerHost + "/data/zip/load/beacon/new";
    }

    /**
     * 获取地图数据接口地址
     * @return url
     */
    public static String getMapDataURL(){
        return TextUtils.isEmpty(mapServerHost) ? "" : mapServerHost + "/data/zip/load/mapdata/new";
    }

}

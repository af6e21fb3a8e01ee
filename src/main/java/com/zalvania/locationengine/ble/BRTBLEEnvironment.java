/*
 * Holds process-wide static settings for the BLE location SDK: a root directory for local files,
 * per-building subdirectories nested as root/cityID/buildingID, a fixed version string, and a map
 * server root from which the license and beacon-data URLs are built. The fields are plain statics,
 * so a root directory set before the first lookup replaces the external-storage default.
 */
package com.zalvania.locationengine.ble;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

public class BRTBLEEnvironment {

    /**
     * Root directory for sdk files
     */
    private static String rootDirectory = null;

    /**
     * Set the root directory path of sdk
     * @param rootDirectory The root directory path of sdk
     */
    public static void setRootDirectoryForFiles(String rootDirectory) {
        BRTBLEEnvironment.rootDirectory = rootDirectory;
    }

    /**
     * Get the root directory path of sdk
     * @return The root directory path of sdk
     */
    public static String getRootDirectoryForFiles() {
        // Only when no path was set, this defaults to the external storage path plus a trailing
        // separator and creates it if absent; a path given through the setter is returned as is,
        // without being created.
        if (rootDirectory == null) {
            rootDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "";
            File rootDir = new File(rootDirectory);
            if (!rootDir.exists()) {
                boolean bSuccess = rootDir.mkdirs();
                assert bSuccess;
            }
        }
        return rootDirectory;
    }

    public static String getDirectoryForBuilding(BRTBuilding building) {
        // With root "/sdcard/", city "c1" and building "b7", this gives "/sdcard/c1/b7"; neither
        // directory is created.
        File cityDir = new File(getRootDirectoryForFiles(), building.getCityID());
        File buildingDir = new File(cityDir, building.getBuildingID());
        return buildingDir.toString();
    }

    public static String getDirectoryForBuilding(String cityID, String buildingID) {
        File cityDir = new File(getRootDirectoryForFiles(), cityID);
        File buildingDir = new File(cityDir, buildingID);
        return buildingDir.toString();
    }

    private static final String sdkVersion = "2.1.0";

    public static final String getSDKVersion() {
        return sdkVersion;
    }

    private static String mapServerRoot = "";

    public static String getMapServerRoot() {
        return mapServerRoot;
    }

    public static void setMapServerRoot(String mMapServerRoot) {
        mapServerRoot = mMapServerRoot;
    }

    public static String getLicenseURL() {
        // A null or empty server root yields "" rather than a bare relative path.
        return TextUtils.isEmpty(mapServerRoot)? "" : mapServerRoot + "/app/user/building/license";
    }

    public static String getBeaconDataURL() {
        return TextUtils.isEmpty(mapServerRoot)? "" : mapServerRoot + "/data/zip/load/beacon/new";
    }
}

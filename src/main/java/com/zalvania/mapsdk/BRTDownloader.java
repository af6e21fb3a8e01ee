/*
 * Loads a building's map data in two stages. It first gets a license: a cached one stored under
 * the building id plus app key is reused if it still validates, and otherwise a new one is fetched
 * and cached once it validates. With a license, it reports any locally parsed building, then asks
 * the map-data server for a newer version. It records that version, renames the downloaded
 * database file and reports the re-parsed building. All outcomes reach the caller through an
 * OnMapDataLoad callback, which may be null.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;

import java.io.File;
import java.util.Date;

public class BRTDownloader {
    static final String TAG = BRTDownloader.class.getSimpleName();

    /**
     * Result listener for loadMap. onCompetion can fire twice for one load: first with a null new
     * version for local data, then again after the version check.
     */
    public interface OnMapDataLoad {
        void onCompetion(String oldVersion, String newVersion, BRTBuilding building);
        void onError(Error error);
    }
    /**
     * When the cached license passes, the first onCompetion for a locally parsed building is
     * delivered before this method returns.
     */
    public static void loadMap(final Context ctx, final String bdid, final String appkey, final OnMapDataLoad callback){
        HttpHandler.XUtils3init();

        // The license cache key is the plain concatenation of building id and app key.
        final String licenseKey=bdid+appkey;

        String licenseValue = HttpHandler.getLocalValue(ctx, licenseKey,"");
        // An empty cached value skips validation and goes straight to a new request. A cached
        // license that is invalid or expired also leads to a new request.
        if(licenseValue.length()>0 && checkLicense(bdid,appkey,licenseValue)) {
            downloadMap(ctx,bdid,appkey,licenseValue,callback);
        } else {
            String licenseUrl = BRTMapEnvironment.getLicenseURL();
            // If the environment supplies no license URL, a built-in encoded one is decoded with
            // AESUtil.toXor.
            if (TextUtils.isEmpty(licenseUrl)) {
                licenseUrl = "3C2D321211D1F6EDE2636784A7D67B9C2948C1846CA335C3BC804BC4A59ADB391BFA793329B287A606F671F928BDFE8CBB2AA297F03B11796EF2C5";
                licenseUrl = AESUtil.toXor(licenseUrl, "TYMapView");
            }
            HttpHandler.updateLicense(licenseUrl, bdid, appkey, new HttpHandler.XUtils3Callback<String>() {
                        @Override
                        public void onSuccess(String licenseValue) {
                            if( checkLicense(bdid,appkey,licenseValue)){
                                // A license is cached only here, after it validates, so a rejected
                                // response leaves the stored value untouched.
                                HttpHandler.saveLocalValue(ctx, licenseKey, licenseValue);
                                downloadMap(ctx,bdid,appkey,licenseValue,callback);
                            } else {
                                if (callback != null) {
                                    callback.onError(new Error("License Invalid"));
                                }
                            }
                        }

                        @Override
                        public void onError(String errorString, Integer errorCode) {
                            if (callback != null) {
                                callback.onError(new Error(errorString));
                            }
                        }
                    }
            );
        }
    }

    private static void downloadMap(final Context ctx, final String bdid, final String appkey, final String licenseValue, final OnMapDataLoad callback){
        // bdid must have at least four characters or substring throws. Its first four characters
        // are the first lookup argument.
        final BRTBuilding building=BRTBuildingManager.parseBuildingFromFilesById(ctx,bdid.substring(0,4),bdid);
        final String oldVersion;
        // Without local data the old version is empty; otherwise it is the version last stored
        // under bdid, defaulting to "0".
        if(building==null){
            oldVersion="";
        } else{
            oldVersion=HttpHandler.getLocalValue(ctx, bdid,"0" );
        }

        // Local data is reported at once with a null new version, before the server is asked.
        if(building!=null && callback != null){
            callback.onCompetion(oldVersion,null,building);
        }

        String mapDataUrl= BRTMapEnvironment.getMapDataURL();
        if(TextUtils.isEmpty(mapDataUrl)){
            mapDataUrl="3C2D3911036C464A00313B6312143D47081624772F1304340C04143B3763021F3B4601162038621B1926460918353D620C11260D04033576230407";
            mapDataUrl= AESUtil.toXor(mapDataUrl, "TYMapView");
        }

        // Replaces '#' with brtd_ and ':' with brtx_, the inverse of the mapping in checkLicense;
        // for example "a#b:c" becomes "abrtd_bbrtx_c".
        final String licenseDowloadValue =  licenseValue.replaceAll("#","brtd_").replaceAll(":","brtx_");

        HttpHandler.checkMapVersion(mapDataUrl, BRTMapEnvironment.getRootDirectoryForMapFiles(), bdid, appkey, licenseDowloadValue, oldVersion,new HttpHandler.XUtils3Callback<String>() {
            @Override
            public void onSuccess(String newVersion) {
                // Stored under bdid, this value becomes oldVersion on the next load.
                HttpHandler.saveLocalValue(ctx, bdid, newVersion);
                // TYMap.db in the map root is renamed to the building id followed by TYMap.db,
                // e.g. 12340001TYMap.db for bdid "12340001".
                String oldPath=BRTMapEnvironment.getRootDirectoryForMapFiles()+File.separator+"TYMap.db";
                String newPath=BRTMapEnvironment.getRootDirectoryForMapFiles()+File.separator+bdid+"TYMap.db";
                File oldFile= new File(oldPath);
                File newFile= new File(newPath);
                oldFile.renameTo(newFile);
                Log.i(TAG,"updateMapVersion:"+newVersion);
                if (callback != null) {
                    // Parses again from files so the reported building reflects the renamed
                    // database.
                    callback.onCompetion(oldVersion, newVersion, BRTBuildingManager.parseBuildingFromFilesById(ctx, bdid.substring(0, 4), bdid));
                }
            }

            @Override
            public void onError(String errorString, Integer errorCode) {
                Log.e(TAG,"checkMapVersion:"+errorString+"（"+errorCode+"）");
                if (callback != null) {
                    callback.onError(new Error(errorString));
                }
            }
        });
    }

    /**
     * Turns the brtd_ and brtx_ tokens back into '#' and ':'. The license must then pass the
     * validity check, yield an expiry date, and expire after the current time. Any failure logs
     * and returns false. The app key is passed as the zone argument.
     */
    private static Boolean checkLicense(String bdid,String zone,String licenseValue){
        String license =  licenseValue.replaceAll("brtd_","#").replaceAll("brtx_",":");
        if ( IPHPLicenseValidation.checkValidity(zone,license,bdid)==false) {
            Log.e(TAG, "License无效。");
            return false;
        }
        Date expireDate= IPHPLicenseValidation.evaluateLicense(zone,license,bdid);;
        if (expireDate == null) {
            Log.e(TAG, "License无效");
            return false;
        }
        Log.i(TAG, "expireDate:"+ expireDate.toString());
        Date now = new Date();
        // An expiry equal to the current time counts as expired.
        if(expireDate.after(now)==false){
            Log.e(TAG, "License已过期:"+ expireDate.toString());
            return false;
        }
        return true;
    }
}

/*
 * Asks for sets of Android runtime permissions through PermissionManager. Each method builds one
 * PermissionRequest for its set: location plus storage, location only, storage only, or phone
 * calls. The caller's callback is passed along unchanged. Any exception thrown while building or
 * sending the request is printed and swallowed, and this class neither rethrows it nor informs the
 * callback.
 */
package com.ixteria.shoppingmall.utils;

import android.Manifest;
import android.content.Context;

import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.auth.PermissionManager;
import com.ixteria.shoppingmall.utils.auth.PermissionRequest;

public class PermissionUtils {

    /**
     * 请求定位、读写存储权限
     *
     * @param context
     * @param callback
     */
    public static void requestLocationAndStorage(Context context, PermissionCallback callback) {
        try {
            // All three permissions go out in one request rather than in separate calls.
            PermissionManager
                    .with(context)
                    .request(new PermissionRequest.PermissionRequestBuilder().addPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ).build(), callback);
        } catch (Exception e) {
            // The error reaches only the log; the caller gets no return value or exception to
            // react to.
            e.printStackTrace();
        }
    }

    /**
     * 定位权限
     * @param context
     * @param callback
     */
    public static void requestLocationPermission(Context context, PermissionCallback callback) {
        try {
            // Coarse and fine location are asked for together in one request.
            PermissionManager
                    .with(context)
                    .request(new PermissionRequest.PermissionRequestBuilder().addPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION).build(),
                            callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储权限
     * @param context
     * @param callback
     */
    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        try {
            // Only write access is requested; no separate read permission is named here.
            PermissionManager
                    .with(context)
                    .request(new PermissionRequest.PermissionRequestBuilder().addPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                            callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话权限
     * @param context
     * @param callback
     */
    public static void requestPhonePermission(Context context, PermissionCallback callback) {
        try {
            // Only CALL_PHONE is requested.
            PermissionManager
                    .with(context)
                    .request(new PermissionRequest.PermissionRequestBuilder().addPermission(
                            Manifest.permission.CALL_PHONE).build(),
                            callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

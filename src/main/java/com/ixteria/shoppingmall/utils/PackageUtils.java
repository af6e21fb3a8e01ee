/*
 * Looks up package information through PackageManager, turning a not-found error into null, and
 * derives a stable UUID from the device id.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PackageUtils {

    /**
     * Returns null when the package is not found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An unknown package yields an empty string rather than null.
        return info == null ? "" : info.versionName;
    }

    /**
     * 设备唯一标识, derived from the device id so that it stays the same across installs.
     */
    public static String getUuid(Context context) {
        String deviceId = DeviceUtils.getDeviceId(context);
        // nameUUIDFromBytes builds a name-based UUID, so the same id always maps to the same UUID.
        // A null id is replaced by the empty string, so every such device shares one UUID.
        return UUID.nameUUIDFromBytes((deviceId == null ? "" : deviceId).getBytes()).toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Reads the ANDROID_ID secure setting through the context's content resolver; the result can be
 * null.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * 设备Id (ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

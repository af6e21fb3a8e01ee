/*
 * Returns the Android release string, device model and brand read directly from android.os.Build.
 */
package com.ixteria.shoppingmall.utils;

import android.os.Build;

//设备及系统信息
public class DeviceInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getModel() {
        return Build.MODEL;
    }
    public static String getBrand() { return Build.BRAND; }
}

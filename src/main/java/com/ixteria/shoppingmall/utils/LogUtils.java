/*
 * Thin wrappers over android.util.Log at the debug and info levels, using a fixed app tag unless
 * the caller supplies one.
 */
package com.ixteria.shoppingmall.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "ShoppingMall";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }
}

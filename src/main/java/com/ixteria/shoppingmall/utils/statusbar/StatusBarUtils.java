/*
 * Chooses a light-status-bar method for the running Android version and applies it to an
 * activity's window.
 */
package com.ixteria.shoppingmall.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status-bar icons on a light status bar (Android 6.0 and later).
 */
public class StatusBarUtils {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_ANDROID_M = 1;

    /**
     * The activity is not read; only the SDK level decides the type.
     */
    public static int getLightModeType(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? TYPE_ANDROID_M : TYPE_NONE;
    }

    public static void setLightMode(Activity activity, int type) {
        if (type == TYPE_ANDROID_M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the system UI flags that are already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

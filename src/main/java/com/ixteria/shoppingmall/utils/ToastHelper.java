/*
 * A single shared instance reuses one Toast. The first call creates it with that call's context,
 * and later calls only change its text and duration before showing it again.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    private static ToastHelper instance = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return instance;
    }

    private Toast toast = null;

    public void showToast(Context mContext, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Duration 0 is Toast.LENGTH_SHORT; a null or empty message shows nothing.
            showToastWithDuration(mContext, msg, 0);
        }
    }

    public void showToastWithDuration(Context mContext, String msg, int duration) {

        if (toast == null) {
            toast = Toast.makeText(mContext, msg, duration);
        }
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }
}

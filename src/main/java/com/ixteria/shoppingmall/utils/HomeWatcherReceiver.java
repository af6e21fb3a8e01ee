/*
 * A broadcast receiver that treats the system close-dialogs broadcast as the app going to the
 * background. For that action, whatever the reason, it sets the app's isTimerRunning flag and
 * reports "BG" through MapDataCache; a "homekey" reason only adds a log line.
 */
package com.ixteria.shoppingmall.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixteria.shoppingmall.base.CoreApp;

/**
 * 监听Home键按下事件的广播接收器
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("HomeWatcherReceiver", "intentAction =" + action);
        if(TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            CoreApp.getInstance().isTimerRunning = true;
            MapDataCache.reportDevice("BG");
            String reason = intent.getStringExtra("reason");
            Log.i("HomeWatcherReceiver", "reason =" + reason);
            if (TextUtils.equals("homekey", reason)) {
                Log.i("HomeWatcherReceiver", "equals");
            }
        }
    }
}

// Stand-in for the Getui push SDK (com.igexin.sdk, not served by a reachable registry; the push
// service itself can't be had): registration as a reachable service would answer it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.UUID;

/**
 * Registering the app's push service gives the device a client id (kept in preferences) and starts
 * the service to hear its process id, that id and that it is online. No message arrives from outside.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        SharedPreferences preferences = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
        context.startService(new Intent(context, serviceClass).putExtra("pid", Process.myPid()).putExtra("clientid", clientId)
                .putExtra("online", true));
    }

    /** The client id given at registration, or null before it. */
    public String getClientid(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE).getString("clientid", null);
    }

    /** Accepts the receipt of a message that has its task and message ids. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }
}

// Stand-in for the Getui push SDK (com.igexin.sdk, not served by a reachable registry; the push
// service itself can't be had): the app's push service base.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Each intent it is started with hands events to the callbacks: the extras "pid", "clientid",
 * "online", or "message" holding a GTTransmitMessage, a GTNotificationMessage (with "clicked" for a
 * click) or a GTCmdMessage.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Object message = intent.getSerializableExtra("message");
        if (intent.hasExtra("pid")) {
            onReceiveServicePid(this, intent.getIntExtra("pid", 0));
        }
        if (intent.hasExtra("clientid")) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        }
        if (intent.hasExtra("online")) {
            onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
        }
        if (message instanceof GTTransmitMessage) {
            onReceiveMessageData(this, (GTTransmitMessage) message);
        } else if (message instanceof GTNotificationMessage && intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(this, (GTNotificationMessage) message);
        } else if (message instanceof GTNotificationMessage) {
            onNotificationMessageArrived(this, (GTNotificationMessage) message);
        } else if (message instanceof GTCmdMessage) {
            onReceiveCommandResult(this, (GTCmdMessage) message);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}

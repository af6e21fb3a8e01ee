/*
 * Handles callbacks from the GeTui push SDK and turns pass-through payloads into in-app events.
 * onReceiveMessageData acknowledges each message and parses its JSON payload into a GeTuiMessage
 * with Gson. On the main thread it then shows a system notification when the app has no live
 * activities, and it posts the message on the default EventBus in every case. The remaining
 * callbacks mostly log: the client id, online state, notification arrival and clicks, and the
 * results of tag and alias commands, which are told apart by their action number.
 */
package getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.ixteria.shoppingmall.Mys.bean.GeTuiMessage;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class DemoIntentService extends GTIntentService {
    /**
     * Bound to the main looper, so the Runnable posted from onReceiveMessageData runs on the main
     * thread whatever thread delivers the push callback.
     */
    Handler mainHandler=new Handler(Looper.getMainLooper());
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        if (payload== null) {
            Log.e("GetuiSdkDemo", "receiver payload = null");
        }else {
            // Decodes with the platform default charset, so a payload in another encoding reaches
            // Gson as garbled text.
            String data = new String(payload);
            Log.d("GetuiSdkDemo", "receiver payload = " + data);
            final GeTuiMessage geTuiMessage;
            try {
                // Malformed JSON throws JsonParseException or a subclass of it, which ends the
                // callback without a notification or an event.
                geTuiMessage=new Gson().fromJson(data,GeTuiMessage.class);
            } catch (JsonParseException e) {
                Log.e("GetuiSdkDemo", "receiver payload parse failed", e);
                return;
            }
            // Gson returns null instead of throwing on empty input; for example, a zero-length
            // payload decodes to an empty string and stops here.
            if (geTuiMessage == null) {
                Log.e("GetuiSdkDemo", "receiver payload empty");
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The system notification is shown only when no activity is alive; otherwise
                    // the EventBus event alone carries the message.
                    if(!CoreApp.getInstance().hasActivities()){
                        showNotification(context,geTuiMessage.getTitle(),geTuiMessage.getContent());
                    }
                    EventBus.getDefault().post(geTuiMessage);
                }
            });

        }


    }

    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private int notificationId= 0x1234;
    public void showNotification(Context mContext,String title,String content){
        NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(mContext);//实力化Builder
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);//设置图片
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setTicker("您有一条新的消息");//第一次提示消息的时候显示在通知栏上
        mBuilder.setContentTitle(title);//设置通知栏标题
        mBuilder.setContentText(content); //通知栏标题下的具体内容
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier PendingIntent and creates a
        // fresh one on each call; tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);//获取管理器
        notificationManager.notify(notificationId, mBuilder.build());//显示;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientid);
        int msg=1;
        makeMessage(clientid,msg);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // The action number decides which command-message subclass the message is cast to; any
        // other action is only logged by the line above.
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            logBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            logUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d("GetuiSdkDemo", "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = "
                + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = "
                + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("GetuiSdkDemo", "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = "
                + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = "
                + msg.getContent());
    }

    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        Log.d("GetuiSdkDemo", "settag result sn = " + setTagCmdMsg.getSn() + ", code = " + setTagCmdMsg.getCode());
    }

    private void logBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        Log.d("GetuiSdkDemo", "bindAlias result sn = " + bindAliasCmdMessage.getSn() + ", code = " + bindAliasCmdMessage.getCode());
    }

    private void logUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        Log.d("GetuiSdkDemo", "unbindAlias result sn = " + unBindAliasCmdMessage.getSn() + ", code = " + unBindAliasCmdMessage.getCode());
    }

    private void makeMessage(String string, int msgType) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = string;
    }

}

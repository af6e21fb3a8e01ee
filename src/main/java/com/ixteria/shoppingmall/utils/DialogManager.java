/*
 * Builds and shows the app's modal dialogs from one lazily created shared instance: confirmations,
 * prompts, share and invite sheets, and three dialogs that confirm themselves after a five-second
 * countdown. Most show methods take the caller's previous Dialog and return it untouched while it
 * is still showing. Otherwise they inflate a layout, wire buttons that call the given listener and
 * dismiss, size the view to a fraction of the screen width and show it. The countdown dialogs (map
 * switch, parking recommendation, indoor sign) keep their Dialog, listener and label in fields,
 * and they share one countdown counter and one actionTaken flag. Their ticks are main-looper
 * messages whose what value 0, 1 or 2 picks the dialog; each tick reposts itself a second later
 * until the count runs out, then runs the listener and dismisses, while button clicks and
 * dismissAll remove pending ticks.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.WebActivity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;
import share.ShareHelper;

/**
 * 弹窗管理单例；部分弹窗带5秒倒计时，倒计时结束后自动执行确认操作
 */
public class DialogManager {

    /**
     * The single shared instance, created on the first getInstance call; all countdown state below
     * lives on it, so every caller sees the same timers and dialogs.
     */
    private static DialogManager instance = null;
    /**
     * Shared by the map-switch and parking dialogs: reset to false when either is shown, set true
     * the first time its confirm action runs, so a click and the timer expiry cannot both run the
     * listener for one showing.
     */
    private boolean actionTaken = false;//标记是否已经执行过操作

    /**
     * Private so that instances come only from getInstance.
     */
    private DialogManager() {

    }

    /**
     * Checks for null outside the lock as the fast path and again inside it, so two threads racing
     * on the first call still create just one instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null)
                    instance = new DialogManager();
            }
        }
        return instance;
    }

    /**
     * Delegates to showMessageDialog with a fixed clear prompt and no cancel listener, so the
     * negative button only dismisses; returns currentDialog unchanged while it is still showing.
     */
    public Dialog showClearConfirm(Context context, Dialog currentDialog, View.OnClickListener listener) {
        return showMessageDialog(context, currentDialog, listener, null, "确认清除吗？");
    }

    /**
     * Same as showClearConfirm but with caller text; pass the returned Dialog back on the next
     * call so repeated calls do not stack dialogs.
     */
    public Dialog showConfirmDialog(Context context, Dialog currentDialog, View.OnClickListener listener, String msg) {
        return showMessageDialog(context, currentDialog, listener, null, msg);
    }

    /**
     * Current map-switch dialog, replaced on each showMapSwitchDialog call and read by the
     * message-0 tick to dismiss it at timeout.
     */
    private Dialog mapSwitchDialog = null;

    /**
     * Kept in a field because the countdown handler only receives the Button in its message and
     * must still reach the confirm action at timeout.
     */
    private View.OnClickListener okListener;

    /**
     * Shows the map-switch prompt whose OK action fires by itself about five seconds after
     * showing. Pending message-0 ticks are removed first so a tick from an earlier dialog cannot
     * decrement the fresh counter or act on the new one. Not cancelable, so only the two buttons,
     * the timer or dismissAll close it.
     */
    public void showMapSwitchDialog(final Context context, View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        this.okListener = okListener;
        countdownHandler.removeMessages(0);
        //如果已经显示则先取消
        if (mapSwitchDialog != null && mapSwitchDialog.isShowing()) {
            mapSwitchDialog.dismiss();
        }
        //初始化倒计时
        countdown = 5;
        // Re-arms the guard that lets okListener run once per showing; the parking dialog uses
        // this same flag.
        actionTaken = false;
        mapSwitchDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_switch_map, null);
        final Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
        final Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.txt_title);
        tvTitle.setText("地图切换");
        TextView tvMsg = (TextView) contentView.findViewById(R.id.txt_msg);
        tvMsg.setText("您已进入商场区域，是\n否切换室内导航");
        // Cancel stops the countdown before calling cancelListener, so no later tick can
        // auto-confirm after the user declined.
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(0);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (context != null && mapSwitchDialog != null && mapSwitchDialog.isShowing()) {
                    mapSwitchDialog.dismiss();
                }
            }
        });
        // Manual OK removes pending ticks, then runs okListener only if the timer has not already
        // done so; the dialog is dismissed either way.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(0);
                if (okListener != null && !actionTaken) {
                    actionTaken = true;
                    okListener.onClick(v);
                }
                if (context != null && mapSwitchDialog != null && mapSwitchDialog.isShowing()) {
                    mapSwitchDialog.dismiss();
                }
            }
        });

        // 监听取消事件
        mapSwitchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Setting countdown to 0 makes the next message-0 tick match neither branch, since 0
            // is neither above 1 nor equal to 1, so the chain stops without reposting and without
            // running okListener. A plain dismiss does not trigger this callback; only a cancel
            // does.
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消倒计时
                countdown = 0;
            }
        });

        // setContentView has to come before reading layout params: the view was inflated with no
        // parent and only gets params once the dialog adds it to its window, and the cast below
        // relies on them being margin params.
        mapSwitchDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Width is 80% of the screen, e.g. a 1080 px wide screen gives (int) 864.0 = 864 px.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        contentView.setLayoutParams(layoutParams);
        mapSwitchDialog.setCancelable(false);
        mapSwitchDialog.getWindow().setGravity(Gravity.CENTER);

        if (context != null && mapSwitchDialog != null) {
            mapSwitchDialog.show();
            // The first tick is posted one second after showing; the handler then counts down from
            // the 5 set above.
            startCountdown(btnPos, 0);
        }
    }

    /**
     * Current parking-recommendation dialog, read by the message-1 tick to dismiss it at timeout.
     */
    private Dialog parkingDialog = null;
    /**
     * Current indoor-sign dialog, read by the message-2 tick to dismiss it at timeout.
     */
    private Dialog indoorSignDialog = null;
    /**
     * Confirm action for the parking dialog, called by its button or by the message-1 tick at
     * timeout.
     */
    private View.OnClickListener navListener;
    /**
     * Confirm action for the indoor-sign dialog; unlike the other two it is not gated by
     * actionTaken.
     */
    private View.OnClickListener indoorListener;
    /**
     * Seconds left, shared by all three countdown dialogs: each show method sets it back to 5 and
     * each tick lowers it, so showing one countdown dialog while another is counting restarts the
     * shared count.
     */
    private int countdown = 5;
    /**
     * Button text prefix for the parking countdown, chosen by showParkingRecommendation from
     * turnOutType and read on every message-1 tick.
     */
    private String countdownLabel;


    /**
     * Shows the parking recommendation whose navigate button fires navListener about five seconds
     * after showing. The message text and button label depend on turnOutType; with a null entity
     * the message keeps its layout text and countdownLabel keeps its earlier value. The Context
     * must be an Activity because of the isFinishing check below.
     */
    public void showParkingRecommendation(final Context context, View.OnClickListener navListener, final View.OnClickListener cancelListener, FreeShortParkEntity entity, String turnOutType) {

        this.navListener = navListener;
        countdownHandler.removeMessages(1);
        //如果已经显示则先取消
        if (parkingDialog != null && parkingDialog.isShowing()) {
            parkingDialog.dismiss();
        }
        //初始化倒计时
        countdown = 5;
        actionTaken = false;
        parkingDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_parking_recommendation, null);
        final Button btnPos = contentView.findViewById(R.id.btn_pos);
        LinearLayout closeLL = contentView.findViewById(R.id.linearr_close);
        TextView tvMsg = contentView.findViewById(R.id.txt_msg);

        // turnOutType is only read when entity is non-null, and in that case it must itself be
        // non-null for equals to be called.
        if (entity != null) {
            StringBuffer sbMsg = new StringBuffer();
            // For code 07550035 the message is area then spot, e.g. area A3 and spot 102 give A3
            // 102; an area equal to the literal text null is skipped, leaving only the spot
            // number.
            if (turnOutType.equals("07550035")) {
                if (!TextUtils.isEmpty(entity.getAreaName()) && !entity.getAreaName().equals("null")) {
                    sbMsg.append(entity.getAreaName() + " ");
                }
                if (!TextUtils.isEmpty(entity.getParkSpotNumber())) {
                    sbMsg.append(entity.getParkSpotNumber());
                }
                // The button keeps its layout text here until the first tick, which writes this
                // label with 4s.
                countdownLabel = "导航至该车位";
            } else if (turnOutType.equals("07550070")) {
                if (!TextUtils.isEmpty(entity.getFloorName())) {
                    sbMsg.append(entity.getFloorName() + "-");
                }
                if (!TextUtils.isEmpty(entity.getAreaName())) {
                    sbMsg.append(entity.getAreaName());
                }
                countdownLabel = "导航至该区域";
                btnPos.setText("导航至该区域" + " (5s)");
            }
            // For any other turnOutType nothing is appended, so the message becomes empty and
            // countdownLabel stays as the last call left it.
            tvMsg.setText(sbMsg.toString());
        }


        // Close removes pending ticks first, then reports the cancellation and dismisses, so the
        // timer cannot navigate afterward.
        closeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(1);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (context != null && parkingDialog != null && parkingDialog.isShowing()) {
                    parkingDialog.dismiss();
                }

            }
        });
        // Same once-only rule as the map-switch OK: whether the click or the timer comes first,
        // navListener runs at most once per showing.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(1);
                if (navListener != null && !actionTaken) {
                    actionTaken = true;
                    navListener.onClick(v);
                }
                if (context != null && parkingDialog != null && parkingDialog.isShowing()) {

                    parkingDialog.dismiss();
                }
            }
        });

        parkingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // As with the map switch, a zero count makes the next message-1 tick stop the chain
            // without navigating.
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消倒计时
                countdown = 0;
            }
        });

        parkingDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        contentView.setLayoutParams(layoutParams);
        parkingDialog.setCancelable(false);
        parkingDialog.getWindow().setGravity(Gravity.CENTER);

        // Nothing is shown and no countdown starts when the hosting Activity is already finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            parkingDialog.show();
            startCountdown(btnPos, 1);
        }

    }

    /**
     * Shows the indoor-sign prompt whose button fires indoorListener about five seconds after
     * showing. It resets countdown but not actionTaken and sets no cancel listener, so its timeout
     * is decided by the message-2 branch alone. Requires an Activity context for the isFinishing
     * check.
     */
    public void showIndoorSignDialog(final Context context, View.OnClickListener indoorListener) {
        this.indoorListener = indoorListener;
        countdownHandler.removeMessages(2);
        //如果已经显示则先取消
        if (indoorSignDialog != null && indoorSignDialog.isShowing()) {
            indoorSignDialog.dismiss();
        }
        //初始化倒计时
        countdown = 5;
        indoorSignDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_indoor_sign, null);
        final Button btnPos = contentView.findViewById(R.id.btn_pos);
        LinearLayout closeLL = contentView.findViewById(R.id.linearr_close);
        // Close removes pending ticks before dismissing, so the timer cannot run indoorListener
        // afterward; no listener is told of the close.
        closeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(2);
                indoorSignDialog.dismiss();
            }
        });
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeMessages(2);
                // Reads the field, not the parameter, so it calls whichever listener the most
                // recent showIndoorSignDialog call stored.
                if (DialogManager.this.indoorListener != null) {
                    DialogManager.this.indoorListener.onClick(v);
                }
                if (context != null && indoorSignDialog != null && indoorSignDialog.isShowing()) {
                    indoorSignDialog.dismiss();
                }
            }
        });


        indoorSignDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        contentView.setLayoutParams(layoutParams);
        indoorSignDialog.setCancelable(false);
        indoorSignDialog.getWindow().setGravity(Gravity.CENTER);

        if (context != null && !((Activity) context).isFinishing()) {
            indoorSignDialog.show();
            startCountdown(btnPos, 2);
        }

    }

    // 倒计时Handler
    Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so ticks can update views directly. msg.what picks the dialog
        // and msg.obj carries its positive Button, which is relabelled on each tick and passed to
        // the listener as the clicked view at timeout.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:  // mapSwitchDialog的OK按钮
                    // Trace from countdown 5: the ticks at 1 s to 4 s take it to 4, 3, 2, 1 and
                    // show OK(4s) down to OK(1s); the tick at 5 s sees 1, runs okListener once and
                    // dismisses without reposting.
                    if (countdown > 1 && msg.obj != null && msg.obj instanceof Button) {
                        countdown--;
                        ((Button) msg.obj).setText("OK(" + countdown + "s)");
                        startCountdown((Button) msg.obj, 0);
                    } else if (countdown == 1 && msg.obj != null && msg.obj instanceof Button) {
                        // 倒计时结束，执行操作
                        if (DialogManager.this.okListener != null && !actionTaken) {
                            actionTaken = true;
                            DialogManager.this.okListener.onClick((Button) msg.obj);
                        }
                        // 关闭对话框
                        if (mapSwitchDialog != null && mapSwitchDialog.isShowing()) {
                            mapSwitchDialog.dismiss();
                        }
                    }
                    break;
                case 1: // parkingDialog
                    // Same five-step count as message 0 but labelled with countdownLabel, e.g.
                    // 导航至该区域（3s) on the third tick.
                    if (countdown > 1 && msg.obj != null && msg.obj instanceof Button) {
                        countdown--;
                        ((Button) msg.obj).setText(countdownLabel + "（" + countdown + "s)");
                        startCountdown((Button) msg.obj, 1);
                    } else if (countdown == 1 && msg.obj != null && msg.obj instanceof Button) {
                        // 倒计时结束，执行操作
                        if (DialogManager.this.navListener != null && !actionTaken) {
                            actionTaken = true;
                            DialogManager.this.navListener.onClick((Button) msg.obj);
                        }
                        // 关闭对话框
                        if (parkingDialog != null && parkingDialog.isShowing()) {
                            parkingDialog.dismiss();
                        }
                    }
                    break;
                case 2: // indoorSignDialog
                    // Tests countdown <= 1 rather than == 1, so a count already at 0 fires the
                    // action at once instead of stopping; from 5 it goes 4, 3, 2, 1 and fires on
                    // the fifth tick like the others.
                    if (countdown <= 1 && msg.obj != null && msg.obj instanceof Button) {
                        // 倒计时结束，执行操作
                        if (DialogManager.this.indoorListener != null) {
                            DialogManager.this.indoorListener.onClick((Button) msg.obj);
                        }
                        // 关闭对话框
                        if (indoorSignDialog != null && indoorSignDialog.isShowing()) {
                            indoorSignDialog.dismiss();
                        }
                    } else {
                        // startCountdown always stores the Button in msg.obj, which this branch
                        // casts directly.
                        countdown--;
                        ((Button) msg.obj).setText("切换目的地导航（" + countdown + "s)");
                        startCountdown((Button) msg.obj, 2);
                    }
                    break;
            }
        }
    };

    // 一秒后发送下一次倒计时消息
    private void startCountdown(Button button, int dialogType) {
        // Message.obtain takes a message from the shared pool; what doubles as the removal key, so
        // removeMessages(dialogType) cancels exactly this dialog type's pending tick.
        Message msg = Message.obtain();
        msg.what = dialogType;
        msg.obj = button;
        // Each call posts one tick and only the handler posts the next, and each show method
        // removes its type first, so at most one tick per dialog type is pending.
        countdownHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Removes all pending ticks first so no delayed message can run a listener after the dialogs
     * close, then dismisses whichever of the three countdown dialogs is showing; robLoginDialog
     * and caller-held dialogs are left alone.
     */
    public void dismissAll() {
        countdownHandler.removeMessages(0);
        countdownHandler.removeMessages(1);
        countdownHandler.removeMessages(2);
        if (parkingDialog != null && parkingDialog.isShowing()) {
            parkingDialog.dismiss();
        }
        if (mapSwitchDialog != null && mapSwitchDialog.isShowing()) {
            mapSwitchDialog.dismiss();
        }
        if (indoorSignDialog != null && indoorSignDialog.isShowing()) {
            indoorSignDialog.dismiss();
        }
    }

    /**
     * Shows a spot-detail dialog reusing the parking layout, with no countdown. Returns the passed
     * dialog unchanged while it is showing, otherwise a newly shown one that the caller should
     * keep. Cancelable, so the back key also closes it.
     */
    public Dialog showParkingSpotDialog(final Context context, Dialog dialog, final FreeShortParkEntity entity, final View.OnClickListener listener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.BottomDialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_parking_recommendation, null);//绑定布局
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            // A final copy is needed because dialog is reassigned above and the click handlers
            // must capture a reference that does not change.
            final Dialog finalDialog = dialog;
            LinearLayout closeLL = (LinearLayout) contentView.findViewById(R.id.linearr_close);
            TextView tvMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            btnPos.setText("查看该车位");
            if (entity != null) {
                // Area and spot number are joined with one space without filtering.
                tvMsg.setText(entity.getAreaName() + " " + entity.getParkSpotNumber());
            }


            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    finalDialog.dismiss();
                }
            });

            closeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog.dismiss();
                }
            });

            dialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            contentView.setLayoutParams(layoutParams);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return dialog;
        }
        return dialog;
    }

    /**
     * 到达车位或推荐区域附近时的路线切换提示
     *
     * @param curType "07550070" 表示推荐区域，其他表示车位
     */
    public Dialog showRouteSwitchDialog(final Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener, String spotName, String curType, String curRouteName) {
        // Builds a new dialog only when none is showing; a still-showing one is returned as it is,
        // so repeated arrival checks do not stack dialogs.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_switch_map, null);
            final Dialog finalCurrentDialog = currentDialog;
            final Button btnNeg = contentView.findViewById(R.id.btn_neg);
            final Button btnPos = contentView.findViewById(R.id.btn_pos);
            TextView tvTitle = contentView.findViewById(R.id.txt_title);
            tvTitle.setText("路线切换");
            String msg;
            // curType must be non-null; any value other than 07550070 takes the parking-spot
            // wording that uses spotName.
            if (curType.equals("07550070")) {
                btnNeg.setText("标记车位");
                msg = "您已到达推荐区域附近，是否切换为" + curRouteName + "导航";
            } else {
                btnNeg.setText("找车位");
                msg = "您已到达" + spotName + "车位附近，是否切换为" + curRouteName + "导航";
            }
            TextView tvMsg = contentView.findViewById(R.id.txt_msg);
            tvMsg.setText(msg);

            // Both buttons get the platform holo blue, overriding the layout's colours.
            btnNeg.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            btnPos.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            btnPos.setText("OK");
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;

        }
        return currentDialog;
    }

    /**
     * Shows a full-width bottom share sheet for tip with two targets; the first passes scene 0 and
     * the second 1 to ShareHelper. Indoor tips shared through the first button go out as a
     * mini-program page carrying floor and coordinates, outdoor ones as a web page pointing at the
     * download share path.
     */
    public Dialog showShareDialog(final Context context, Dialog currentDialog, final Tip tip, IndoorMapAdapter indoorMapAdapter) {

        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            TextView btnFriend = contentView.findViewById(R.id.btn_friend);
            TextView btnCircle = contentView.findViewById(R.id.btn_circle);
            final ShareHelper mShareHelper = null;
            final String path = CoreApp.getInstance().getBaseUrl() + "/smartmall/dist/?from=groupmessage&isappinstalled=0#/downShare";
            btnFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // map_type 1 is outdoor and 0 indoor per the labels; any other value shares
                    // nothing but still dismisses.
                    switch (tip.getMap_type()) {
                        case 1://室外
                            mShareHelper.with(context).shareWebPage(tip.getAddrName(), tip.getAddrDetail(), 0, null, path);
                            break;
                        case 0://室内
                            double lat;
                            double lng;
                            // coordType 0 means the stored coordinates must pass through
                            // indoorMapAdapter.convertBackward first; any other value uses them as
                            // stored.
                            if (tip.getCoordType() == 0) {
                                double[] indoorPos = indoorMapAdapter.convertBackward(new double[]{tip.getLat(), tip.getLng()});
                                if (indoorPos == null) {
                                    // A failed conversion returns before dismiss, leaving the
                                    // sheet open and nothing shared.
                                    return;
                                } else {
                                    lat = indoorPos[0];
                                    lng = indoorPos[1];
                                }
                            } else {
                                lat = tip.getLat();
                                lng = tip.getLng();
                            }
                            String shareUrl = null;
                            // label_x carries lat and label_y carries lng; the floor fields are
                            // inserted as they are and only the name is encoded.
                            try {
                                // URLEncoder.encode escapes the name for use as a query value.
                                // If an UnsupportedEncodingException is caught, shareUrl stays
                                // null.
                                shareUrl = "pages/gps/mapView?poiId=" + tip.getPoiID()
                                        + "&floor_id=" + tip.getFloorId()
                                        + "&floor_number=" + tip.getFloorNumber()
                                        + "&floor_name=" + tip.getFloorName()
                                        + "&label_y=" + lng
                                        + "&label_x=" + lat
                                        + "&name=" + URLEncoder.encode(tip.getAddrName(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The thumbnail is a floor icon resource picked from the floor name by
                            // MallUtils.getFloorIcon.
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), MallUtils.getFloorIcon(tip.getFloorName()));
                            mShareHelper.with(context)
                                    .shareMiniProgram(shareUrl,
                                            tip.getAddrName(),
                                            tip.getAddrName(),
                                            "www.baidu.com",
                                            bm, 0);

                            break;
                        default:
                            break;
                    }
                    finalCurrentDialog.dismiss();
                }
            });
            btnCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second target always shares the web page; for indoor tips the floor name
                    // takes the place of the address detail as description.
                    switch (tip.getMap_type()) {
                        case 1://室外
                            mShareHelper.with(context).shareWebPage(tip.getAddrName(), tip.getAddrDetail(), 1, null, path);
                            break;
                        case 0://室内
                            mShareHelper.with(context).shareWebPage(tip.getAddrName(), tip.getFloorName(), 1, null, path);
                            break;
                        default:
                            break;
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // Bottom sheets use the full screen width and the bottom slide animation style.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(true);
            currentDialog.getWindow().setGravity(Gravity.BOTTOM);
            currentDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    public Dialog showFindCarDialog(final Context context, Dialog currentDialog, final View.OnClickListener listener) {
        return showFindCarDialogWithOptionalText(context, currentDialog, listener, false);
    }

    /**
     * Find-car prompt: when showText is true the message is replaced by the find_car string,
     * otherwise the layout's text stays. Not cancelable, so only the button closes it.
     */
    public Dialog showFindCarDialogWithOptionalText(final Context context, Dialog currentDialog, final View.OnClickListener listener, boolean showText) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_find_car, null);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);

            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClick(v);
                    finalCurrentDialog.dismiss();
                }
            });
            if (showText) {
                TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
                txtMsg.setText(context.getResources().getString(R.string.find_car));
            }
            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    /**
     * Reuses the find-car layout as a one-button notice with the title hidden. Guarded by the
     * robLoginDialog field instead of a caller-held dialog, so at most one is showing from this
     * manager; the dialog is dismissed before listener runs.
     */
    public void showRobLoginPrompt(final Context context, final View.OnClickListener listener) {
        if (robLoginDialog == null || !robLoginDialog.isShowing()) {
            robLoginDialog = new Dialog(context, R.style.BottomDialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_find_car, null);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    robLoginDialog.dismiss();
                    if (listener != null)
                        listener.onClick(v);
                }
            });

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            txtMsg.setText(context.getResources().getString(R.string.rob_login));

            btnPos.setText("我知道了");

            TextView tvTitle = contentView.findViewById(R.id.txt_title);
            tvTitle.setVisibility(View.GONE);

            robLoginDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            contentView.setLayoutParams(layoutParams);
            robLoginDialog.setCancelable(false);
            robLoginDialog.getWindow().setGravity(Gravity.CENTER);
            robLoginDialog.show();
        }
    }

    /**
     * Login notice held here so repeated showRobLoginPrompt calls can check whether it is still
     * showing; dismissAll does not touch it.
     */
    Dialog robLoginDialog;

    /**
     * Full-width cancelable bottom sheet titled 请选择 followed by content; the choose button runs
     * listener then dismisses, while cancel only dismisses.
     */
    public Dialog showIndoorChoiceDialog(final Context context, Dialog currentDialog, final View.OnClickListener listener, String content) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_indoor_chooise, null);
            TextView btnNeg = contentView.findViewById(R.id.btn_canncel);
            TextView btnPos = contentView.findViewById(R.id.btn_chooise);
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            tvTitle.setText("请选择" + content);


            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalCurrentDialog.dismiss();
                }
            });

            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);

                    }
                    finalCurrentDialog.dismiss();
                }
            });

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(true);
            currentDialog.getWindow().setGravity(Gravity.BOTTOM);
            currentDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            currentDialog.show();
            return currentDialog;

        }
        return currentDialog;
    }


    /**
     * Prompts the user to set an address: addressType 10 and 11 pick the message, and any other
     * value leaves the layout's default text.
     */
    public Dialog showSetAddressDialog(final Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener, int addressType) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnNeg.setText("取消");
            btnPos.setText("去设置");
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            // addressType: 10 家庭地址, 11 常去地址

            switch (addressType) {
                case 10:
                    txtMsg.setText("您的家庭地址未设置，请设置回家地址");
                    break;

                case 11:
                    txtMsg.setText("您的常去地址未设置，请设置常去地址");
                    break;
            }

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // 85% width, e.g. a 1080 px wide screen gives 918 px.
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;

    }

    /**
     * Base two-button message dialog: negative runs cancelListener, positive runs listener, both
     * dismiss afterward, and either listener may be null. Returns currentDialog unchanged while it
     * is showing, so callers should store the returned Dialog and pass it back.
     */
    public Dialog showMessageDialog(Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener, String msg) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            txtMsg.setText(msg);

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    /**
     * Like showMessageDialog with a title and the re_labelled layout, but each button dismisses
     * before calling its listener, so the dialog is already closed when the listener runs.
     */
    public Dialog showTitledMessageDialog(Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener, String title, String msg) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_re_labelled, null);
            View btnNeg = contentView.findViewById(R.id.btn_neg);
            View btnPos = contentView.findViewById(R.id.btn_pos);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalCurrentDialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalCurrentDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
            txtTitle.setText(title);

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            txtMsg.setText(msg);


            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }


    /**
     * Fixed exit-navigation confirmation with 取消 in black and 确定; same reuse rule and listener
     * order as showMessageDialog.
     */
    public Dialog showExitNavigationDialog(Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnNeg.setText("取消");
            btnNeg.setTextColor(context.getResources().getColor(R.color.black));
            btnPos.setText("确定");
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();

                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            txtMsg.setText("是否退出导航？");

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    /**
     * Agreement prompt: both buttons dismiss before calling their listener, and tapping the
     * message opens the agreement page.
     */
    public Dialog showAgreementDialog(final Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_layout, null);
            Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnNeg.setTextColor(context.getResources().getColor(R.color.black));
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalCurrentDialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }

                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalCurrentDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            TextView tvTitle = (TextView) contentView.findViewById(R.id.txt_title);
            tvTitle.setText("温馨提示");

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            String text = context.getResources().getString(R.string.agreement_title);
            // firstLen marks where the appended title starts, e.g. a 10-character lead text gives
            // a span from 10 to 18 covering the 8 characters of 《畅行用户协议》.
            int firstLen = text.length();
            text += "《畅行用户协议》";
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(CoreApp.getAppContext().getResources().getColor(R.color.colorPrimary));
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would take the colour
            // and text inserted at its end would not.
            ss.setSpan(colorSpan, firstLen, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txtMsg.setText(ss);
            // The whole message is clickable, not just the coloured part; it starts WebActivity
            // with title and url extras and leaves the dialog open.
            txtMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/agreement");
                    context.startActivity(intent);
                }
            });

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    /**
     * Asks whether to keep recommending after a failed spot fetch; same reuse rule and listener
     * order as showMessageDialog.
     */
    public Dialog showContinueRecommendDialog(Context context, Dialog currentDialog, final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new Dialog(context, R.style.BottomDialog);
            final Dialog finalCurrentDialog = currentDialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            Button btnNeg = (Button) contentView.findViewById(R.id.btn_neg);
            Button btnPos = (Button) contentView.findViewById(R.id.btn_pos);
            btnNeg.setText("不需要,谢谢");
            btnNeg.setTextColor(context.getResources().getColor(R.color.black));
            btnPos.setText("OK");
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();

                }
            });
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    finalCurrentDialog.dismiss();
                }
            });

            TextView txtMsg = (TextView) contentView.findViewById(R.id.txt_msg);
            txtMsg.setText("获取推荐车位失败,是\n否继续推荐？");

            currentDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            currentDialog.setCancelable(false);
            currentDialog.getWindow().setGravity(Gravity.CENTER);
            currentDialog.show();
            return currentDialog;
        }
        return currentDialog;
    }

    /**
     * Dismisses on OK; the cancel button only dismisses.
     */
    public ConfirmDialog showCustomDialog(Context context, String title, String okStr, String cancelStr, ConfirmDialog.OnConfirmListener onOkListener) {
        return showCustomDialogFull(context, title, okStr, cancelStr, onOkListener, null, true);

    }

    /**
     * Same as showCustomDialog plus a callback for the cancel button.
     */
    public ConfirmDialog showCustomDialogWithCancel(Context context, String title, String okStr, String cancelStr, ConfirmDialog.OnConfirmListener onOkListener, ConfirmDialog.OnConfirmListener onCancelListener) {
        return showCustomDialogFull(context, title, okStr, cancelStr, onOkListener, onCancelListener, true);
    }

    /**
     * Builds a new ConfirmDialog on every call, with no reuse check, configures it through the
     * chained setters and shows it before returning it. The cancel callback is adapted:
     * ConfirmDialog's OnCancelListener calls onConfirm on onCancelListener when one is given.
     */
    public ConfirmDialog showCustomDialogFull(Context context, String title, String okStr, String cancelStr, ConfirmDialog.OnConfirmListener onOkListener, ConfirmDialog.OnConfirmListener onCancelListener, boolean dismissOnOk) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.layout.custom_dialog_layout);
        dialog.create()
                .setTitleOnly(title)
                .setOkButton(okStr)
                .setCancelButton(cancelStr)
                .setDismissOnOk(dismissOnOk)
                .setOnOkListener(onOkListener)
                .setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (onCancelListener != null) {
                            onCancelListener.onConfirm();
                        }
                    }
                }).show();
        return dialog;
    }

    /**
     * Full-width bottom sheet that shares a team invite; the first image passes scene 0 and the
     * second 1. userName and password go into the link query as they are and also into the title
     * and description. Not reuse-checked, so each call creates and shows a new dialog.
     */
    public Dialog showFriendInviteDialog(final Context context, final String userName, final String password) {
        final Dialog dialog = new Dialog(context, R.style.TimePickerDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.group_pls_friend_dialog);

        dialog.findViewById(R.id.img_pls).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then builds the link and shares it.
                dialog.dismiss();
                final String path = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/downShare" + "?userName=" + userName + "&password=" + password;
                String title = userName + "邀请您加入队伍";
                String desc = "队伍口令【" + password + "】";
                final ShareHelper mShareHelper = null;
                mShareHelper.with(context).shareWebPage(title, desc, 0, null, path);
            }
        });

        dialog.findViewById(R.id.img_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String path = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/downShare" + "?userName=" + userName + "&password=" + password;
                String title = userName + "邀请您加入队伍";
                String desc = "队伍口令【" + password + "】";
                final ShareHelper mShareHelper = null;
                mShareHelper.with(context).shareWebPage(title, desc, 1, null, path);
            }
        });

        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width comes from the default display's metrics and is written into the window
        // attributes, so the sheet spans the screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);

        dialog.show();//显示对话框
        return dialog;
    }
}

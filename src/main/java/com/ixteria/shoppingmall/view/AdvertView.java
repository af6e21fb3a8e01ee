/*
 * Shows an advert image with a skip label and a countdown that closes the advert. show() stores
 * the advert and the callback, loads the logo and posts the first tick. Each tick comes 1.5 s
 * after the last, lowers the count and posts the next tick until the count reaches zero. Ending by
 * countdown or by skip calls finish(), which either hands off to the listener or hides the view,
 * and then removes any pending tick. Tapping an image that has a link opens the detail page and
 * hides the view without notifying the listener.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;

/**
 * 广告控件
 *
 */
public class AdvertView extends RelativeLayout{
    private Context context = null;
    private AdvertEntity advert;
    // 广告
    private ImageView imageView;
    // 跳过
    private TextView actionText;
    /**
     * Only the handler lowers this and nothing resets it, so starting from 5 it takes five ticks
     * (7.5 s) to reach finish(); the label shows 4 down to 1 along the way.
     */
    private int remainingSeconds = 5;       // 总时长(秒)
    // 定时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //每隔1.5s更新一次ui
            if (actionText != null) {
                remainingSeconds--;
                //判断是否计时完成
                if (remainingSeconds > 0) {
                    actionText.setText(" 跳过   ( " + remainingSeconds + "s ) ");
                    scheduleCountdown();
                } else {
                    finish();
                }
            }
        }
    };
    private OnAdvertFinishListener listener;

    public AdvertView(Context context) {
        super(context);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent and attached by the addView call at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_advert, null);

        imageView =   view.findViewById(R.id.image_advert);
        actionText =  view.findViewById(R.id.tv_action);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (advert == null || TextUtils.isEmpty(advert.getLink()))    return;

                // Stopping the ticks first means a later tick cannot call finish() after the
                // detail page has opened.
                cancelCountdown();
                // 打开广告详情
                Intent intent = new Intent(context, FoundHdDetailActivity.class);
                intent.putExtra("url", advert.getLink());
                intent.putExtra("title", advert.getAdvertName());
                context.startActivity(intent);

                setVisibility(GONE);
            }
        });
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        addView(view);
    }

    /**
     * advert must not be null, because its logo URL is read at once; the first tick comes 1.5 s
     * after this call.
     */
    public void show(AdvertEntity advert, OnAdvertFinishListener listener) {
        this.advert = advert;
        this.listener = listener;
        if (!TextUtils.isEmpty(advert.getLogoUrl()))
            Glide.with(CoreApp.getAppContext()).load(advert.getLogoUrl()).into(imageView);
        scheduleCountdown();
    }

    public void scheduleCountdown() {
        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessageDelayed(msg, 1500);
    }

    /**
     * When a listener is set, hiding the view is left to it.
     */
    private void finish() {
        if (listener != null) {
            listener.onFinished();
        }else {
            setVisibility(GONE);
        }
        cancelCountdown();
    }

    public void cancelCountdown() {
        // Removes all pending what-0 messages, which is the only kind that scheduleCountdown
        // posts.
        handler.removeMessages(0);
    }

    public interface OnAdvertFinishListener {
        void onFinished();
    }
}

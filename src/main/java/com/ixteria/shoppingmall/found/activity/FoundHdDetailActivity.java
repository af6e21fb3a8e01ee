/*
 * Shows one mall activity as a web page inside a WebView and lets the user share it to WeChat.
 * initData reads the intent extras, picks the page address and the title, and adds the share
 * button only for activity pages. initView then configures the WebView and loads that address.
 * Tapping share opens a bottom dialog and starts a background image load whose result the two
 * share buttons pass on. The presenter is created here to satisfy the DetailView contract, but the
 * detail callbacks have empty bodies.
 */
package com.ixteria.shoppingmall.found.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.request.FutureTarget;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.PtDetailPresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;

import share.ShareHelper;

import java.util.concurrent.ExecutionException;

/**
 * Implements DetailView only to fit the shared presenter type; of its callbacks, only showMessage
 * does anything.
 */
public class FoundHdDetailActivity extends BaseActivity implements FoundContract.DetailView {

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.builder)

    TitleBuilder builder;

    private String activityId;
    private String webUrl;

    private ImageView wechatView;
    private ImageView friendView;
    /**
     * Written by the image-loading thread in showShareDialog and read by the share click handlers
     * on the UI thread; volatile makes the written bitmap visible across those threads.
     */
    private volatile Bitmap shareBitmap;
    /**
     * Address of the share cover image, taken from the "linkUrl" extra.
     */
    private String linkUrl;
    private Dialog shareDialog;

    private String  activityName;

    @Override
    protected BasePresenter createPresenter() {
        // Hands back the presenter that onDeleteKey also stores in the inherited presenter field.
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_hd_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        activityId = getIntent().getStringExtra("activityId");
        linkUrl = getIntent().getStringExtra("linkUrl");

        activityName = getIntent().getStringExtra("activityName");


        // A non-empty "url" extra means an arbitrary page with a caller-supplied title; without it
        // the screen shows the activity detail page built from activityId.
        String url = getIntent().getStringExtra("url");
        String title = "活动详情";
        if (TextUtils.isEmpty(url)) {
            String token = CoreApp.getInstance().getTokenId();
            String userId = CoreApp.getInstance().getUserId();
            // Credentials go into the query string only when a user ID exists; for example,
            // activityId 12 with no user gives base +
            // "smartmall/dist/#/activityDetail?activityId=12".
            if (TextUtils.isEmpty(userId)) {
                webUrl = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/activityDetail?activityId=" + activityId;
            } else {
                webUrl = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/activityDetail?activityId=" + activityId + "&token=" + token + "&userId=" + userId;
            }

            // Records an analytics event only for activity pages, not for pages opened by URL.
            CoreApp.getInstance().recordEventWithDetail("146","","");
        } else {
            webUrl = url;
            title = getIntent().getStringExtra("title");
        }

        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle(title)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        // Sharing needs activityId and activityName, so the share button is shown only for
        // activity pages.
        if (TextUtils.isEmpty(url)) {
            builder.setRightIcon(R.mipmap.find_icon_share);
            builder.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShareDialog();
                }
            });
        }
    }

    protected PtDetailPresenter onDeleteKey() {
        // The assignment and the cast happen in one expression, so the field and the return value
        // are the same instance.
        return (PtDetailPresenter) (presenter = new PtDetailPresenter());

    }

    @Override
    protected void initView() {
        // With a plain WebViewClient set, links the page follows load inside this WebView instead
        // of leaving the app.
        webview.setWebViewClient(new WebViewClient());
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setBlockNetworkImage(false);


        // 允许 HTTPS 页面加载 HTTP 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // behaviour.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Loads the address that initData chose.
        webview.loadUrl(webUrl);

    }


    @Override
    public void onPtDetailLoaded(PtDetailBean bean) {

    }

    @Override
    public void onPtStateLoaded(PtState bean, int status) {

    }

    @Override
    public void onYhqItemLoaded(YHQItem yhqItem) {

    }

    @Override
    public void onYhqGetLoaded(YhqGetBean bean) {

    }

    @Override
    public void showMessage(String msg) {
        ToastHelper.getInstance().showToast(activity, msg);
    }

    @Override
    public void showWarning(String s) {

    }


    private void showShareDialog() {
        // Each tap builds a new dialog and starts a new image load, replacing the views and dialog
        // held in the fields.
        shareDialog = new Dialog(this, R.style.TimePickerDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(R.layout.found_share_dialog);
        wechatView = (ImageView) shareDialog.findViewById(R.id.img_wechat);
        friendView = (ImageView) shareDialog.findViewById(R.id.img_friend);
        // Glide's FutureTarget.get() blocks, so the load runs on its own thread rather than the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    FutureTarget<Bitmap> futureTarget =
                            ImageLoader.with(FoundHdDetailActivity.this)
                                    .asBitmap()
                                    .load(linkUrl)
                                    .centerCrop()
                                    .submit(500, 400);
                    // If the user taps a share button before this returns, the handler passes
                    // whatever shareBitmap holds at that moment.
                    shareBitmap = futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        //微信
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // The WeChat option shares a mini-program page addressed by activityId, not the
                // web address.
                String url = "pages/find/activityDetail?activityId="+activityId;
                ShareHelper.with(FoundHdDetailActivity.this)
                        .shareMiniProgram(url,
                                activityName, activityName, "http://www.qq.com", shareBitmap, 0);
            }
        });

        // 朋友圈
        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // The other option shares the web activity page, rebuilt without token or user ID.
                ShareHelper.with(activity).shareWebPage(activityName, activityName,
                        1, shareBitmap, CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/activityDetail?activityId=" + activityId);
            }
        });

        // 设置dialog的位置为底部
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Stretches the bottom-anchored dialog to the full screen width in pixels.
        p.width = displayMetrics.widthPixels;
        window.setAttributes(p);
        shareDialog.show();
    }


}

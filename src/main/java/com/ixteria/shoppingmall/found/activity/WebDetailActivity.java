/*
 * Shows a web page in a BridgeWebView. initData takes the title and URL from the launching intent,
 * sets the title bar, turns on JavaScript, zoom and DOM storage with caching off, registers the
 * bridge handlers the page may call, and then loads the URL. The back arrow in the title bar goes
 * back through onBackPressed, and no presenter is created.
 */
package com.ixteria.shoppingmall.found.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;

public class WebDetailActivity  extends BaseActivity {

   @BindView(R.id.webView)
   BridgeWebView adWebView;
    @BindView(R.id.title_left_imageview)
    ImageView mImageBack;
    @BindView(R.id.title_middle_textview)
    TextView tv_center;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_detail;
    }

    @Override
    @SuppressLint("NewApi")
    protected void initData(Bundle savedInstanceState) {

        setTitleText(getIntent().getStringExtra("title"));
        final String url = getIntent().getStringExtra("url");

        setTitleText(getIntent().getStringExtra("title"));


        final WebSettings settings = adWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Together with LOAD_NO_CACHE, this makes each load fetch the page from the network rather
        // than from a cache.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // Blocks HTTP resources on an HTTPS page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The handlers are registered before loadUrl so they exist by the time the page starts
        // calling the bridge.
        onDeleteKey();
        adWebView.loadUrl(url);

    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null leaves this screen without a presenter, and nothing in it uses one.
        return null;
    }

    private void setTitleText(String title){
        mImageBack.setImageResource(R.mipmap.outdoor_icon_back);
        tv_center.setText(title);
    }
    @Override
    protected void initView() {

    }

    // 注册网页可调用的方法
    private void onDeleteKey() {

        // Only logs the data. The callback function is not invoked, so the page gets no reply.
        adWebView.registerHandler("navigationPoi", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("", "指定navigationPoi接收来自web的数据：" + data);
            }
        });

        adWebView.registerHandler("navigationLink", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

    }

    @OnClick({R.id.title_left_imageview})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageview:
                // Has the same effect as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}

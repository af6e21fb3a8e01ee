/*
 * Opens one web page in a WebView. initData sets the title bar from the intent, turns on
 * JavaScript and DOM storage, and loads the url extra, with a progress bar tracking the load.
 */
package com.ixteria.shoppingmall.main.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

/**
 * Shows the web page of the extras "url" under the title "title" (the user agreement).
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData(Bundle savedInstanceState) {
        // The back icon calls onBackPressed, so it acts exactly like the system back key.
        builder.setTitle(getIntent().getStringExtra("title"))
                .setLeftIcon(R.mipmap.outdoor_icon_back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without DOM storage, localStorage is unavailable to the page even with JavaScript on.
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 40 the bar shows 40 and stays visible; at 100 it is hidden.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the page needs no model of its own.
        return null;
    }

}

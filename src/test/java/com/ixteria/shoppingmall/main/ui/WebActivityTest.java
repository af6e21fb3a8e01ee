/*
 * A single test builds WebActivity from an intent with "title" and "url" extras and checks that
 * the title bar shows the title and that the WebView was given the URL. No backend runs here: the
 * shadow WebView only records the loaded URL, so the port 9 address is never contacted.
 */
package com.ixteria.shoppingmall.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The agreement page: WebActivity shows the page of its "url" extra under its "title".
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePageUnderItsTitle() {
        // The intent is passed to buildActivity, so getIntent() in the activity sees these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://127.0.0.1:9/smartmall/dist/#/agreement");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title_middle_textview)).getText().toString());
        // getLastLoadedUrl returns what loadUrl received, so the fragment part of the URL must
        // come through unchanged.
        assertEquals("http://127.0.0.1:9/smartmall/dist/#/agreement", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

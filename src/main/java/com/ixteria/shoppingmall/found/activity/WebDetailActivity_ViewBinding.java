/*
 * Butter Knife binding for WebDetailActivity. It fills the web view, title text and back image
 * fields, and routes taps on the back image to target.onClick through a debouncing listener.
 * unbind clears the fields and removes that listener.
 */
package com.ixteria.shoppingmall.found.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixteria.shoppingmall.R;

public class WebDetailActivity_ViewBinding implements Unbinder {
  private WebDetailActivity target;

  /**
   * Kept so unbind can detach the click listener from the back image.
   */
  private View titleLeftView;

  @UiThread
  public WebDetailActivity_ViewBinding(final WebDetailActivity target, View source) {
    this.target = target;

    View view;
    target.adWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'adWebView'", BridgeWebView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.title_middle_textview, "field 'tv_center'", TextView.class);
    // One lookup serves both the field and the click binding, so the view is fetched once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.title_left_imageview, "field 'mImageBack' and method 'onClick'");
    target.mImageBack = Utils.castView(view, R.id.title_left_imageview, "field 'mImageBack'", ImageView.class);
    titleLeftView = view;
    // DebouncingOnClickListener drops taps that come in quick succession after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adWebView = null;
    target.tv_center = null;
    target.mImageBack = null;

    // Removing the listener drops the inner class's reference to the activity.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}

/*
 * Connects a HappyNewFragment to its views. The constructor looks up the web view, the title text
 * and the back image in the given root view and stores them in the fragment's fields. Back-image
 * taps go through a debouncing listener to target.onClick. unbind reverses this once by clearing
 * the fields and the click listener, and a second call throws.
 */
package com.ixteria.shoppingmall.main.fragment;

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

public class HappyNewFragment_ViewBinding implements Unbinder {
  private HappyNewFragment target;

  /**
   * Kept so unbind can still detach the click listener after the fragment's own field has been
   * cleared.
   */
  private View imageBackView;

  @UiThread
  public HappyNewFragment_ViewBinding(final HappyNewFragment target, View source) {
    this.target = target;

    View view;
    target.adWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'adWebView'", BridgeWebView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.title_middle_textview, "field 'tv_center'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_left_imageview, "field 'mImageBack' and method 'onClick'");
    target.mImageBack = Utils.castView(view, R.id.title_left_imageview, "field 'mImageBack'", ImageView.class);
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyNewFragment target = this.target;
    // A null target means unbind already ran, so a second call fails at once instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adWebView = null;
    target.tv_center = null;
    target.mImageBack = null;

    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}

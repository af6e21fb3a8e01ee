/*
 * Connects FoundHdDetailActivity's webview and builder fields to views found by id under the given
 * root view. Each lookup is required and cast to the field's type, so a missing or wrong-typed
 * view fails at bind time. unbind nulls both fields and the target, and a second unbind call
 * throws.
 */
package com.ixteria.shoppingmall.found.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class FoundHdDetailActivity_ViewBinding implements Unbinder {
  private FoundHdDetailActivity target;

  @UiThread
  public FoundHdDetailActivity_ViewBinding(FoundHdDetailActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundHdDetailActivity target = this.target;
    // Clearing the target first makes unbind callable only once; a later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.builder = null;
  }
}

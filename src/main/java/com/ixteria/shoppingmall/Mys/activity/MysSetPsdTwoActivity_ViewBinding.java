/*
 * Connects MysSetPsdTwoActivity's password field, confirm button and title bar to views under the
 * given root, and nulls them on unbind. A lookup throws when no view has the id or the view has
 * another type. unbind throws if it runs a second time.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysSetPsdTwoActivity_ViewBinding implements Unbinder {
  private MysSetPsdTwoActivity target;

  @UiThread
  public MysSetPsdTwoActivity_ViewBinding(MysSetPsdTwoActivity target, View source) {
    this.target = target;

    target.edit_psd = Utils.findRequiredViewAsType(source, R.id.edit_psd, "field 'edit_psd'", EditText.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", com.ixteria.shoppingmall.utils.TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysSetPsdTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above fails on any later call.
    this.target = null;

    target.edit_psd = null;
    target.sure = null;
    target.builder = null;
  }
}

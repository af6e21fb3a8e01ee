/*
 * Looks up the title bar by id in the given root view, stores it in the activity's builder field
 * and clears that field again on unbind. The first unbind drops the target reference, so a second
 * call throws IllegalStateException.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysAddCarActivity_ViewBinding implements Unbinder {
  private MysAddCarActivity target;

  @UiThread
  public MysAddCarActivity_ViewBinding(MysAddCarActivity target, View source) {
    this.target = target;

    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysAddCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.builder = null;
  }
}

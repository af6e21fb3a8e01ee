/*
 * Binds the three views that the coupon list screen's fields need and clears them again. The
 * constructor looks up each view in the given source view and stores it on the target activity.
 * unbind releases those references and allows only one call.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class MysYHQActivity_ViewBinding implements Unbinder {
  private MysYHQActivity target;

  @UiThread
  public MysYHQActivity_ViewBinding(MysYHQActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails at once if the id is missing from the layout or has the
    // wrong type, so a layout change shows up when the screen opens.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysYHQActivity target = this.target;
    // A second unbind call throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
    target.empty_data = null;
    target.builder = null;
  }
}

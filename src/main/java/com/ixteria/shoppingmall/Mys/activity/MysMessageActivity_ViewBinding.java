/*
 * Attaches the message screen's list, empty-message panel and title bar to MysMessageActivity's
 * fields, looking each up by id and casting it. unbind clears the fields once and throws if called
 * again.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysMessageActivity_ViewBinding implements Unbinder {
  private MysMessageActivity target;

  @UiThread
  public MysMessageActivity_ViewBinding(MysMessageActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_no_msg = Utils.findRequiredViewAsType(source, R.id.ll_no_msg, "field 'll_no_msg'", LinearLayout.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysMessageActivity target = this.target;
    // A second unbind finds the target null and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ll_no_msg = null;
    target.builder = null;
  }
}

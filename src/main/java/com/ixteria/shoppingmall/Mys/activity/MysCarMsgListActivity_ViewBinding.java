/*
 * Finds MysCarMsgListActivity's recyclerView and builder views in a root view and assigns them to
 * the activity's fields; the lookup throws if either view is missing or has the wrong type. unbind
 * clears target first, so a second call throws, and it then nulls both fields.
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

public class MysCarMsgListActivity_ViewBinding implements Unbinder {
  private MysCarMsgListActivity target;

  @UiThread
  public MysCarMsgListActivity_ViewBinding(MysCarMsgListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysCarMsgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.builder = null;
  }
}

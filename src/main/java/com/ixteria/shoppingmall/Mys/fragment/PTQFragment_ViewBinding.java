/*
 * Assigns PTQFragment's recyclerView and empty_data fields from the views with those ids under the
 * given root, failing if either is absent. unbind nulls both fields and clears the target, so
 * calling unbind a second time throws IllegalStateException.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class PTQFragment_ViewBinding implements Unbinder {
  private PTQFragment target;

  @UiThread
  public PTQFragment_ViewBinding(PTQFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PTQFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.empty_data = null;
  }
}

/*
 * Assigns FoundYHQFragment's list and empty-data view by id from the given layout root, and unbind
 * sets both fields back to null.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class FoundYHQFragment_ViewBinding implements Unbinder {
  private FoundYHQFragment target;

  @UiThread
  public FoundYHQFragment_ViewBinding(FoundYHQFragment target, View source) {
    this.target = target;

    // The findRequiredView calls throw if the id is absent from the layout, naming the field in
    // the message.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundYHQFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
    target.empty_data = null;
  }
}

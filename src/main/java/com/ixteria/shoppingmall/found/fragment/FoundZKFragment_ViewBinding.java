/*
 * Assigns FoundZKFragment's list and empty-data view by id from the given layout root, and unbind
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

public class FoundZKFragment_ViewBinding implements Unbinder {
  private FoundZKFragment target;

  @UiThread
  public FoundZKFragment_ViewBinding(FoundZKFragment target, View source) {
    this.target = target;

    // A missing id throws at bind time, with the field name in the message.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundZKFragment target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
    target.empty_data = null;
  }
}

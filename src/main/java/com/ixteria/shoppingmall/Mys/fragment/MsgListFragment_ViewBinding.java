/*
 * Connects MsgListFragment's three view fields to views found in a root view and clears them again
 * on unbind. The constructor looks up each id as a required view of the expected type. unbind
 * nulls the fields once and throws if it is called again.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class MsgListFragment_ViewBinding implements Unbinder{
  private MsgListFragment target;

  @UiThread
  public MsgListFragment_ViewBinding(MsgListFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, not later as a
    // null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.title_left_imageview = Utils.findRequiredViewAsType(source, R.id.title_left_imageview, "field 'title_left_imageview'", ImageView.class);
    target.title_middle_textview = Utils.findRequiredViewAsType(source, R.id.title_middle_textview, "field 'title_middle_textview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgListFragment target = this.target;
    // The first unbind clears target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.title_left_imageview = null;
    target.title_middle_textview = null;
  }
}

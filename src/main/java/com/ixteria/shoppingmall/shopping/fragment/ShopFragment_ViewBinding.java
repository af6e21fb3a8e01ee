/*
 * Connects a ShopFragment to its layout. The constructor finds seven views by id in the source
 * view, casts each one to its field's type and stores it on the fragment. Clicks on three of them
 * (leftbtn, floortv and linear_search) go through debounced listeners to the fragment's single
 * onClick handler. This class keeps references to those three clickable views so that unbind can
 * detach their listeners. unbind may run only once, and after it every bound field on the fragment
 * is null.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.view.TabStrip;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's floortv field holds the same
   * view cast to TextView.
   */
  private View floortvView;

  private View leftbtnView;

  private View linearSearchView;

  @UiThread
  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    this.target = target;

    View view;
    // The findRequiredView variants throw if the id is absent from source, naming the field in the
    // message, so a layout missing any of these ids fails at bind time rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.leftbtn, "field 'leftbtn' and method 'onClick'");
    target.leftbtn = Utils.castView(view, R.id.leftbtn, "field 'leftbtn'", ImageView.class);
    leftbtnView = view;
    // The debouncing listener ignores repeat clicks arriving in quick succession; all three views
    // share target.onClick, which must tell them apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.floortv, "field 'floortv' and method 'onClick'");
    target.floortv = Utils.castView(view, R.id.floortv, "field 'floortv'", TextView.class);
    floortvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabStrip.class);
    target.head_ll = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'head_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_search, "field 'linear_search' and method 'onClick'");
    target.linear_search = Utils.castView(view, R.id.linear_search, "field 'linear_search'", RelativeLayout.class);
    linearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchtv = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchtv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.leftbtn = null;
    target.floortv = null;
    target.tabs = null;
    target.head_ll = null;
    target.linear_search = null;
    target.searchtv = null;

    // Removing the listeners stops these views from holding the anonymous listeners, each of which
    // captures the fragment.
    leftbtnView.setOnClickListener(null);
    leftbtnView = null;
    floortvView.setOnClickListener(null);
    floortvView = null;
    linearSearchView.setOnClickListener(null);
    linearSearchView = null;
  }
}

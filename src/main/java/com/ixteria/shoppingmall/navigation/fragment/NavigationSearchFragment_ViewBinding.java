/*
 * Wires NavigationSearchFragment to its layout: each required view is found by id and written into
 * the fragment's fields, and seven clickable views get a listener that forwards to the fragment's
 * onClick. The listeners are DebouncingOnClickListener instances, which drop a repeat click that
 * comes in right after another. The clickable views are also kept in this object, so unbind can
 * detach their listeners after clearing the fragment's fields.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

/**
 * The constructor must run on the UI thread with the inflated root as source; unbind reverses it
 * and is valid once.
 */
public class NavigationSearchFragment_ViewBinding implements Unbinder {
  private NavigationSearchFragment target;

  /**
   * Kept only so unbind can remove the click listener; image_back has no matching field in the
   * fragment.
   */
  private View viewBack;

  private View viewHome;

  private View viewAddress;

  private View viewClearHistory;

  private View viewSearchHistory;

  private View viewChooseMarker;

  private View viewMyLocation;

  @UiThread
  public NavigationSearchFragment_ViewBinding(final NavigationSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field description when an id is missing from the
    // layout, so layout and bindings must change together.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'tv_home' and method 'onClick'");
    // castView checks that the found view has the expected type and uses the field name in its
    // error.
    target.tv_home = Utils.castView(view, R.id.tv_home, "field 'tv_home'", TextView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tv_address' and method 'onClick'");
    target.tv_address = Utils.castView(view, R.id.tv_address, "field 'tv_address'", TextView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linear_location = Utils.findRequiredViewAsType(source, R.id.linear_location, "field 'linear_location'", LinearLayout.class);
    target.linear_home = Utils.findRequiredViewAsType(source, R.id.linear_home, "field 'linear_home'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStubRecyclerView = Utils.findRequiredViewAsType(source, R.id.stub_search_list, "field 'mStubRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tv_clear_history' and method 'onClick'");
    target.tv_clear_history = Utils.castView(view, R.id.tv_clear_history, "field 'tv_clear_history'", TextView.class);
    viewClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These four views are bound only for clicks, so only the listener reference is kept and no
    // fragment field is set.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_history, "method 'onClick'");
    viewSearchHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_marker, "method 'onClick'");
    viewChooseMarker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_location, "method 'onClick'");
    viewMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationSearchFragment target = this.target;
    // A second call fails here instead of removing listeners from views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields become null after this, which is why the fragment checks tv_clear_history
    // for null before using it.
    target.et_search = null;
    target.tv_home = null;
    target.tv_address = null;
    target.linear_location = null;
    target.linear_home = null;
    target.mRecyclerView = null;
    target.mStubRecyclerView = null;
    target.tv_clear_history = null;

    // Each listener is removed before the reference is dropped, so a view that outlives the
    // binding no longer calls back into the fragment.
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewClearHistory.setOnClickListener(null);
    viewClearHistory = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearchHistory.setOnClickListener(null);
    viewSearchHistory = null;
    viewChooseMarker.setOnClickListener(null);
    viewChooseMarker = null;
    viewMyLocation.setOnClickListener(null);
    viewMyLocation = null;
  }
}

/*
 * Binds IndoorSearchFragment's layout to the fragment. The constructor fills six typed view fields
 * from source and gives debouncing click listeners to the four views named in the fragment's
 * @OnClick. Each listener calls onClick, which then picks its branch by view id. tv_clear_history
 * is both a field and a click source, while back, my-location and choose-marker are only listener
 * holders. unbind nulls the fields, detaches and drops the four listeners, and throws if called
 * again.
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
import com.ixteria.shoppingmall.view.IndoorStoreView;

public class IndoorSearchFragment_ViewBinding implements Unbinder {
  private IndoorSearchFragment target;

  private View viewTvClearHistory;

  private View viewImageBack;

  private View viewTvMyLocation;

  private View viewTvChooseMarker;

  @UiThread
  public IndoorSearchFragment_ViewBinding(final IndoorSearchFragment target, View source) {
    this.target = target;

    View view;
    // et_search must be the app's ClearableEditTextWithIcon, because the fragment registers its
    // text change listener on it. The id listview backs the history list and stub_search_list
    // backs the live result list.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStubRecyclerView = Utils.findRequiredViewAsType(source, R.id.stub_search_list, "field 'mStubRecyclerView'", RecyclerView.class);
    target.storeView = Utils.findRequiredViewAsType(source, R.id.storeView, "field 'storeView'", IndoorStoreView.class);
    target.linear_location = Utils.findRequiredViewAsType(source, R.id.linear_location, "field 'linear_location'", LinearLayout.class);
    // The view is found once, then cast for the field and reused as the click source.
    view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tv_clear_history' and method 'onClick'");
    target.tv_clear_history = Utils.castView(view, R.id.tv_clear_history, "field 'tv_clear_history'", TextView.class);
    viewTvClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The fragment's onClick switches on these ids, so each listened view must keep the id that
    // its case names.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_location, "method 'onClick'");
    viewTvMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_marker, "method 'onClick'");
    viewTvChooseMarker = view;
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
    IndoorSearchFragment target = this.target;
    // A null target means the binding was already cleared, and the call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.mRecyclerView = null;
    target.mStubRecyclerView = null;
    target.storeView = null;
    target.linear_location = null;
    target.tv_clear_history = null;

    // Listeners are removed after the fields are nulled, and each holder is dropped once its
    // listener is gone.
    viewTvClearHistory.setOnClickListener(null);
    viewTvClearHistory = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewTvMyLocation.setOnClickListener(null);
    viewTvMyLocation = null;
    viewTvChooseMarker.setOnClickListener(null);
    viewTvChooseMarker = null;
  }
}

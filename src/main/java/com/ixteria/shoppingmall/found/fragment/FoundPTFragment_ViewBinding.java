/*
 * Butter Knife binding for FoundPTFragment: the constructor finds the list, empty view, search bar
 * and title in the inflated layout and assigns them to the fragment. It also routes taps on the
 * back button to the fragment's onClick. unbind clears these fields and detaches the click
 * listener, so the binding must not be used after that.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class FoundPTFragment_ViewBinding implements Unbinder {
  private FoundPTFragment target;

  private View imageBackView;

  @UiThread
  public FoundPTFragment_ViewBinding(final FoundPTFragment target, View source) {
    this.target = target;

    View view;
    // The view with id rcView is bound to the field named mRecyclerView; the quoted text names
    // that field if the lookup fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'mRecyclerView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    // Debounced listener: repeated taps in quick succession reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundPTFragment target = this.target;
    // Throws on a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.empty_data = null;
    target.linear_search = null;
    target.tv_center = null;

    // The button is kept in a field so its listener can be removed here, dropping the listener's
    // reference to the fragment.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}

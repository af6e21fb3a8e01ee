/*
 * Butter Knife binding for FoundHDFragment: the constructor finds the list, empty view, search
 * bar, title and search field in the inflated layout and assigns them to the fragment. It also
 * routes taps on the back button to the fragment's onClick. unbind reverses all of this; the back
 * button is held in imageBackView so its listener can be detached.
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
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class FoundHDFragment_ViewBinding implements Unbinder {
  private FoundHDFragment target;

  private View imageBackView;

  @UiThread
  public FoundHDFragment_ViewBinding(final FoundHDFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type; the quoted text names
    // the field or method in that error.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    // Butter Knife's debouncing listener, so a burst of taps reaches onClick once.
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
    FoundHDFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
    target.empty_data = null;
    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}

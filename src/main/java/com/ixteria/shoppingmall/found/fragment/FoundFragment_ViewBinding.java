/*
 * Butter Knife binding for FoundFragment: the constructor looks up the tab layout and the pager in
 * the inflated view and writes them into the fragment's fields, and unbind clears them again.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  @UiThread
  public FoundFragment_ViewBinding(FoundFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type; the quoted text names the field in that
    // message.
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabsLayout, "field 'tabsLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsLayout = null;
    target.viewPager = null;
  }
}

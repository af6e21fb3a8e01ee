/*
 * Connects the POI-picking fragment's title, search and bottom-panel views to its fields and sends
 * back-button clicks to its onClick. unbind undoes all of this once.
 */
package com.ixteria.shoppingmall.navigation.fragment;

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
import com.ixteria.shoppingmall.view.NavBottomView;

public class NavigationChooisePoiFragment_ViewBinding implements Unbinder {
  private NavigationChooisePoiFragment target;

  private View viewImageBack;

  @UiThread
  public NavigationChooisePoiFragment_ViewBinding(final NavigationChooisePoiFragment target,
      View source) {
    this.target = target;

    View view;
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    // The panel's id is view_poi_bottom, while the field is view_bottom. A layout without that id
    // makes this lookup throw, and the message names view_bottom.
    target.view_bottom = Utils.findRequiredViewAsType(source, R.id.view_poi_bottom, "field 'view_bottom'", NavBottomView.class);
    // image_back has no field on the target; it is found only to attach the debounced listener,
    // and viewImageBack keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    viewImageBack = view;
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
    NavigationChooisePoiFragment target = this.target;
    // A second unbind call finds target already null and throws here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;
    target.view_bottom = null;

    // Only image_back has a listener to remove; removing it drops the listener's hold on the
    // fragment.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
  }
}

/*
 * Wires the route fragment's layout into its fields. The bottom panel, traffic button, search box,
 * floor label and back button each get a debounced listener that calls the fragment's onClick. The
 * title views, expiry text, view stub and center layout are bound without listeners. unbind clears
 * every field and listener once and refuses a second call.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.NavBottomView;

public class NavigationRoutsFragment_ViewBinding implements Unbinder {
  private NavigationRoutsFragment target;

  /**
   * Views that carry listeners are kept here so unbind can detach them. image_back has no target
   * field, so its reference lives only here.
   */
  private View viewViewBottom;

  private View viewImageTraffic;

  private View viewEtSearch;

  private View viewTvIndoorFoor;

  private View viewImageBack;

  @UiThread
  public NavigationRoutsFragment_ViewBinding(final NavigationRoutsFragment target, View source) {
    this.target = target;

    View view;
    // The bottom panel is both a typed field and a click source, so taps on the panel itself reach
    // onClick alongside the other buttons.
    view = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom' and method 'onClick'");
    target.view_bottom = Utils.castView(view, R.id.view_bottom, "field 'view_bottom'", NavBottomView.class);
    viewViewBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_traffic, "field 'image_traffic' and method 'onClick'");
    target.image_traffic = Utils.castView(view, R.id.image_traffic, "field 'image_traffic'", ImageView.class);
    viewImageTraffic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search box gets a click listener as well as its field, so tapping it is reported to
    // onClick like a button.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'onClick'");
    target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_indoor_foor, "field 'tv_indoor_foor' and method 'onClick'");
    target.tv_indoor_foor = Utils.castView(view, R.id.tv_indoor_foor, "field 'tv_indoor_foor'", TextView.class);
    viewTvIndoorFoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_expire_date = Utils.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tv_expire_date'", TextView.class);
    // The stub is bound as a ViewStub. Once inflated, a stub removes itself from the hierarchy, so
    // this field still points at the stub and not at the inflated title.
    target.mStubPointTitle = Utils.findRequiredViewAsType(source, R.id.stub_point_title, "field 'mStubPointTitle'", ViewStub.class);
    target.relative_center = Utils.findRequiredViewAsType(source, R.id.relative_center, "field 'relative_center'", RelativeLayout.class);
    // Looked up only for its listener, since the fragment declares no image_back field.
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
    NavigationRoutsFragment target = this.target;
    // Nulling target before clearing anything means a repeated unbind throws instead of
    // dereferencing listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_bottom = null;
    target.linear_search = null;
    target.tv_center = null;
    target.image_traffic = null;
    target.et_search = null;
    target.tv_indoor_foor = null;
    target.tv_expire_date = null;
    target.mStubPointTitle = null;
    target.relative_center = null;

    // Each anonymous listener holds the fragment. Detaching them lets the fragment be collected
    // even if the views live on.
    viewViewBottom.setOnClickListener(null);
    viewViewBottom = null;
    viewImageTraffic.setOnClickListener(null);
    viewImageTraffic = null;
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewTvIndoorFoor.setOnClickListener(null);
    viewTvIndoorFoor = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
  }
}

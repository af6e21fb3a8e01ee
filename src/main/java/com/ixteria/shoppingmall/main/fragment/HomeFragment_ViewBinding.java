/*
 * Connects a HomeFragment to its layout. The constructor looks up each required view in the given
 * root, casts it where a type is needed, and stores it in the fragment's package-visible fields.
 * Four views get a debouncing click listener that forwards to target.onClick, so rapid repeat taps
 * are dropped: the shop title, the search bar and the two more links. unbind clears every field
 * and detaches those listeners, and can run only once. HomeFragment reads a null image_shop_logo
 * as its sign that the views are not bound.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.AutoCenterHorizontalScrollView;
import com.ixteria.shoppingmall.view.HomeActivityLayout;
import com.ixteria.shoppingmall.view.HomeGoodValueLayout;
import com.ixteria.shoppingmall.view.RoundRectImageView;
import com.ixteria.shoppingmall.view.XCRoundImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; null means the bindings were already
   * cleared.
   */
  private HomeFragment target;

  /**
   * The four click targets are kept here because only view_shop_title also has a fragment field,
   * and unbind needs all of them to remove their listeners.
   */
  private View shopTitleView;

  private View activityMoreView;

  private View searchView;

  private View goodValueMoreView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.image_shop_logo = Utils.findRequiredViewAsType(source, R.id.image_shop_logo, "field 'image_shop_logo'", XCRoundImageView.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    // view_shop_title is both a field and a click target, so the plain View is stored in the
    // fragment and also saved in shopTitleView.
    view = Utils.findRequiredView(source, R.id.view_shop_title, "field 'view_shop_title' and method 'onClick'");
    target.view_shop_title = view;
    shopTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.list_action = Utils.findRequiredViewAsType(source, R.id.list_action, "field 'list_action'", RecyclerView.class);
    target.view_activity = Utils.findRequiredViewAsType(source, R.id.view_activity, "field 'view_activity'", HomeActivityLayout.class);
    target.view_shop_activity = Utils.findRequiredView(source, R.id.view_shop_activity, "field 'view_shop_activity'");
    target.view_good_value = Utils.findRequiredViewAsType(source, R.id.view_good_value, "field 'view_good_value'", HomeGoodValueLayout.class);
    target.view_good = Utils.findRequiredView(source, R.id.view_good, "field 'view_good'");
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.default_banner = Utils.findRequiredViewAsType(source, R.id.default_banner, "field 'default_banner'", RoundRectImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.banner_bg = Utils.findRequiredView(source, R.id.banner_bg, "field 'banner_bg'");
    target.mActivityScroll = Utils.findRequiredViewAsType(source, R.id.mActivityScroll, "field 'mActivityScroll'", HorizontalScrollView.class);
    target.mGoodValueScroll = Utils.findRequiredViewAsType(source, R.id.mGoodValueScroll, "field 'mGoodValueScroll'", HorizontalScrollView.class);
    target.autoCenterHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.achs_test, "field 'autoCenterHorizontalScrollView'", AutoCenterHorizontalScrollView.class);
    // The search bar and both more links are click targets only; they are not stored in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.linear_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity_more, "method 'onClick'");
    activityMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_good_value_more, "method 'onClick'");
    goodValueMoreView = view;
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
    HomeFragment target = this.target;
    // A second unbind throws instead of silently running against views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_shop_logo = null;
    target.tv_shop_name = null;
    target.view_shop_title = null;
    target.list_action = null;
    target.view_activity = null;
    target.view_shop_activity = null;
    target.view_good_value = null;
    target.view_good = null;
    target.banner = null;
    target.default_banner = null;
    target.scrollView = null;
    target.banner_bg = null;
    target.mActivityScroll = null;
    target.mGoodValueScroll = null;
    target.autoCenterHorizontalScrollView = null;

    // Removing the listeners means the views no longer hold this fragment through the click
    // callbacks, which capture target.
    shopTitleView.setOnClickListener(null);
    shopTitleView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    activityMoreView.setOnClickListener(null);
    activityMoreView = null;
    goodValueMoreView.setOnClickListener(null);
    goodValueMoreView = null;
  }
}

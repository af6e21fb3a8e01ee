/*
 * Finds the fragment's widgets in an inflated view tree, stores them in the fragment's fields and
 * sends every bound click to the fragment's single onClick(View). The constructor does all lookups
 * at once and fails fast with IllegalStateException if any listed id is missing or has the wrong
 * type. The private View fields keep each clickable view so that unbind() can later detach its
 * listener. unbind() may run only once per instance: it nulls the target's fields and the
 * listeners, and a second call throws.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.MainIndoorBottomView;

/**
 * Its only shared state is the target reference and the clickable views; nothing else may touch
 * them.
 */
public class NavigationFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind(); null afterwards marks this binding as already
   * cleared.
   */
  private NavigationFragment target;

  /**
   * Each view here holds a listener that captures target, so unbind() must clear these to drop the
   * reference to the fragment.
   */
  private View shopLogoView;
  private View teamView;
  private View parkingView;
  private View happyNewView;
  private View carlotView;
  private View fuliView;
  private View locationHintView;
  private View thumbnailView;
  private View thumbnailCloseView;
  private View linearCarView;
  private View searchView;
  private View findCarView;
  private View paidOffView;
  private View closeLocationHintView;

  /**
   * Must run on the UI thread, after source has been inflated and contains every id looked up
   * below.
   */
  @UiThread
  public NavigationFragment_ViewBinding(final NavigationFragment target, View source) {
    this.target = target;

    View view;
    // The string only names the field and method in the exception message if R.id.image_shop_logo
    // is absent from source.
    view = Utils.findRequiredView(source, R.id.image_shop_logo, "field 'image_shop_logo' and method 'onClick'");
    // The cast is checked, so a layout that uses another widget type for this id fails here rather
    // than at first use.
    target.image_shop_logo = Utils.castView(view, R.id.image_shop_logo, "field 'image_shop_logo'", ImageView.class);
    shopLogoView = view;
    // A debouncing listener drops a repeated click until the main thread re-enables clicks, so
    // fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick is shared by all these views, so the fragment must tell them apart by the id of
        // v.
        target.onClick(v);
      }
    });
    // Combines lookup and checked cast for views the fragment reads but that take no click
    // listener.
    target.main_title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'main_title'", LinearLayout.class);
    target.main_action = Utils.findRequiredViewAsType(source, R.id.main_action, "field 'main_action'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image_team, "field 'image_team' and method 'onClick'");
    target.image_team = Utils.castView(view, R.id.image_team, "field 'image_team'", ImageView.class);
    teamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_parking, "field 'image_parking' and method 'onClick'");
    target.image_parking = Utils.castView(view, R.id.image_parking, "field 'image_parking'", ImageView.class);
    parkingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id ends in _new but the field is image_happy; the message names the field so a failure
    // points at the fragment's member.
    view = Utils.findRequiredView(source, R.id.image_happy_new, "field 'image_happy' and method 'onClick'");
    target.image_happy = Utils.castView(view, R.id.image_happy_new, "field 'image_happy'", ImageView.class);
    happyNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_carlot, "field 'image_carlot' and method 'onClick'");
    target.image_carlot = Utils.castView(view, R.id.image_carlot, "field 'image_carlot'", ImageView.class);
    carlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_fuli, "field 'image_fuli' and method 'onClick'");
    target.image_fuli = Utils.castView(view, R.id.image_fuli, "field 'image_fuli'", ImageView.class);
    fuliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
    // This container is both stored for the fragment and made clickable, so taps anywhere inside
    // it reach onClick.
    view = Utils.findRequiredView(source, R.id.linear_location_hint, "field 'mLinearLocationHint' and method 'onClick'");
    target.mLinearLocationHint = Utils.castView(view, R.id.linear_location_hint, "field 'mLinearLocationHint'", LinearLayout.class);
    locationHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.indoor_bottom = Utils.findRequiredViewAsType(source, R.id.indoor_bottom, "field 'indoor_bottom'", MainIndoorBottomView.class);
    view = Utils.findRequiredView(source, R.id.image_thumbnail, "field 'image_thumbnail' and method 'onClick'");
    target.image_thumbnail = Utils.castView(view, R.id.image_thumbnail, "field 'image_thumbnail'", ImageView.class);
    thumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_thumbnail_close, "field 'image_thumbnail_close' and method 'onClick'");
    target.image_thumbnail_close = Utils.castView(view, R.id.image_thumbnail_close, "field 'image_thumbnail_close'", ImageView.class);
    thumbnailCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Stored as a plain View with no type check, so any widget type with this id is accepted.
    target.view_thumbnail = Utils.findRequiredView(source, R.id.view_thumbnail, "field 'view_thumbnail'");
    view = Utils.findRequiredView(source, R.id.linear_car, "field 'linear_car' and method 'onClick'");
    // Assigned without castView, so no type check guards this field.
    target.linear_car = view;
    linearCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.main_item_action = Utils.findRequiredView(source, R.id.main_item_action, "field 'main_item_action'");
    // Bound only for clicks: no fragment field gets this view, and searchView is its only
    // reference for unbinding.
    view = Utils.findRequiredView(source, R.id.linear_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_findcar, "method 'onClick'");
    findCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_paidoff, "method 'onClick'");
    paidOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_close_location_hint, "method 'onClick'");
    closeLocationHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Order matters: target is taken and this.target cleared first, so a repeated call hits the null
   * check and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    // A second unbind(), or one after a failed constructor, lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_shop_logo = null;
    target.main_title = null;
    target.main_action = null;
    target.image_team = null;
    target.image_parking = null;
    target.image_happy = null;
    target.image_carlot = null;
    target.image_fuli = null;
    target.tv_time = null;
    target.tv_search_hint = null;
    target.mLinearLocationHint = null;
    target.indoor_bottom = null;
    target.image_thumbnail = null;
    target.image_thumbnail_close = null;
    target.view_thumbnail = null;
    target.linear_car = null;
    target.main_item_action = null;

    // Removing the listeners breaks the view-to-fragment link held by each anonymous listener, and
    // nulling the fields releases the views from this object.
    shopLogoView.setOnClickListener(null);
    shopLogoView = null;
    teamView.setOnClickListener(null);
    teamView = null;
    parkingView.setOnClickListener(null);
    parkingView = null;
    happyNewView.setOnClickListener(null);
    happyNewView = null;
    carlotView.setOnClickListener(null);
    carlotView = null;
    fuliView.setOnClickListener(null);
    fuliView = null;
    locationHintView.setOnClickListener(null);
    locationHintView = null;
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    thumbnailCloseView.setOnClickListener(null);
    thumbnailCloseView = null;
    linearCarView.setOnClickListener(null);
    linearCarView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    findCarView.setOnClickListener(null);
    findCarView = null;
    paidOffView.setOnClickListener(null);
    paidOffView = null;
    closeLocationHintView.setOnClickListener(null);
    closeLocationHintView = null;
  }
}

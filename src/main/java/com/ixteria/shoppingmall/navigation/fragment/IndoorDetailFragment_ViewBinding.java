/*
 * Binds IndoorDetailFragment's layout to the fragment. The constructor looks up each view by id in
 * source and stores the address, time and distance texts and the two buttons in the fragment's
 * fields. It also sends clicks on the two buttons and the back view to the fragment's onClick
 * through butterknife's debouncing listener. The views that carry listeners are also kept here so
 * unbind can detach them. unbind nulls every field it set and works once per binding; a second
 * call throws.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class IndoorDetailFragment_ViewBinding implements Unbinder {
  private IndoorDetailFragment target;

  /**
   * Held only so unbind can remove its click listener; the fragment's btn_action field points at
   * the same view.
   */
  private View viewBtnAction;

  private View viewBtnChangeFloor;

  private View viewBack;

  @UiThread
  public IndoorDetailFragment_ViewBinding(final IndoorDetailFragment target, View source) {
    this.target = target;

    View view;
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_dis = Utils.findRequiredViewAsType(source, R.id.tv_dis, "field 'tv_dis'", TextView.class);
    // The view is looked up once and then cast, so the same instance serves as both the fragment
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.btn_action, "field 'btn_action' and method 'onClick'");
    target.btn_action = Utils.castView(view, R.id.btn_action, "field 'btn_action'", TextView.class);
    viewBtnAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_floor, "field 'btn_change_floor' and method 'onClick'");
    target.btn_change_floor = Utils.castView(view, R.id.btn_change_floor, "field 'btn_change_floor'", TextView.class);
    viewBtnChangeFloor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // back is only a click target; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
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
    IndoorDetailFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of running
    // the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_address = null;
    target.tv_time = null;
    target.tv_dis = null;
    target.btn_action = null;
    target.btn_change_floor = null;

    // Removing each listener drops the anonymous listener's reference to the fragment held by that
    // view.
    viewBtnAction.setOnClickListener(null);
    viewBtnAction = null;
    viewBtnChangeFloor.setOnClickListener(null);
    viewBtnChangeFloor = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

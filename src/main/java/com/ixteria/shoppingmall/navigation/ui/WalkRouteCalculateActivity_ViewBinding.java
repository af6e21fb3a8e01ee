/*
 * Wires WalkRouteCalculateActivity to its layout. It finds each required view and assigns it to
 * the matching activity field, and sends taps on tv_content and linear_exit to the activity's
 * onClick through debounced listeners. unbind clears the fields and detaches both listeners, and
 * throws if called a second time. The activity calls it from onDestroy after the navi view's own
 * onDestroy.
 */
package com.ixteria.shoppingmall.navigation.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.view.NextTurnTipView;
import com.ixteria.shoppingmall.R;

public class WalkRouteCalculateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. Its null value marks the bindings as already released.
   */
  private WalkRouteCalculateActivity target;

  /**
   * Held only so unbind can detach listeners. linear_exit has no activity field, so exitView is
   * its only reference.
   */
  private View contentView;
  private View exitView;

  @UiThread
  public WalkRouteCalculateActivity_ViewBinding(final WalkRouteCalculateActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here with the quoted field name, before the activity's
    // onCreate uses the view.
    target.myNextTurnView = Utils.findRequiredViewAsType(source, R.id.myDirectionView, "field 'myNextTurnView'", NextTurnTipView.class);
    target.relative_next = Utils.findRequiredViewAsType(source, R.id.relative_next, "field 'relative_next'", RelativeLayout.class);
    target.tv_navi_dis = Utils.findRequiredViewAsType(source, R.id.tv_navi_dis, "field 'tv_navi_dis'", TextView.class);
    target.tv_navi_name = Utils.findRequiredViewAsType(source, R.id.tv_navi_name, "field 'tv_navi_name'", TextView.class);
    target.mAMapNaviView = Utils.findRequiredViewAsType(source, R.id.navi_view, "field 'mAMapNaviView'", AMapNaviView.class);
    View view;
    // tv_content is both a field and a click source, so it is found once, cast into the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onClick'");
    target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_exit, "method 'onClick'");
    exitView = view;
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
    WalkRouteCalculateActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myNextTurnView = null;
    target.relative_next = null;
    target.tv_navi_dis = null;
    target.tv_navi_name = null;
    target.mAMapNaviView = null;
    target.tv_content = null;

    // Detaching the listeners drops the views' references to the activity that each listener
    // captured.
    contentView.setOnClickListener(null);
    contentView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}

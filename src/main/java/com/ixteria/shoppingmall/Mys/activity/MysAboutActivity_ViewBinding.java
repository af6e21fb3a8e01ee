/*
 * Binds MysAboutActivity's four view fields and attaches click handling to three views: ll_new,
 * view_phone and view_xy. Each of the three gets a DebouncingOnClickListener that forwards the
 * clicked view to target.onClick, so the activity's switch on the view id decides what happens.
 * The binding keeps its own references to those three views because only view_phone and view_xy
 * are not stored in activity fields, and unbind still has to take their listeners off. Lookups
 * throw when a required id is missing from the layout, and unbinding twice throws
 * IllegalStateException.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysAboutActivity_ViewBinding implements Unbinder {
  private MysAboutActivity target;

  /**
   * Held only so unbind can remove the listener; the activity has its own field for this view too.
   */
  private View viewLlNew;

  private View viewPhone;

  private View viewXy;

  @UiThread
  public MysAboutActivity_ViewBinding(final MysAboutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_new, "field 'll_new' and method 'onClick'");
    target.ll_new = Utils.castView(view, R.id.ll_new, "field 'll_new'", LinearLayout.class);
    viewLlNew = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a fast double tap opens one dialog or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
    target.tv_telephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'tv_telephone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_phone, "method 'onClick'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_xy, "method 'onClick'");
    viewXy = view;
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
    MysAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.ll_new = null;
    target.tv_version = null;
    target.builder = null;
    target.tv_telephone = null;

    // Removing the listeners drops their reference to the activity, so the views no longer hold it
    // after unbind.
    viewLlNew.setOnClickListener(null);
    viewLlNew = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewXy.setOnClickListener(null);
    viewXy = null;
  }
}

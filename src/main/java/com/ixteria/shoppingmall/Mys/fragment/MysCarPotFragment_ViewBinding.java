/*
 * Binds the five view fields of MysCarPotFragment to views in a root view and routes taps on rl1
 * and image_back to its onClick. The two clickable views are kept in fields so that unbind can
 * remove their listeners. unbind also nulls the fragment's fields, and it may run only once.
 */
package com.ixteria.shoppingmall.Mys.fragment;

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

public class MysCarPotFragment_ViewBinding implements Unbinder{
  private MysCarPotFragment target;

  /**
   * Held only so unbind can detach their click listeners.
   */
  private View rl1View;
  private View imageBackView;

  @UiThread
  public MysCarPotFragment_ViewBinding(final MysCarPotFragment target, View source) {
    this.target = target;

    View view;
    target.click_q = Utils.findRequiredViewAsType(source, R.id.click_q, "field 'click_q'", TextView.class);
    target.car_text = Utils.findRequiredViewAsType(source, R.id.car_text, "field 'car_text'", TextView.class);
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    // The lookup's description names the onClick method, so a missing view is reported against
    // that binding.
    view = Utils.findRequiredView(source, R.id.rl1, "method 'onClick'");
    rl1View = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MysCarPotFragment target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_q = null;
    target.car_text = null;
    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the fragment.
    rl1View.setOnClickListener(null);
    rl1View = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}

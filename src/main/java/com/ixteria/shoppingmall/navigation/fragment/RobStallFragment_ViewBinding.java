/*
 * Connects RobStallFragment's views to its fields and its five click targets to onClick, and
 * undoes that wiring in unbind. The constructor looks up every view in the source view, failing
 * when a required id is missing or has the wrong type, and wraps each click in a debouncing
 * listener. Views that carry click handlers are also kept here, so unbind can detach their
 * listeners.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.AutoScrollTextView;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class RobStallFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which makes a second unbind throw.
   */
  private RobStallFragment target;

  /**
   * Views with listeners are held only so unbind can clear those listeners.
   */
  private View relativeHintView;

  private View tvGoView;

  private View tvCanncelView;

  private View imageBackView;

  private View imageCloseHintView;

  @UiThread
  public RobStallFragment_ViewBinding(final RobStallFragment target, View source) {
    this.target = target;

    View temp;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error; castView then checks the view's type.
    temp = Utils.findRequiredView(source, R.id.relative_hint, "field 'relative_hint' and method 'onClick'");
    target.relative_hint = Utils.castView(temp, R.id.relative_hint, "field 'relative_hint'", RelativeLayout.class);
    relativeHintView = temp;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the fragment's
    // shared onClick.
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_car_leisure_number = Utils.findRequiredViewAsType(source, R.id.tv_car_leisure_number, "field 'tv_car_leisure_number'", TextView.class);
    target.tv_car_occupied_number = Utils.findRequiredViewAsType(source, R.id.tv_car_occupied_number, "field 'tv_car_occupied_number'", TextView.class);
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.tv_foor = Utils.findRequiredViewAsType(source, R.id.tv_foor, "field 'tv_foor'", TextView.class);
    target.relative_action = Utils.findRequiredViewAsType(source, R.id.relative_action, "field 'relative_action'", RelativeLayout.class);
    target.relative_bottom = Utils.findRequiredViewAsType(source, R.id.relative_bottom, "field 'relative_bottom'", RelativeLayout.class);
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    temp = Utils.findRequiredView(source, R.id.tv_go, "field 'tv_go' and method 'onClick'");
    target.tv_go = Utils.castView(temp, R.id.tv_go, "field 'tv_go'", TextView.class);
    tvGoView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    temp = Utils.findRequiredView(source, R.id.tv_canncel, "field 'tv_canncel' and method 'onClick'");
    target.tv_canncel = Utils.castView(temp, R.id.tv_canncel, "field 'tv_canncel'", TextView.class);
    tvCanncelView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_notify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tv_notify'", AutoScrollTextView.class);
    target.tv_intru = Utils.findRequiredViewAsType(source, R.id.tv_intru, "field 'tv_intru'", TextView.class);
    // image_back and image_close_hint have no field in the fragment; only their click listeners
    // are bound.
    temp = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    temp = Utils.findRequiredView(source, R.id.image_close_hint, "method 'onClick'");
    imageCloseHintView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, then every bound field, then the listeners on the saved views,
    // so no view can call into the fragment afterwards.
    RobStallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relative_hint = null;
    target.tv_car_leisure_number = null;
    target.tv_car_occupied_number = null;
    target.tv_car_number = null;
    target.tv_foor = null;
    target.relative_action = null;
    target.relative_bottom = null;
    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;
    target.tv_go = null;
    target.tv_canncel = null;
    target.tv_notify = null;
    target.tv_intru = null;

    relativeHintView.setOnClickListener(null);
    relativeHintView = null;
    tvGoView.setOnClickListener(null);
    tvGoView = null;
    tvCanncelView.setOnClickListener(null);
    tvCanncelView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    imageCloseHintView.setOnClickListener(null);
    imageCloseHintView = null;
  }
}

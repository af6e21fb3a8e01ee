/*
 * Finds MysCarManagerActivity's views in a root view, assigns them to the activity's fields and
 * sends their clicks to the activity's onClick. Each view that gets a click listener is also kept
 * in a field of its own, so that unbind can detach the listener later. unbind can succeed only
 * once: it clears target, nulls every view field of the activity and removes every stored
 * listener.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class MysCarManagerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null, and that is how it detects a
   * second call.
   */
  private MysCarManagerActivity target;

  /**
   * Holds the add_car view so unbind can remove its click listener.
   */
  private View view2131690552;

  /**
   * Holds the plate1 view. The other view fields below hold delete2, delete3, delete1, plate2,
   * plate3 and image_back for the same purpose.
   */
  private View view2131690545;

  private View view2131690548;

  private View view2131690551;

  private View view2131690543;

  private View view2131690546;

  private View view2131690549;

  private View view2131690176;

  @UiThread
  public MysCarManagerActivity_ViewBinding(MysCarManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the layout has no such
    // id.
    view = Utils.findRequiredView(source, R.id.add_car, "field 'add_car' and method 'onClick'");
    // castView checks that the found view really is a RelativeLayout before it is stored in the
    // activity's field.
    target.add_car = Utils.castView(view, R.id.add_car, "field 'add_car'", RelativeLayout.class);
    view2131690552 = view;
    // DebouncingOnClickListener filters rapid repeat taps, then passes the clicked view on to
    // target.onClick, whose switch on the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The plate text views get no listener, so finding and casting them is done in one call.
    target.tv_plate1 = Utils.findRequiredViewAsType(source, R.id.tv_plate1, "field 'tv_plate1'", TextView.class);
    target.tv_plate2 = Utils.findRequiredViewAsType(source, R.id.tv_plate2, "field 'tv_plate2'", TextView.class);
    target.tv_plate3 = Utils.findRequiredViewAsType(source, R.id.tv_plate3, "field 'tv_plate3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plate1, "field 'plate1' and method 'onClick'");
    target.plate1 = Utils.castView(view, R.id.plate1, "field 'plate1'", RelativeLayout.class);
    view2131690545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plate2, "field 'plate2' and method 'onClick'");
    target.plate2 = Utils.castView(view, R.id.plate2, "field 'plate2'", RelativeLayout.class);
    view2131690546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plate3, "field 'plate3' and method 'onClick'");
    target.plate3 = Utils.castView(view, R.id.plate3, "field 'plate3'", RelativeLayout.class);
    view2131690549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three delete icons are bound like the plates: each is stored in a field, kept for unbind
    // and sent to the same onClick.
    view = Utils.findRequiredView(source, R.id.delete1, "field 'delete1' and method 'onClick'");
    target.delete1 = Utils.castView(view, R.id.delete1, "field 'delete1'", ImageView.class);
    view2131690543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete2, "field 'delete2' and method 'onClick'");
    target.delete2 = Utils.castView(view, R.id.delete2, "field 'delete2'", ImageView.class);
    view2131690548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete3, "field 'delete3' and method 'onClick'");
    target.delete3 = Utils.castView(view, R.id.delete3, "field 'delete3'", ImageView.class);
    view2131690551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    // image_back has no field in the activity; only its click is bound, so onClick's back branch
    // can finish the screen.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    view2131690176 = view;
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
    MysCarManagerActivity target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_car = null;
    target.tv_plate1 = null;
    target.tv_plate2 = null;
    target.tv_plate3 = null;
    target.plate1 = null;
    target.plate2 = null;
    target.plate3 = null;
    target.delete1 = null;
    target.delete2 = null;
    target.delete3 = null;
    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;

    // Removing each listener drops the anonymous listener's reference to the activity, and the
    // field is then cleared.
    view2131690552.setOnClickListener(null);
    view2131690552 = null;
    view2131690545.setOnClickListener(null);
    view2131690545 = null;
    view2131690546.setOnClickListener(null);
    view2131690546 = null;
    view2131690549.setOnClickListener(null);
    view2131690549 = null;
    view2131690543.setOnClickListener(null);
    view2131690543 = null;
    view2131690548.setOnClickListener(null);
    view2131690548 = null;
    view2131690551.setOnClickListener(null);
    view2131690551 = null;
    view2131690176.setOnClickListener(null);
    view2131690176 = null;
  }
}

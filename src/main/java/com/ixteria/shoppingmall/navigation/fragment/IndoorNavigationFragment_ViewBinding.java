/*
 * Binds IndoorNavigationFragment's layout to the fragment. The constructor fills fifteen fields
 * with views from source, checking each one against its declared class. It also hooks the continue
 * text, the back image and the close row to the fragment's single onClick through debouncing
 * listeners. Only tv_continue is both a field and a click source; the other two click views are
 * kept here only as listener holders. unbind undoes both steps, fields first and then listeners,
 * and refuses to run a second time.
 */
package com.ixteria.shoppingmall.navigation.fragment;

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
import com.ixteria.shoppingmall.view.AutoScrollTextView;

public class IndoorNavigationFragment_ViewBinding implements Unbinder {
  private IndoorNavigationFragment target;

  /**
   * These three views are stored so unbind can reach and clear their click listeners, which would
   * otherwise stay attached to views that outlive the binding.
   */
  private View viewTvContinue;

  private View viewImageBack;

  private View viewLinearIndoorClose;

  @UiThread
  public IndoorNavigationFragment_ViewBinding(final IndoorNavigationFragment target,
      View source) {
    // Kept until unbind, which uses it both as the object to clear and as the marker that the
    // binding is still live.
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from source or the view has another
    // class, so the layout must keep every id and type named here.
    target.indoor_navi_bottom_hint = Utils.findRequiredViewAsType(source, R.id.indoor_navi_bottom_hint, "field 'indoor_navi_bottom_hint'", LinearLayout.class);
    target.tv_indoor_bottom_title_distance = Utils.findRequiredViewAsType(source, R.id.tv_indoor_bottom_title_distance, "field 'tv_indoor_bottom_title_distance'", TextView.class);
    target.tv_indoor_bottom_title_time = Utils.findRequiredViewAsType(source, R.id.tv_indoor_bottom_title_time, "field 'tv_indoor_bottom_title_time'", TextView.class);
    target.tv_indoor_bottom_content_foor = Utils.findRequiredViewAsType(source, R.id.tv_indoor_bottom_content_foor, "field 'tv_indoor_bottom_content_foor'", TextView.class);
    target.tv_indoor_bottom_content_foor1 = Utils.findRequiredViewAsType(source, R.id.tv_indoor_bottom_content_foor1, "field 'tv_indoor_bottom_content_foor1'", TextView.class);
    target.tv_indoor_title = Utils.findRequiredViewAsType(source, R.id.tv_indoor_title, "field 'tv_indoor_title'", TextView.class);
    target.tv_indoor_content = Utils.findRequiredViewAsType(source, R.id.tv_indoor_content, "field 'tv_indoor_content'", TextView.class);
    target.indoor_navi_title = Utils.findRequiredViewAsType(source, R.id.indoor_navi_title, "field 'indoor_navi_title'", LinearLayout.class);
    target.indoor_navi_icon = Utils.findRequiredViewAsType(source, R.id.indoor_navi_icon, "field 'indoor_navi_icon'", ImageView.class);
    // The view is found once, then cast for the field and reused as the click source, so both
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'tv_continue' and method 'onClick'");
    target.tv_continue = Utils.castView(view, R.id.tv_continue, "field 'tv_continue'", TextView.class);
    viewTvContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linear_bottom_title = Utils.findRequiredViewAsType(source, R.id.linear_bottom_title, "field 'linear_bottom_title'", LinearLayout.class);
    target.linear_bottom_content = Utils.findRequiredViewAsType(source, R.id.linear_bottom_content, "field 'linear_bottom_content'", LinearLayout.class);
    target.relative_hint = Utils.findRequiredViewAsType(source, R.id.relative_hint, "field 'relative_hint'", RelativeLayout.class);
    // tv_notify must be the app's AutoScrollTextView and not a plain TextView, or this typed
    // lookup fails.
    target.tv_notify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tv_notify'", AutoScrollTextView.class);
    target.tv_signal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tv_signal'", TextView.class);
    // image_back and linear_indoor_close get listeners but are never stored on the fragment, so
    // unbind nulls only the holders kept here.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_indoor_close, "method 'onClick'");
    viewLinearIndoorClose = view;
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
    IndoorNavigationFragment target = this.target;
    // A null target means unbind already ran; throwing stops the listener holders below, which are
    // already null, from being dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the order the constructor bound them, and any field added there
    // needs a matching null here.
    target.indoor_navi_bottom_hint = null;
    target.tv_indoor_bottom_title_distance = null;
    target.tv_indoor_bottom_title_time = null;
    target.tv_indoor_bottom_content_foor = null;
    target.tv_indoor_bottom_content_foor1 = null;
    target.tv_indoor_title = null;
    target.tv_indoor_content = null;
    target.indoor_navi_title = null;
    target.indoor_navi_icon = null;
    target.tv_continue = null;
    target.linear_bottom_title = null;
    target.linear_bottom_content = null;
    target.relative_hint = null;
    target.tv_notify = null;
    target.tv_signal = null;

    // Each listener is detached before its holder is dropped, because once the holder is null the
    // view can no longer be reached.
    viewTvContinue.setOnClickListener(null);
    viewTvContinue = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLinearIndoorClose.setOnClickListener(null);
    viewLinearIndoorClose = null;
  }
}

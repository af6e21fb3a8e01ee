/*
 * Binds MessageCarLotFragment's six view fields from an inflated layout and later clears them. The
 * constructor looks up each view by id in source and casts it to the field's type, and unbind sets
 * all six back to null. Only one unbind is allowed; a second call throws IllegalStateException
 * because target has already been cleared.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class MessageCarLotFragment_ViewBinding implements Unbinder {
  private MessageCarLotFragment target;

  @UiThread
  public MessageCarLotFragment_ViewBinding(MessageCarLotFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from source or the
    // view has a different type, so a layout change surfaces here at bind time.
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tv_top'", TextView.class);
    target.tv_bott = Utils.findRequiredViewAsType(source, R.id.tv_bott, "field 'tv_bott'", TextView.class);
    target.go_iv = Utils.findRequiredViewAsType(source, R.id.go_iv, "field 'go_iv'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.title_left_imageview = Utils.findRequiredViewAsType(source, R.id.title_left_imageview, "field 'title_left_imageview'", ImageView.class);
    target.title_middle_textview = Utils.findRequiredViewAsType(source, R.id.title_middle_textview, "field 'title_middle_textview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCarLotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind hit the check
    // above.
    this.target = null;

    target.tv_top = null;
    target.tv_bott = null;
    target.go_iv = null;
    target.tv_time = null;
    target.title_left_imageview = null;
    target.title_middle_textview = null;
  }
}

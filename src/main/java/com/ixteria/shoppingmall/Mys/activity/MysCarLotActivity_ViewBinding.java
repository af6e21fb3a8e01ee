/*
 * Binds five views of the message screen by id into the activity's fields and clears them on
 * unbind. The target is cleared first, so a repeated unbind throws IllegalStateException.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysCarLotActivity_ViewBinding implements Unbinder {
  private MysCarLotActivity target;

  @UiThread
  public MysCarLotActivity_ViewBinding(MysCarLotActivity target, View source) {
    this.target = target;

    // A lookup fails during binding if its id is missing from the layout or the view has another
    // type.
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tv_top'", TextView.class);
    target.tv_bott = Utils.findRequiredViewAsType(source, R.id.tv_bott, "field 'tv_bott'", TextView.class);
    target.go_iv = Utils.findRequiredViewAsType(source, R.id.go_iv, "field 'go_iv'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysCarLotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_top = null;
    target.tv_bott = null;
    target.go_iv = null;
    target.tv_time = null;
    target.builder = null;
  }
}

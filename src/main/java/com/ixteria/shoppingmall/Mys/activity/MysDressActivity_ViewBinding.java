/*
 * Attaches the dress screen's title bar, two text views and four image views from an inflated
 * layout to the activity's fields, and detaches them again. The constructor looks each view up by
 * id and casts it to the field's type. unbind runs once, and afterwards every field holds null.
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

public class MysDressActivity_ViewBinding implements Unbinder {
  private MysDressActivity target;

  @UiThread
  public MysDressActivity_ViewBinding(MysDressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name is what that failure reports.
    target.home_dress = Utils.findRequiredViewAsType(source, R.id.home_dress, "field 'home_dress'", TextView.class);
    target.normal_dress = Utils.findRequiredViewAsType(source, R.id.normal_dress, "field 'normal_dress'", TextView.class);
    target.delete_iv1 = Utils.findRequiredViewAsType(source, R.id.delete_iv1, "field 'delete_iv1'", ImageView.class);
    target.delete_iv2 = Utils.findRequiredViewAsType(source, R.id.delete_iv2, "field 'delete_iv2'", ImageView.class);
    target.leftiv1 = Utils.findRequiredViewAsType(source, R.id.leftiv1, "field 'leftiv1'", ImageView.class);
    target.leftiv2 = Utils.findRequiredViewAsType(source, R.id.leftiv2, "field 'leftiv2'", ImageView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysDressActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home_dress = null;
    target.normal_dress = null;
    target.delete_iv1 = null;
    target.delete_iv2 = null;
    target.leftiv1 = null;
    target.leftiv2 = null;
    target.builder = null;
  }
}

/*
 * Connects the six view fields of MysPhoneNumActivity to views in a layout and disconnects them
 * again. The constructor looks up each id in source with Utils.findRequiredViewAsType, which
 * throws an exception naming the field when a view is missing or has another type. unbind drops
 * the activity reference and nulls the same six fields.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysPhoneNumActivity_ViewBinding implements Unbinder {
  private MysPhoneNumActivity target;

  @UiThread
  public MysPhoneNumActivity_ViewBinding(MysPhoneNumActivity target, View source) {
    this.target = target;

    target.btn_time_down = Utils.findRequiredViewAsType(source, R.id.btn_time_down, "field 'btn_time_down'", Button.class);
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    target.old_num_text = Utils.findRequiredViewAsType(source, R.id.old_num_text, "field 'old_num_text'", TextView.class);
    target.yz_code = Utils.findRequiredViewAsType(source, R.id.yz_code, "field 'yz_code'", EditText.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysPhoneNumActivity target = this.target;
    // Clearing target first means a second unbind finds null and throws, so unbind must run
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_time_down = null;
    target.phone_num = null;
    target.sure = null;
    target.old_num_text = null;
    target.yz_code = null;
    target.builder = null;
  }
}

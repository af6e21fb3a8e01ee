/*
 * Fills the activity's six view fields by id from the root view, each cast to its declared widget
 * type, and clears them all on unbind.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class MysBindPhoneActivity_ViewBinding implements Unbinder {
  private MysBindPhoneActivity target;

  @UiThread
  public MysBindPhoneActivity_ViewBinding(MysBindPhoneActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the declared type, so a layout missing one of these ids
    // fails here, during binding, rather than at first use.
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'login_btn'", Button.class);
    target.tv_time_down = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'tv_time_down'", TextView.class);
    target.img_x = Utils.findRequiredViewAsType(source, R.id.img_x, "field 'img_x'", ImageView.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", ClearableEditTextWithIcon.class);
    // The field name differs from the layout id: edit_code_psd is bound to R.id.edit_pwd.
    target.edit_code_psd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'edit_code_psd'", EditText.class);
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysBindPhoneActivity target = this.target;
    // The target reference is cleared before the fields, so calling unbind a second time reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_btn = null;
    target.tv_time_down = null;
    target.img_x = null;
    target.edit_phone = null;
    target.edit_code_psd = null;
    target.tv_about = null;
  }
}

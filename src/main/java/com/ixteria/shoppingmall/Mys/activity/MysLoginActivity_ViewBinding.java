/*
 * Attaches the login screen's twelve views to MysLoginActivity's fields and detaches them again.
 * The constructor looks each view up by id in the inflated layout and casts it to the field's
 * type. unbind throws on a second call; otherwise it clears the target reference and every field,
 * so the activity no longer holds the views.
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

public class MysLoginActivity_ViewBinding implements Unbinder {
  private MysLoginActivity target;

  @UiThread
  public MysLoginActivity_ViewBinding(MysLoginActivity target, View source) {
    this.target = target;

    target.login_btn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'login_btn'", Button.class);
    target.tv_time_down = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'tv_time_down'", TextView.class);
    // The view with id "view" is taken as a plain View, with no cast, and stored in view_code,
    // which the activity hides in password mode.
    target.view_code = Utils.findRequiredView(source, R.id.view, "field 'view_code'");
    target.fast_login = Utils.findRequiredViewAsType(source, R.id.fast_login, "field 'fast_login'", TextView.class);
    target.find_psd = Utils.findRequiredViewAsType(source, R.id.find_psd, "field 'find_psd'", TextView.class);
    target.image_show_pwd = Utils.findRequiredViewAsType(source, R.id.image_show_pwd, "field 'image_show_pwd'", ImageView.class);
    target.img_x = Utils.findRequiredViewAsType(source, R.id.img_x, "field 'img_x'", ImageView.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", ClearableEditTextWithIcon.class);
    // The input with id edit_pwd lands in edit_code_psd, the field the activity reads for both SMS
    // codes and passwords.
    target.edit_code_psd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'edit_code_psd'", EditText.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.btn_wx_login = Utils.findRequiredViewAsType(source, R.id.btn_wx_login, "field 'btn_wx_login'", ImageView.class);
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysLoginActivity target = this.target;
    // Throws if the bindings were already cleared, so the fields are nulled at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_btn = null;
    target.tv_time_down = null;
    target.view_code = null;
    target.fast_login = null;
    target.find_psd = null;
    target.image_show_pwd = null;
    target.img_x = null;
    target.edit_phone = null;
    target.edit_code_psd = null;
    target.tv_version = null;
    target.btn_wx_login = null;
    target.tv_about = null;
  }
}

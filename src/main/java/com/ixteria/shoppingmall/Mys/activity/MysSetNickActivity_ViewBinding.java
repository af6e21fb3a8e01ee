/*
 * Connects MysSetNickActivity's four view fields to views found under the given root and clears
 * them again on unbind. A lookup throws when no view with that id exists or the view has the wrong
 * type. A second unbind throws instead of clearing twice.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysSetNickActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind. This is the only state the class keeps.
   */
  private MysSetNickActivity target;

  @UiThread
  public MysSetNickActivity_ViewBinding(MysSetNickActivity target, View source) {
    this.target = target;

    target.edit_neck = Utils.findRequiredViewAsType(source, R.id.edit_neck, "field 'edit_neck'", EditText.class);
    target.img_x = Utils.findRequiredViewAsType(source, R.id.img_x, "field 'img_x'", ImageView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", com.ixteria.shoppingmall.utils.TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysSetNickActivity target = this.target;
    // Checked before anything is cleared, so a repeated call leaves the fields untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_neck = null;
    target.img_x = null;
    target.sure = null;
    target.builder = null;
  }
}

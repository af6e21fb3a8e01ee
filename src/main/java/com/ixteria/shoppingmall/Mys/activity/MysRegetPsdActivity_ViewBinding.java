/*
 * Connects the edit_num, next_btn and builder fields of MysRegetPsdActivity to layout views by id,
 * and unbind clears them. A lookup throws, naming the field, when a view is missing or has another
 * type.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysRegetPsdActivity_ViewBinding implements Unbinder {
  private MysRegetPsdActivity target;

  @UiThread
  public MysRegetPsdActivity_ViewBinding(MysRegetPsdActivity target, View source) {
    this.target = target;

    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", EditText.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysRegetPsdActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_num = null;
    target.next_btn = null;
    target.builder = null;
  }
}

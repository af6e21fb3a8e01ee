/*
 * Connects MysSetPsdActivity's eye icon, password field, next button and title bar to views found
 * under the given root, and sets them back to null on unbind. Each lookup throws when no view has
 * its id or the view has another type. unbind may be called only once.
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

public class MysSetPsdActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what makes a second call throw.
   */
  private MysSetPsdActivity target;

  @UiThread
  public MysSetPsdActivity_ViewBinding(MysSetPsdActivity target, View source) {
    this.target = target;

    target.im_tt = Utils.findRequiredViewAsType(source, R.id.im_tt, "field 'im_tt'", ImageView.class);
    target.edit_p = Utils.findRequiredViewAsType(source, R.id.edit_p, "field 'edit_p'", EditText.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", com.ixteria.shoppingmall.utils.TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysSetPsdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the object reads as unbound from then on.
    this.target = null;

    target.im_tt = null;
    target.edit_p = null;
    target.next_btn = null;
    target.builder = null;
  }
}

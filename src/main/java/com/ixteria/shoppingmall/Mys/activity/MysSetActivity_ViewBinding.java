/*
 * Connects MysSetActivity's view fields to the views inside a given root and later releases them.
 * The constructor looks up each id under source and writes the result into the activity's fields.
 * unbind sets those fields and its own reference back to null, and it may run only once.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysSetActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value is how a second unbind is detected.
   */
  private MysSetActivity target;

  @UiThread
  public MysSetActivity_ViewBinding(MysSetActivity target, View source) {
    this.target = target;

    target.cache_size = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cache_size'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    // red_dot is kept as a plain View, so no type cast is checked for it.
    target.red_dot = Utils.findRequiredView(source, R.id.red_dot, "field 'red_dot'");
    target.rl_clear = Utils.findRequiredViewAsType(source, R.id.rl_clear, "field 'rl_clear'", RelativeLayout.class);
    target.rl_about = Utils.findRequiredViewAsType(source, R.id.rl_about, "field 'rl_about'", RelativeLayout.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", com.ixteria.shoppingmall.utils.TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cache_size = null;
    target.logout = null;
    target.red_dot = null;
    target.rl_clear = null;
    target.rl_about = null;
    target.builder = null;
  }
}

/*
 * Binds the four views of the my-car screen by id into the activity's fields and nulls them on
 * unbind. The first unbind drops the target, so unbinding again throws IllegalStateException.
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

public class MysCarActivity_ViewBinding implements Unbinder {
  private MysCarActivity target;

  @UiThread
  public MysCarActivity_ViewBinding(MysCarActivity target, View source) {
    this.target = target;

    // Each lookup is cast to the field's declared type, so a view of another type in the layout
    // fails here rather than at first use.
    target.click_q = Utils.findRequiredViewAsType(source, R.id.click_q, "field 'click_q'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_q = null;
    target.rl1 = null;
    target.rl2 = null;
    target.builder = null;
  }
}

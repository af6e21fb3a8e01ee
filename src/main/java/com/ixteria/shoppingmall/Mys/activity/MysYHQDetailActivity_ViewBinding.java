/*
 * Connects the twelve bound fields of the coupon detail screen to their views and releases them
 * again. The constructor finds each view by id in the source view, checks its type and assigns it
 * to the activity. unbind nulls the same fields and can run only once. A field added to the
 * activity with @BindView needs a matching line in both methods.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysYHQDetailActivity_ViewBinding implements Unbinder {
  private MysYHQDetailActivity target;

  @UiThread
  public MysYHQDetailActivity_ViewBinding(MysYHQDetailActivity target, View source) {
    // Keeping the target lets unbind reach the activity's fields later.
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, so a mismatched
    // layout fails when the screen opens rather than on first use.
    target.span1_title1 = Utils.findRequiredViewAsType(source, R.id.span1_title1, "field 'span1_title1'", TextView.class);
    target.span1_title2 = Utils.findRequiredViewAsType(source, R.id.span1_title2, "field 'span1_title2'", TextView.class);
    target.span1_title4 = Utils.findRequiredViewAsType(source, R.id.span1_title4, "field 'span1_title4'", TextView.class);
    target.span1_title5 = Utils.findRequiredViewAsType(source, R.id.span1_title5, "field 'span1_title5'", TextView.class);
    target.span1_img = Utils.findRequiredViewAsType(source, R.id.span1_img, "field 'span1_img'", ImageView.class);
    target.span2_img = Utils.findRequiredViewAsType(source, R.id.span2_img, "field 'span2_img'", ImageView.class);
    target.span2_title1 = Utils.findRequiredViewAsType(source, R.id.span2_title1, "field 'span2_title1'", TextView.class);
    target.span2_title2 = Utils.findRequiredViewAsType(source, R.id.span2_title2, "field 'span2_title2'", TextView.class);
    target.span4_title1 = Utils.findRequiredViewAsType(source, R.id.span4_title1, "field 'span4_title1'", TextView.class);
    target.span4_title2 = Utils.findRequiredViewAsType(source, R.id.span4_title2, "field 'span4_title2'", TextView.class);
    target.btn_ljsy = Utils.findRequiredViewAsType(source, R.id.btn_ljsy, "field 'btn_ljsy'", Button.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysYHQDetailActivity target = this.target;
    // The null check turns a second unbind into an IllegalStateException, because the first call
    // already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping its destroyed views alive.
    target.span1_title1 = null;
    target.span1_title2 = null;
    target.span1_title4 = null;
    target.span1_title5 = null;
    target.span1_img = null;
    target.span2_img = null;
    target.span2_title1 = null;
    target.span2_title2 = null;
    target.span4_title1 = null;
    target.span4_title2 = null;
    target.btn_ljsy = null;
    target.builder = null;
  }
}

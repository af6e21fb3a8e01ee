/*
 * Butter Knife binding for FoundYhqDetailActivity. The constructor looks up each annotated view in
 * the inflated layout and assigns it to the activity's field, and unbind clears those fields
 * again. Every field the activity marks with @BindView is set here and cleared in unbind, so
 * adding or removing a bound view means changing both places. No click listeners are attached
 * here, because the activity wires its buttons itself.
 */
package com.ixteria.shoppingmall.found.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class FoundYhqDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity, and null once unbinding has run.
   */
  private FoundYhqDetailActivity target;

  /**
   * Must run on the UI thread after the layout has been inflated into source, since every lookup
   * requires the view to exist there.
   */
  @UiThread
  public FoundYhqDetailActivity_ViewBinding(FoundYhqDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.span1_title1 = Utils.findRequiredViewAsType(source, R.id.span1_title1, "field 'span1_title1'", TextView.class);
    target.span1_title2 = Utils.findRequiredViewAsType(source, R.id.span1_title2, "field 'span1_title2'", TextView.class);
    target.span1_title4 = Utils.findRequiredViewAsType(source, R.id.span1_title4, "field 'span1_title4'", TextView.class);
    target.span1_title6 = Utils.findRequiredViewAsType(source, R.id.span1_title6, "field 'span1_title6'", TextView.class);
    target.stock_progress = Utils.findRequiredViewAsType(source, R.id.stock_progress, "field 'stock_progress'", ProgressBar.class);
    target.span1_img = Utils.findRequiredViewAsType(source, R.id.span1_img, "field 'span1_img'", ImageView.class);
    target.span2_img = Utils.findRequiredViewAsType(source, R.id.span2_img, "field 'span2_img'", ImageView.class);
    target.span2_title1 = Utils.findRequiredViewAsType(source, R.id.span2_title1, "field 'span2_title1'", TextView.class);
    target.span2_title2 = Utils.findRequiredViewAsType(source, R.id.span2_title2, "field 'span2_title2'", TextView.class);
    target.btn_zlyz = Utils.findRequiredViewAsType(source, R.id.btn_zlyz, "field 'btn_zlyz'", Button.class);
    target.btn_ljlq = Utils.findRequiredViewAsType(source, R.id.btn_ljlq, "field 'btn_ljlq'", Button.class);
    target.span4_title1 = Utils.findRequiredViewAsType(source, R.id.span4_title1, "field 'span4_title1'", TextView.class);
    target.span4_title2 = Utils.findRequiredViewAsType(source, R.id.span4_title2, "field 'span4_title2'", TextView.class);
    target.span4_title4 = Utils.findRequiredViewAsType(source, R.id.span4_title4, "field 'span4_title4'", TextView.class);
    target.span1_title5 = Utils.findRequiredViewAsType(source, R.id.span1_title5, "field 'span1_title5'", TextView.class);
    target.span4_title3 = Utils.findRequiredViewAsType(source, R.id.span4_title3, "field 'span4_title3'", TextView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundYhqDetailActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first so the binding no longer holds the activity, and then each
    // view field is nulled.
    this.target = null;

    target.scrollView = null;
    target.span1_title1 = null;
    target.span1_title2 = null;
    target.span1_title4 = null;
    target.span1_title6 = null;
    target.stock_progress = null;
    target.span1_img = null;
    target.span2_img = null;
    target.span2_title1 = null;
    target.span2_title2 = null;
    target.btn_zlyz = null;
    target.btn_ljlq = null;
    target.span4_title1 = null;
    target.span4_title2 = null;
    target.span4_title4 = null;
    target.span1_title5 = null;
    target.span4_title3 = null;
    target.builder = null;
  }
}

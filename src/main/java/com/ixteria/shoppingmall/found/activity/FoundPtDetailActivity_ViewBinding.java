/*
 * Connects each bound field of FoundPtDetailActivity to its view inside the given root. Each view
 * is looked up by id and checked against the field's type, using the quoted field name when a
 * lookup fails. unbind reverses this by nulling every view field and dropping the activity
 * reference, so a binding can be cleared only once.
 */
package com.ixteria.shoppingmall.found.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class FoundPtDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private FoundPtDetailActivity target;

  @UiThread
  public FoundPtDetailActivity_ViewBinding(FoundPtDetailActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error raised when the view is missing or
    // has the wrong type.
    target.span1_img = Utils.findRequiredViewAsType(source, R.id.span1_img, "field 'span1_img'", ImageView.class);
    target.span1_title = Utils.findRequiredViewAsType(source, R.id.span1_title, "field 'span1_title'", TextView.class);
    target.span1_dec1 = Utils.findRequiredViewAsType(source, R.id.span1_dec1, "field 'span1_dec1'", TextView.class);
    target.span1_dec2 = Utils.findRequiredViewAsType(source, R.id.span1_dec2, "field 'span1_dec2'", TextView.class);
    target.dele_money = Utils.findRequiredViewAsType(source, R.id.dele_money, "field 'dele_money'", TextView.class);
    target.true_money = Utils.findRequiredViewAsType(source, R.id.true_money, "field 'true_money'", TextView.class);
    target.tog_btn = Utils.findRequiredViewAsType(source, R.id.tog_btn, "field 'tog_btn'", Button.class);
    target.pls_btn = Utils.findRequiredViewAsType(source, R.id.pls_btn, "field 'pls_btn'", Button.class);
    target.state_btn = Utils.findRequiredViewAsType(source, R.id.state_btn, "field 'state_btn'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.good_detail = Utils.findRequiredViewAsType(source, R.id.good_detail, "field 'good_detail'", TextView.class);
    target.big_img = Utils.findRequiredViewAsType(source, R.id.big_img, "field 'big_img'", ImageView.class);
    target.sb_img = Utils.findRequiredViewAsType(source, R.id.sb_img, "field 'sb_img'", ImageView.class);
    target.sb_title = Utils.findRequiredViewAsType(source, R.id.sb_title, "field 'sb_title'", TextView.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottom_ll'", LinearLayout.class);
    target.out_pt = Utils.findRequiredViewAsType(source, R.id.out_pt, "field 'out_pt'", Button.class);
    target.groupRules = Utils.findRequiredViewAsType(source, R.id.groupRules, "field 'groupRules'", TextView.class);
    target.title_aaaaaa = Utils.findRequiredViewAsType(source, R.id.title_aaaaaa, "field 'title_aaaaaa'", TextView.class);
    target.text_ccccccc = Utils.findRequiredViewAsType(source, R.id.text_ccccccc, "field 'text_ccccccc'", TextView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  /**
   * Copies the target locally and nulls the field before clearing views, so a second call fails
   * the null check and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    FoundPtDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound view fields are cleared; other activity state such as lists and ids stays
    // untouched.
    target.span1_img = null;
    target.span1_title = null;
    target.span1_dec1 = null;
    target.span1_dec2 = null;
    target.dele_money = null;
    target.true_money = null;
    target.tog_btn = null;
    target.pls_btn = null;
    target.state_btn = null;
    target.recyclerView = null;
    target.good_detail = null;
    target.big_img = null;
    target.sb_img = null;
    target.sb_title = null;
    target.bottom_ll = null;
    target.out_pt = null;
    target.groupRules = null;
    target.title_aaaaaa = null;
    target.text_ccccccc = null;
    target.builder = null;
  }
}

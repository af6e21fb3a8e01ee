/*
 * Binds CreateGroupFragment's five view fields to an inflated layout and clears them again on
 * unbind. The constructor looks up each view by id and writes it directly into the fragment's
 * fields, so those fields must stay non-private. Each lookup throws if the id is missing or the
 * view has a different type.
 */
package com.ixteria.shoppingmall.group.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  private CreateGroupFragment target;

  @UiThread
  public CreateGroupFragment_ViewBinding(CreateGroupFragment target, View source) {
    this.target = target;

    target.btn_create = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'btn_create'", Button.class);
    target.btn_join = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'btn_join'", Button.class);
    target.input_et = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'input_et'", EditText.class);
    target.ll_c = Utils.findRequiredViewAsType(source, R.id.ll_c, "field 'll_c'", LinearLayout.class);
    target.title_left_imageview = Utils.findRequiredViewAsType(source, R.id.title_left_imageview, "field 'title_left_imageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_create = null;
    target.btn_join = null;
    target.input_et = null;
    target.ll_c = null;
    target.title_left_imageview = null;
  }
}

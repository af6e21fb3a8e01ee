/*
 * Binds each view field of MySelfMsgActivity to its view in the given source and clears the fields
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws when the layout has no
 * view with that id or the view has another type, so layout and fields must stay in step. The
 * target reference is dropped first in unbind, so a second unbind throws IllegalStateException
 * instead of clearing twice. None of the bound views get a listener here; MySelfMsgActivity sets
 * its click listeners itself in initData.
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
import com.ixteria.shoppingmall.view.CircleImageView;

public class MySelfMsgActivity_ViewBinding implements Unbinder {
  private MySelfMsgActivity target;

  @UiThread
  public MySelfMsgActivity_ViewBinding(MySelfMsgActivity target, View source) {
    this.target = target;

    target.head_rl = Utils.findRequiredViewAsType(source, R.id.head_rl, "field 'head_rl'", RelativeLayout.class);
    target.nick_name_rl = Utils.findRequiredViewAsType(source, R.id.nick_name_rl, "field 'nick_name_rl'", RelativeLayout.class);
    target.phone_rl = Utils.findRequiredViewAsType(source, R.id.phone_rl, "field 'phone_rl'", RelativeLayout.class);
    target.psd_rl = Utils.findRequiredViewAsType(source, R.id.psd_rl, "field 'psd_rl'", RelativeLayout.class);
    target.dress_rl = Utils.findRequiredViewAsType(source, R.id.dress_rl, "field 'dress_rl'", RelativeLayout.class);
    target.min_head = Utils.findRequiredViewAsType(source, R.id.min_head, "field 'min_head'", CircleImageView.class);
    target.more_rl = Utils.findRequiredViewAsType(source, R.id.more_rl, "field 'more_rl'", RelativeLayout.class);
    target.tv_neck = Utils.findRequiredViewAsType(source, R.id.tv_neck, "field 'tv_neck'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySelfMsgActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_rl = null;
    target.nick_name_rl = null;
    target.phone_rl = null;
    target.psd_rl = null;
    target.dress_rl = null;
    target.min_head = null;
    target.more_rl = null;
    target.tv_neck = null;
    target.tv_number = null;
    target.builder = null;
  }
}

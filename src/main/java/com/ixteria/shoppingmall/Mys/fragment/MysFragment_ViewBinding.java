/*
 * Binds the twelve view fields of MysFragment to views in a root view and clears them on unbind.
 * No listeners are set here, because MysFragment attaches its own in initData. Each lookup
 * requires the id to exist with the expected type. unbind can run once and throws if called again.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class MysFragment_ViewBinding implements Unbinder{
  private MysFragment target;

  @UiThread
  public MysFragment_ViewBinding(MysFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, with the field name in the message.
    target.head_img = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'head_img'", ImageView.class);
    target.logorreg = Utils.findRequiredViewAsType(source, R.id.logorreg, "field 'logorreg'", TextView.class);
    target.msg_count = Utils.findRequiredViewAsType(source, R.id.msg_count, "field 'msg_count'", TextView.class);
    target.yhq_tv = Utils.findRequiredViewAsType(source, R.id.yhq_tv, "field 'yhq_tv'", TextView.class);
    target.pt_tv = Utils.findRequiredViewAsType(source, R.id.pt_tv, "field 'pt_tv'", TextView.class);
    target.ll_yhq = Utils.findRequiredViewAsType(source, R.id.ll_yhq, "field 'll_yhq'", LinearLayout.class);
    target.ll_pt = Utils.findRequiredViewAsType(source, R.id.ll_pt, "field 'll_pt'", LinearLayout.class);
    target.relative1 = Utils.findRequiredViewAsType(source, R.id.relative1, "field 'relative1'", RelativeLayout.class);
    target.relative2 = Utils.findRequiredViewAsType(source, R.id.relative2, "field 'relative2'", RelativeLayout.class);
    target.relative3 = Utils.findRequiredViewAsType(source, R.id.relative3, "field 'relative3'", RelativeLayout.class);
    target.relative4 = Utils.findRequiredViewAsType(source, R.id.relative4, "field 'relative4'", RelativeLayout.class);
    target.pt = Utils.findRequiredViewAsType(source, R.id.pt, "field 'pt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysFragment target = this.target;
    // The first unbind clears target; a second call finds it null and throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the views of this root.
    target.head_img = null;
    target.logorreg = null;
    target.msg_count = null;
    target.yhq_tv = null;
    target.pt_tv = null;
    target.ll_yhq = null;
    target.ll_pt = null;
    target.relative1 = null;
    target.relative2 = null;
    target.relative3 = null;
    target.relative4 = null;
    target.pt = null;
  }
}

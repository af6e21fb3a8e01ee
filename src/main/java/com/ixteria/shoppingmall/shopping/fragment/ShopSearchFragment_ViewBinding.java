/*
 * Binds seven views in ShopSearchFragment's layout to the fragment's fields by id, and nulls those
 * fields again on unbind. No click listeners are attached here, since the fragment registers its
 * own in initData, so unbind only clears fields.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class ShopSearchFragment_ViewBinding implements Unbinder {
  private ShopSearchFragment target;

  @UiThread
  public ShopSearchFragment_ViewBinding(ShopSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source; empty_data is stored as a plain View
    // because that is the field's declared type.
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", LinearLayout.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.img_x = Utils.findRequiredViewAsType(source, R.id.img_x, "field 'img_x'", ImageView.class);
    target.tv_clear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    target.relative_history = Utils.findRequiredViewAsType(source, R.id.relative_history, "field 'relative_history'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopSearchFragment target = this.target;
    // A second unbind throws because target has already been cleared; after unbind the fragment's
    // view fields are null, which the presenter callbacks check through et_search.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_back = null;
    target.rcView = null;
    target.empty_data = null;
    target.et_search = null;
    target.img_x = null;
    target.tv_clear = null;
    target.relative_history = null;
  }
}

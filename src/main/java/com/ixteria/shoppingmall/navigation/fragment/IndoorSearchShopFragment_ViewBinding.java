/*
 * Connects the search fragment to its layout. The constructor finds each required view by id and
 * stores it in the fragment field of the same name. It gives four views a debounced click listener
 * that calls the fragment's onClick. unbind reverses this: it clears the fragment fields and
 * detaches the listeners, and it may run only once.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class IndoorSearchShopFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. When it is null, unbind throws, which marks a
   * second call.
   */
  private IndoorSearchShopFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  private View et_search;

  private View linear_search_result;

  private View image_park;

  /**
   * The back button is only a click target. It has no matching field in the fragment.
   */
  private View image_back;

  @UiThread
  public IndoorSearchShopFragment_ViewBinding(final IndoorSearchShopFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'onClick'");
    target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    et_search = view;
    // Debouncing drops a click that comes right after another, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.linear_search_result, "field 'linear_search_result' and method 'onClick'");
    target.linear_search_result = Utils.castView(view, R.id.linear_search_result, "field 'linear_search_result'", LinearLayout.class);
    linear_search_result = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_park, "field 'image_park' and method 'onClick'");
    target.image_park = Utils.castView(view, R.id.image_park, "field 'image_park'", ImageView.class);
    image_park = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    image_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndoorSearchShopFragment target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.mRecyclerView = null;
    target.linear_search_result = null;
    target.tv_content = null;
    target.linear_search = null;
    target.tv_center = null;
    target.image_park = null;

    // The listeners are detached before the references are dropped, because each one holds the
    // fragment.
    et_search.setOnClickListener(null);
    et_search = null;
    linear_search_result.setOnClickListener(null);
    linear_search_result = null;
    image_park.setOnClickListener(null);
    image_park = null;
    image_back.setOnClickListener(null);
    image_back = null;
  }
}

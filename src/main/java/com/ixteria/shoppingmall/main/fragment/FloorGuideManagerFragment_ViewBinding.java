/*
 * Connects FloorGuideManagerFragment's annotated fields and its onClick handler to views in the
 * inflated layout, and undoes this in unbind. The constructor looks each view up by id with Butter
 * Knife's required-view helpers, which throw if an id is missing. It routes four clickable views
 * to target.onClick through DebouncingOnClickListener, which ignores rapid repeat clicks. unbind
 * clears every field and listener and may be called only once.
 */
package com.ixteria.shoppingmall.main.fragment;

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
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class FloorGuideManagerFragment_ViewBinding implements Unbinder {
  private FloorGuideManagerFragment target;

  /**
   * Kept only so that unbind can remove the click listeners; image_back, view_all_floor and
   * view_all_type have no field in the fragment.
   */
  private View viewPopBottomView;

  private View imageBackView;

  private View viewAllFloorView;

  private View viewAllTypeView;

  @UiThread
  public FloorGuideManagerFragment_ViewBinding(final FloorGuideManagerFragment target, View source) {
    this.target = target;

    View view;
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
    target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    // The fragment field line is bound to the layout id view.
    target.line = Utils.findRequiredView(source, R.id.view, "field 'line'");
    target.view_pop = Utils.findRequiredView(source, R.id.view_pop, "field 'view_pop'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // view_pop_bottom is both a fragment field and a click target, so it is stored in two places.
    view = Utils.findRequiredView(source, R.id.view_pop_bottom, "field 'view_pop_bottom' and method 'onClick'");
    target.view_pop_bottom = view;
    viewPopBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.image_floor = Utils.findRequiredViewAsType(source, R.id.image_floor, "field 'image_floor'", ImageView.class);
    target.image_type = Utils.findRequiredViewAsType(source, R.id.image_type, "field 'image_type'", ImageView.class);
    target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_all_floor, "method 'onClick'");
    viewAllFloorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_all_type, "method 'onClick'");
    viewAllTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FloorGuideManagerFragment target = this.target;
    // Nulling target before clearing makes a second unbind call fail here rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
    target.empty_data = null;
    target.linear_search = null;
    target.tv_center = null;
    target.line = null;
    target.view_pop = null;
    target.mRecyclerView = null;
    target.view_pop_bottom = null;
    target.image_floor = null;
    target.image_type = null;
    target.tv_floor = null;
    target.tv_type = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // click classes.
    viewPopBottomView.setOnClickListener(null);
    viewPopBottomView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    viewAllFloorView.setOnClickListener(null);
    viewAllFloorView = null;
    viewAllTypeView.setOnClickListener(null);
    viewAllTypeView = null;
  }
}

/*
 * Looks up the main screen's widgets, including the outdoor map, the indoor map and the floor
 * list, stores them on the activity and routes clicks on the map controls to
 * MainActivity.onClick(View). All lookups run in the constructor and throw IllegalStateException
 * on a missing id or wrong widget type. The clickable views are kept privately so unbind() can
 * remove their listeners. After one unbind() the binding is spent and any further call throws.
 */
package com.ixteria.shoppingmall.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.AdvertView;
import com.ixteria.shoppingmall.view.AutoScrollTextView;
import com.ixteria.shoppingmall.view.MainTabLayout;
import com.ixteria.shoppingmall.view.MapScaleView;

import map.zhishi.view.MapView_BRTMap;

/**
 * Each instance binds exactly one activity; the same source must not be bound again while an
 * earlier binding is still in use.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * References kept only so unbind() can detach listeners that capture target.
   */
  private View locationView;
  private View zoomAddView;
  private View zoomReduceView;
  private View mapTypeView;
  private View parkView;
  private View pBottomView;
  private View btn1View;

  /**
   * Must run on the UI thread after source is inflated, with every id below present.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MainTabLayout.class);
    // No type is required, so whatever view carries R.id.view is stored as is.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.frame_map = Utils.findRequiredViewAsType(source, R.id.frame_map, "field 'frame_map'", FrameLayout.class);
    target.relative_map_action = Utils.findRequiredViewAsType(source, R.id.relative_map_action, "field 'relative_map_action'", RelativeLayout.class);
    // Clicks here and on every other listener view go to the same onClick, which must dispatch by
    // view id.
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", ImageView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout id is blc while the field is mMapScaleView, and the message names the field so a
    // failure points at the activity's member.
    target.mMapScaleView = Utils.findRequiredViewAsType(source, R.id.blc, "field 'mMapScaleView'", MapScaleView.class);
    target.image_compass = Utils.findRequiredViewAsType(source, R.id.image_compass, "field 'image_compass'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_zoom_add, "field 'image_zoom_add' and method 'onClick'");
    target.image_zoom_add = Utils.castView(view, R.id.image_zoom_add, "field 'image_zoom_add'", ImageView.class);
    zoomAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_zoom_reduce, "field 'image_zoom_reduce' and method 'onClick'");
    target.image_zoom_reduce = Utils.castView(view, R.id.image_zoom_reduce, "field 'image_zoom_reduce'", ImageView.class);
    zoomReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_map_type, "field 'linear_map_type' and method 'onClick'");
    target.linear_map_type = Utils.castView(view, R.id.linear_map_type, "field 'linear_map_type'", LinearLayout.class);
    mapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.image_map_icon = Utils.findRequiredViewAsType(source, R.id.image_map_icon, "field 'image_map_icon'", ImageView.class);
    target.txt_map_type = Utils.findRequiredViewAsType(source, R.id.txt_map_type, "field 'txt_map_type'", TextView.class);
    target.linear_zoom = Utils.findRequiredViewAsType(source, R.id.linear_zoom, "field 'linear_zoom'", LinearLayout.class);
    // The field is a RecyclerView found under R.id.floorView, so changing that widget's type in
    // the layout breaks this cast.
    target.mFoorControl = Utils.findRequiredViewAsType(source, R.id.floorView, "field 'mFoorControl'", RecyclerView.class);
    target.msg_count = Utils.findRequiredViewAsType(source, R.id.msg_count, "field 'msg_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_park, "field 'image_park' and method 'onClick'");
    target.image_park = Utils.castView(view, R.id.image_park, "field 'image_park'", ImageView.class);
    parkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAdvert = Utils.findRequiredViewAsType(source, R.id.advertView, "field 'mAdvert'", AdvertView.class);
    view = Utils.findRequiredView(source, R.id.view_p_bottom, "field 'view_p_bottom' and method 'onClick'");
    target.view_p_bottom = Utils.castView(view, R.id.view_p_bottom, "field 'view_p_bottom'", RelativeLayout.class);
    pBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_p_bottom_hint = Utils.findRequiredViewAsType(source, R.id.tv_p_bottom_hint, "field 'tv_p_bottom_hint'", AutoScrollTextView.class);
    // Both map views are bound together, so the layout must contain the outdoor and the indoor map
    // even if only one is shown.
    target.mapView_aMap = Utils.findRequiredViewAsType(source, R.id.mapview_amap, "field 'mapView_aMap'", MapView.class);
    target.mapview_indoorMap = Utils.findRequiredViewAsType(source, R.id.mapview_indoormap, "field 'mapview_indoorMap'", MapView_BRTMap.class);
    // Bound without a type check, like R.id.view above.
    target.log = Utils.findRequiredView(source, R.id.log, "field 'log'");
    target.locationType = Utils.findRequiredViewAsType(source, R.id.tv_location_type, "field 'locationType'", TextView.class);
    // Click only: the activity has no field for btn1, so btn1View is the sole reference used to
    // detach it.
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears this.target first so that any later call throws instead of touching a released
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.view = null;
    target.frame_map = null;
    target.relative_map_action = null;
    target.location = null;
    target.mMapScaleView = null;
    target.image_compass = null;
    target.image_zoom_add = null;
    target.image_zoom_reduce = null;
    target.linear_map_type = null;
    target.image_map_icon = null;
    target.txt_map_type = null;
    target.linear_zoom = null;
    target.mFoorControl = null;
    target.msg_count = null;
    target.image_park = null;
    target.mAdvert = null;
    target.view_p_bottom = null;
    target.tv_p_bottom_hint = null;
    target.mapView_aMap = null;
    target.mapview_indoorMap = null;
    target.log = null;
    target.locationType = null;

    // Detaching each listener releases the captured activity, and nulling each field releases the
    // view.
    locationView.setOnClickListener(null);
    locationView = null;
    zoomAddView.setOnClickListener(null);
    zoomAddView = null;
    zoomReduceView.setOnClickListener(null);
    zoomReduceView = null;
    mapTypeView.setOnClickListener(null);
    mapTypeView = null;
    parkView.setOnClickListener(null);
    parkView = null;
    pBottomView.setOnClickListener(null);
    pBottomView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
  }
}

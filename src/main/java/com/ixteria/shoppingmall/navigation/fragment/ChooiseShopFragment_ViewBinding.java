/*
 * Generated binder that looks up ChooiseShopFragment's annotated views in the inflated layout,
 * assigns them to its fields and routes clicks on the back image to the fragment's onClick; unbind
 * reverses every step. Fields without @BindView, such as the header views, are not touched here.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.sortlist.SideBar;

public class ChooiseShopFragment_ViewBinding implements Unbinder {
  private ChooiseShopFragment target;

  private View imageBackView;

  @UiThread
  public ChooiseShopFragment_ViewBinding(final ChooiseShopFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field in the message.
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.tv_chooise_type = Utils.findRequiredViewAsType(source, R.id.tv_chooise_type, "field 'tv_chooise_type'", TextView.class);
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'sortListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    // Butter Knife's DebouncingOnClickListener drops a second click delivered in the same frame as
    // the first, so rapid taps call onClick once.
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
    ChooiseShopFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_search = null;
    target.tv_center = null;
    target.sideBar = null;
    target.tv_chooise_type = null;
    target.sortListView = null;

    // Removing the listener drops the view's reference to the fragment along with the binder's own
    // reference.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}

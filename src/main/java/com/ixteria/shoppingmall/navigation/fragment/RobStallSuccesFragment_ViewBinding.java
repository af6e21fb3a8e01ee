/*
 * Wires RobStallSuccesFragment to its layout. It looks up each required view by id, stores it in
 * the matching fragment field, and sends clicks on tv_go, tv_canncel and image_back to the
 * fragment's single onClick. The listeners are debounced, so rapid repeat taps are dropped. unbind
 * reverses all of this and may run only once per instance.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class RobStallSuccesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind call then finds null and throws.
   */
  private RobStallSuccesFragment target;

  /**
   * These views are kept only so unbind can detach their listeners. Nulling the fragment's fields
   * alone would leave the listeners in place.
   */
  private View tvGoView;
  private View tvCancelView;
  private View backView;

  @UiThread
  public RobStallSuccesFragment_ViewBinding(final RobStallSuccesFragment target, View source) {
    this.target = target;

    // The Utils lookups throw when the id is missing from the layout or the view has the wrong
    // type. The quoted text names the field in that error.
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    View view;
    // tv_go is needed both as a field and as a click source. It is looked up once, cast into the
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'tv_go' and method 'onClick'");
    target.tv_go = Utils.castView(view, R.id.tv_go, "field 'tv_go'", TextView.class);
    tvGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_canncel, "field 'tv_canncel' and method 'onClick'");
    target.tv_canncel = Utils.castView(view, R.id.tv_canncel, "field 'tv_canncel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    // image_back has no field in the fragment, so its view is held only in backView for unbinding.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    backView = view;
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
    RobStallSuccesFragment target = this.target;
    // Guards against a double unbind by failing loudly instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;
    target.tv_go = null;
    target.tv_canncel = null;
    target.tv_number = null;

    // Each listener captures target, so clearing them drops the views' references to the fragment.
    tvGoView.setOnClickListener(null);
    tvGoView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

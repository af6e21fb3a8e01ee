/*
 * Binds the car-manager fragment's layout views to its fields and sends their clicks to the
 * fragment's one onClick handler. The constructor looks up each view by id in the source root,
 * casts it, and stores it on the target. For every clickable view it also keeps a private
 * reference, so unbind can detach the listener later. unbind reverses all of this once: it clears
 * the target's view fields and the click listeners, and the binding cannot be used again
 * afterwards.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class MysCarManagerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. It becomes null in unbind, which is how a second unbind
   * call is detected.
   */
  private MysCarManagerFragment target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind can remove each
   * listener. This includes image_back, which has no field on the target.
   */
  private View viewAddCar;

  private View viewPlate1;

  private View viewPlate2;

  private View viewPlate3;

  private View viewDelete1;

  private View viewDelete2;

  private View viewDelete3;

  private View viewImageBack;

  /**
   * Must run on the UI thread with a source that contains every id looked up below. A missing id
   * or a view of the wrong class makes the lookup throw, and the description string names the
   * field or method in that error.
   */
  @UiThread
  public MysCarManagerFragment_ViewBinding(final MysCarManagerFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up as a plain View first and cast afterwards. The same reference then
    // serves both the typed field and the listener registration.
    view = Utils.findRequiredView(source, R.id.add_car, "field 'add_car' and method 'onClick'");
    target.add_car = Utils.castView(view, R.id.add_car, "field 'add_car'", RelativeLayout.class);
    viewAddCar = view;
    // The debouncing listener drops a click that follows another before the next frame, so a
    // double tap on add_car reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here goes to the same target.onClick, which receives the clicked
        // view and must tell the sources apart from it.
        target.onClick(v);
      }
    });
    // The three plate text views are bound without listeners; taps are handled on the plate1 to
    // plate3 layouts bound next.
    target.tv_plate1 = Utils.findRequiredViewAsType(source, R.id.tv_plate1, "field 'tv_plate1'", TextView.class);
    target.tv_plate2 = Utils.findRequiredViewAsType(source, R.id.tv_plate2, "field 'tv_plate2'", TextView.class);
    target.tv_plate3 = Utils.findRequiredViewAsType(source, R.id.tv_plate3, "field 'tv_plate3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plate1, "field 'plate1' and method 'onClick'");
    target.plate1 = Utils.castView(view, R.id.plate1, "field 'plate1'", RelativeLayout.class);
    viewPlate1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plate2, "field 'plate2' and method 'onClick'");
    target.plate2 = Utils.castView(view, R.id.plate2, "field 'plate2'", RelativeLayout.class);
    viewPlate2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plate3, "field 'plate3' and method 'onClick'");
    target.plate3 = Utils.castView(view, R.id.plate3, "field 'plate3'", RelativeLayout.class);
    viewPlate3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete1, "field 'delete1' and method 'onClick'");
    target.delete1 = Utils.castView(view, R.id.delete1, "field 'delete1'", ImageView.class);
    viewDelete1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete2, "field 'delete2' and method 'onClick'");
    target.delete2 = Utils.castView(view, R.id.delete2, "field 'delete2'", ImageView.class);
    viewDelete2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete3, "field 'delete3' and method 'onClick'");
    target.delete3 = Utils.castView(view, R.id.delete3, "field 'delete3'", ImageView.class);
    viewDelete3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
    // image_back is looked up only for its click handler. The target has no field for it, so
    // viewImageBack is the only reference.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    viewImageBack = view;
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
    // Copying the target to a local and nulling the field first makes a repeated call fail fast
    // with the exception below.
    MysCarManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the target's view references lets the view hierarchy be collected even if the
    // fragment outlives it.
    target.add_car = null;
    target.tv_plate1 = null;
    target.tv_plate2 = null;
    target.tv_plate3 = null;
    target.plate1 = null;
    target.plate2 = null;
    target.plate3 = null;
    target.delete1 = null;
    target.delete2 = null;
    target.delete3 = null;
    target.linear_search = null;
    target.tv_center = null;
    target.et_search = null;

    // Listeners are removed too, because each anonymous listener holds the target; left in place,
    // they would keep the fragment reachable from the views.
    viewAddCar.setOnClickListener(null);
    viewAddCar = null;
    viewPlate1.setOnClickListener(null);
    viewPlate1 = null;
    viewPlate2.setOnClickListener(null);
    viewPlate2 = null;
    viewPlate3.setOnClickListener(null);
    viewPlate3 = null;
    viewDelete1.setOnClickListener(null);
    viewDelete1 = null;
    viewDelete2.setOnClickListener(null);
    viewDelete2 = null;
    viewDelete3.setOnClickListener(null);
    viewDelete3 = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
  }
}

/*
 * Connects HaveTeamFragment to its layout. The constructor fills fourteen view fields on the
 * fragment, and gives eight of those views a click listener that forwards to the fragment's single
 * OnClick method, which must tell them apart by id. This class keeps its own reference to each
 * clickable view, so unbind can still detach the listeners after the fragment's fields are nulled.
 * Call unbind exactly once per binding, because a second call throws.
 */
package com.ixteria.shoppingmall.group.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class HaveTeamFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind. unbind clears it first, which is how a repeated call
   * is detected.
   */
  private HaveTeamFragment target;

  /**
   * These eight fields exist only so unbind can still reach the clickable views after the
   * fragment's own fields have been cleared.
   */
  private View viewGo;

  private View viewShopName;

  private View viewOpenVoice;

  private View viewTitleLeft;

  private View viewTitleRight;

  private View viewImgVoice;

  private View viewImgSound;

  private View viewTargetX;

  @UiThread
  public HaveTeamFragment_ViewBinding(final HaveTeamFragment target, View source) {
    this.target = target;

    View view;
    // For clickable views, lookup and cast are split. findRequiredView returns the plain View that
    // gets the listener, and castView checks its type for the field. The error text names both the
    // field and OnClick.
    view = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'OnClick'");
    target.go = Utils.castView(view, R.id.go, "field 'go'", Button.class);
    viewGo = view;
    // Every DebouncingOnClickListener shares one enabled flag. After one click, any further click
    // on a bound view is ignored until the main thread runs the posted re-enable, so a quick
    // double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_kiss = Utils.findRequiredViewAsType(source, R.id.tv_kiss, "field 'tv_kiss'", TextView.class);
    // The field is named recyclerView but the layout id is rv. Renaming either one means updating
    // this line to match.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.shop_name, "field 'shop_name' and method 'OnClick'");
    target.shop_name = Utils.castView(view, R.id.shop_name, "field 'shop_name'", TextView.class);
    viewShopName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.cons_main = Utils.findRequiredViewAsType(source, R.id.cons_main, "field 'cons_main'", ConstraintLayout.class);
    target.cons_target = Utils.findRequiredViewAsType(source, R.id.cons_target, "field 'cons_target'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_imageview, "field 'title_left_imageview' and method 'OnClick'");
    target.title_left_imageview = Utils.castView(view, R.id.title_left_imageview, "field 'title_left_imageview'", ImageView.class);
    viewTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_textview, "field 'title_right_textview' and method 'OnClick'");
    target.title_right_textview = Utils.castView(view, R.id.title_right_textview, "field 'title_right_textview'", TextView.class);
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Like tv_kiss, cons_main, cons_target and voice_container, this view is bound without a
    // listener, so it has no entry among the view fields.
    target.title_middle_textview = Utils.findRequiredViewAsType(source, R.id.title_middle_textview, "field 'title_middle_textview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.target_x, "field 'target_x' and method 'OnClick'");
    target.target_x = Utils.castView(view, R.id.target_x, "field 'target_x'", ImageView.class);
    viewTargetX = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.voice_container = Utils.findRequiredViewAsType(source, R.id.voice_container, "field 'voice_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_voice, "field 'img_voice' and method 'OnClick'");
    target.img_voice = Utils.castView(view, R.id.img_voice, "field 'img_voice'", ImageView.class);
    viewImgVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_sound, "field 'img_sound' and method 'OnClick'");
    target.img_sound = Utils.castView(view, R.id.img_sound, "field 'img_sound'", ImageView.class);
    viewImgSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_voice, "field 'open_voice' and method 'OnClick'");
    target.open_voice = Utils.castView(view, R.id.open_voice, "field 'open_voice'", TextView.class);
    viewOpenVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HaveTeamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The order of nulling and detaching does not matter here. The listeners are removed through
    // this class's own view references, not through the fragment's fields.
    target.go = null;
    target.tv_kiss = null;
    target.recyclerView = null;
    target.shop_name = null;
    target.cons_main = null;
    target.cons_target = null;
    target.title_left_imageview = null;
    target.title_right_textview = null;
    target.title_middle_textview = null;
    target.target_x = null;
    target.voice_container = null;
    target.img_voice = null;
    target.img_sound = null;
    target.open_voice = null;

    // Removing each listener releases the anonymous class holding the fragment, so the views no
    // longer keep the fragment reachable.
    viewGo.setOnClickListener(null);
    viewGo = null;
    viewShopName.setOnClickListener(null);
    viewShopName = null;
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewTargetX.setOnClickListener(null);
    viewTargetX = null;
    viewImgVoice.setOnClickListener(null);
    viewImgVoice = null;
    viewImgSound.setOnClickListener(null);
    viewImgSound = null;
    viewOpenVoice.setOnClickListener(null);
    viewOpenVoice = null;
  }
}

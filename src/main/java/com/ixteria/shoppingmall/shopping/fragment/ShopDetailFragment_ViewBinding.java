/*
 * Connects ShopDetailFragment to its inflated layout. The constructor finds each required view by
 * id and stores it in the fragment's matching field. Clicks on bg_img, btn_navi, image_back and
 * linear_phone go to the fragment's onClick through debouncing listeners. Those four views are
 * also kept here so that unbind can detach their listeners, and unbind clears every field it set
 * on the fragment. unbind may run once per instance; a second call throws.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.CircleImageView;

public class ShopDetailFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    private ShopDetailFragment target;

    /**
     * Holds the bg_img view so unbind can remove its click listener.
     */
    private View view2131690638;
    /**
     * Holds the btn_navi view for the same reason.
     */
    private View view2131690634;
    /**
     * Holds the image_back view for the same reason.
     */
    private View view2131690176;
    /**
     * Holds the linear_phone view for the same reason.
     */
    private View view2131690640;

    @UiThread
    public ShopDetailFragment_ViewBinding(final ShopDetailFragment target, View source) {
        this.target = target;

        View view;
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", CircleImageView.class);
        target.text_cate = Utils.findRequiredViewAsType(source, R.id.text_cate, "field 'text_cate'", TextView.class);
        target.text_dress = Utils.findRequiredViewAsType(source, R.id.text_dress, "field 'text_dress'", TextView.class);
        target.txt_phone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", TextView.class);
        target.txt_desc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txt_desc'", TextView.class);
        // bg_img is both a field and a click source, so it is found once, cast for the field, and
        // the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.bg_img, "field 'bg_img' and method 'onClick'");
        target.bg_img = Utils.castView(view, R.id.bg_img, "field 'bg_img'", ImageView.class);
        view2131690638 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a single tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
        target.view_zk = Utils.findRequiredView(source, R.id.view_zk, "field 'view_zk'");
        target.rv_zk = Utils.findRequiredViewAsType(source, R.id.rv_zk, "field 'rv_zk'", RecyclerView.class);
        // btn_navi has no field on the fragment; it is looked up only to attach the listener.
        view = Utils.findRequiredView(source, R.id.btn_navi, "method 'onClick'");
        view2131690634 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        view2131690176 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_phone, "method 'onClick'");
        view2131690640 = view;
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
        ShopDetailFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields leaves the fragment with no view references once it is unbound.
        target.logo = null;
        target.text_cate = null;
        target.text_dress = null;
        target.txt_phone = null;
        target.txt_desc = null;
        target.bg_img = null;
        target.tv_center = null;
        target.view_zk = null;
        target.rv_zk = null;

        // Removing the listeners stops the views from calling into the fragment after unbinding.
        view2131690638.setOnClickListener(null);
        view2131690638 = null;
        view2131690634.setOnClickListener(null);
        view2131690634 = null;
        view2131690176.setOnClickListener(null);
        view2131690176 = null;
        view2131690640.setOnClickListener(null);
        view2131690640 = null;
    }
}

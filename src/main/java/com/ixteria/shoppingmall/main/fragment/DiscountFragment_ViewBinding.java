/*
 * Connects a DiscountFragment to its layout: the constructor assigns the tab bar and pager to the
 * fragment's fields and routes back-button clicks to onClick; unbind undoes this and may run only
 * once.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;

public class DiscountFragment_ViewBinding implements Unbinder {
    private DiscountFragment target;

    private View imageBackView;
    @UiThread
    public DiscountFragment_ViewBinding(final DiscountFragment target, View source) {
        this.target = target;

        target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabsLayout, "field 'tabsLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        View view;
         // Throws if the layout has no image_back view, since the click binding is required.
         view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        imageBackView = view;
        // The debouncing listener drops repeat clicks arriving in quick succession before
        // forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
    @CallSuper
    @Override
    public void unbind() {
        DiscountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind finds null and throws.
        this.target = null;

        target.tabsLayout = null;
        target.viewPager = null;

        // Removing the listener drops the reference the anonymous listener holds to the fragment.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}

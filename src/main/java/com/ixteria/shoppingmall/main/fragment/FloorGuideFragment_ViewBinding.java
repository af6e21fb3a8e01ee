/*
 * Connects a FloorGuideFragment to its layout: the constructor finds the list, empty view, search
 * bar and title text in the source view, assigns them to the fragment's fields and routes
 * back-button clicks to its onClick; unbind clears all of these and may be called only once.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

public class FloorGuideFragment_ViewBinding implements Unbinder {
    private FloorGuideFragment target;

    private View backView;

    @UiThread
    public FloorGuideFragment_ViewBinding(final FloorGuideFragment target, View source) {
        this.target = target;

        target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", XRecyclerView.class);
        // The empty view is bound as a plain View, so no type check is made for it.
        target.empty_data = Utils.findRequiredView(source, R.id.empty_data, "field 'empty_data'");

        target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
        target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        backView = view;
        // The debouncing listener drops repeat clicks that come in quick succession before calling
        // the fragment.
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
        FloorGuideFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so a second unbind throws instead of running
        // again.
        this.target = null;

        target.rcView = null;
        target.empty_data = null;
        target.linear_search = null;
        target.tv_center = null;

        // Removing the listener releases its reference to the fragment along with the view.
        backView.setOnClickListener(null);
        backView = null;
    }
}

/*
 * Binds layout views by id into IndoorSignFragment's fields and sends clicks on the back,
 * close-hint and confirm views to its onClick. Each clickable view is also kept in a field so
 * unbind can detach its listener. unbind then nulls every bound field and may run only once.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

public class IndoorSignFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; unbind uses this to detect a second call.
	 */
	private IndoorSignFragment target;
	
	private View viewImageBack;
	private View viewCloseHint;
	private View viewBtnAction;
	
	@UiThread
	public IndoorSignFragment_ViewBinding(final IndoorSignFragment target, View source) {
		this.target = target;
		
		View view;
		// findRequiredViewAsType throws when the id is absent from the layout or the view has
		// another type, so the layout must contain all seven views.
		target.relative_hint = Utils.findRequiredViewAsType(source, R.id.relative_hint, "field 'relative_hint'", RelativeLayout.class);
		target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
		target.linear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linear_bottom'", LinearLayout.class);
		target.linear_search = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'linear_search'", LinearLayout.class);
		target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
		target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditTextWithIcon.class);
		target.tv_sign_hint = Utils.findRequiredViewAsType(source, R.id.tv_sign_hint, "field 'tv_sign_hint'", TextView.class);
		view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
		viewImageBack = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a double tap on confirm does not
		// call onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.close_hint, "method 'onClick'");
		viewCloseHint = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_action, "method 'onClick'");
		viewBtnAction = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		IndoorSignFragment target = this.target;
		// A second unbind fails here instead of clearing fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.relative_hint = null;
		target.tv_shop_name = null;
		target.linear_bottom = null;
		target.linear_search = null;
		target.tv_center = null;
		target.et_search = null;
		target.tv_sign_hint = null;
		
		// Removing the listeners stops the views from holding a reference to the fragment after
		// unbinding.
		viewImageBack.setOnClickListener(null);
		viewImageBack = null;
		viewCloseHint.setOnClickListener(null);
		viewCloseHint = null;
		viewBtnAction.setOnClickListener(null);
		viewBtnAction = null;
	}
}

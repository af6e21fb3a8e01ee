/*
 * Horizontal scroll container that declares the contract for its items. The adapter supplies a
 * count, creates a view holder for each position, and is told when an item's selected state
 * changes.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip whose items come from an AutoCenterAdapter.
 */
public class AutoCenterHorizontalScrollView extends HorizontalScrollView {

    public AutoCenterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface AutoCenterAdapter {
        void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int position, boolean isSelected);

        int getCount();

        RecyclerView.ViewHolder createItemView(int position);
    }
}

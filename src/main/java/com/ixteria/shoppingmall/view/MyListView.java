/*
 * Uses the same oversized AT_MOST height measure as MyGridView and adds a helper that totals the
 * height of every adapter item.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that expands to show all of its items.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Inflates each item with no recycled view, measures it with unspecified (0, 0) specs and sums
     * the heights plus one divider between each pair; for example, 3 rows of 100px with a 2px
     * divider give 304. The total is written into the current layout params and returned, so
     * getLayoutParams must be non-null; a missing or empty adapter returns 0 and leaves the params
     * untouched.
     */
    public int getListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, this);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height + (getDividerHeight() * (listAdapter.getCount() - 1));
        return params.height;
    }
}

/*
 * A LinearLayoutManager whose smooth scrolls end with the target item aligned to the start of the
 * list. smoothScrollToPosition swaps in an inner scroller that reuses the manager's scroll
 * direction and snaps vertically to the start.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {
    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new SnappingSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class SnappingSmoothScroller extends LinearSmoothScroller {
        public SnappingSmoothScroller(Context context){super(context);}
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition){
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START puts the target's top edge at the list's top edge, instead of
            // scrolling the minimum distance needed to make it visible.
            return SNAP_TO_START;
        }
    }
}

/*
 * On each scroll event it reads the item count and the last fully visible position, and calls
 * onLoadMore at most once for each distinct item count.
 */
package com.ixteria.shoppingmall.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Triggers loading more items when a RecyclerView with a LinearLayoutManager
 * is scrolled to its last item.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    /**
     * lastTriggeredCount holds the item count at the last trigger. With 20 items it fires when
     * position 19 is fully visible, then stays quiet until the count changes, for example to 40
     * after a load.
     */
    private int lastVisiblePosition, itemCount, lastTriggeredCount = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            itemCount = layoutManager.getItemCount();
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // An empty list gives count 0 and position -1, which would match, but
            // lastTriggeredCount starts at 0, so nothing fires.
            if (lastTriggeredCount != itemCount && lastVisiblePosition == itemCount - 1) {
                lastTriggeredCount = itemCount;
                onLoadMore();
            }
        } else {
            Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
        }
    }

    public abstract void onLoadMore();
}

package com.ixteria.shoppingmall.view.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down more than 60dp at the top, or
 * refresh(), calls onRefresh until refreshComplete(); scrolling to the last item calls onLoadMore
 * until loadMoreComplete() or setNoMore(). The state is shown as a line of text at the top or bottom.
 */
public class XRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing = false;
    private boolean loadingData = false;
    private boolean noMore = false;
    private float lastY = -1;
    private float pullDistance = 0;
    private LoadingListener loadingListener;
    private Paint statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        statePaint.setColor(Color.GRAY);
        statePaint.setTextAlign(Paint.Align.CENTER);
        statePaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingData = false;
        }
    }

    /**
     * Spinner styles of the original widget; this one shows its state as text, whatever the style.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Starts a refresh as if the list had been pulled down.
     */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            invalidate();
            loadingListener.onRefresh();
        }
    }

    /**
     * A refreshed list starts again with more pages to load.
     */
    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        invalidate();
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                // Only a pull that starts with the first item fully shown counts.
                if (lastY >= 0 && !canScrollVertically(-1)) {
                    pullDistance += y - lastY;
                } else {
                    pullDistance = 0;
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (pullDistance > 60 * getResources().getDisplayMetrics().density && !refreshing && !loadingData) {
                    refresh();
                }
                lastY = -1;
                pullDistance = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingData || refreshing || noMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingData = true;
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float line = statePaint.getTextSize() * 1.5f;
        if (refreshing) {
            canvas.drawText("正在刷新...", getWidth() / 2f, line, statePaint);
        } else if (loadingData) {
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - line / 2, statePaint);
        } else if (noMore && loadingMoreEnabled && !canScrollVertically(1)) {
            canvas.drawText("没有更多了", getWidth() / 2f, getHeight() - line / 2, statePaint);
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}

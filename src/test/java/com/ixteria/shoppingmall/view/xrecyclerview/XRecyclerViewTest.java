/*
 * Builds an XRecyclerView with a 30-row adapter of 50-pixel rows in a 300×200 layout, so only four
 * rows fit and the list can scroll. Listener calls are counted in fields. The tests move the list
 * to its last row and call the scroll-state hook directly, then check how many refresh and
 * load-more calls each step produced.
 */
package com.ixteria.shoppingmall.view.xrecyclerview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The paging rules every list screen rests on: a refresh starts page 1, scrolling to the end asks
 * for the next page once per load, and "no more" stops it until the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    private XRecyclerView list;
    /**
     * These counts are fresh in each test, because JUnit creates a new instance for every test
     * method.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        layout();
    }

    /**
     * Measures and lays out by hand with exact 300×200 specs, so a position set by
     * scrollToPosition takes effect at once instead of on a later frame.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);
    }

    private void scrollToEndAndStop() {
        // Position 29 is the last of the 30 rows. The layout after it applies the jump before the
        // idle state is reported.
        list.scrollToPosition(29);
        layout();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void refresh_onlyWhenPullRefreshEnabled() {
        list.refresh();
        assertEquals(1, refreshes);
        list.setPullRefreshEnabled(false);
        list.refresh();
        assertEquals(1, refreshes);
    }

    @Test
    public void loadMore_oncePerLoad_stopsAtNoMore_untilRefreshed() {
        // At the top only rows 0 to 3 are laid out, since 200 / 50 = 4, so an idle state here must
        // not ask for more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("not at the end yet", 0, loads);
        scrollToEndAndStop();
        assertEquals(1, loads);
        // Before loadMoreComplete, a second arrival at the end is ignored. After it, the next
        // arrival loads again.
        scrollToEndAndStop();
        assertEquals("still loading", 1, loads);
        list.loadMoreComplete();
        scrollToEndAndStop();
        assertEquals(2, loads);
        list.setNoMore(true);
        scrollToEndAndStop();
        assertEquals("no more pages", 2, loads);
        // refreshComplete clears the no-more state set just before, so paging resumes at the next
        // end.
        list.refreshComplete();
        scrollToEndAndStop();
        assertEquals("a refreshed list pages again", 3, loads);
        list.loadMoreComplete();
        // loadMoreComplete ends the third load first, so the unchanged count that follows comes
        // from loading-more being disabled, not from a load still running.
        list.setLoadingMoreEnabled(false);
        scrollToEndAndStop();
        assertEquals(3, loads);
    }
}

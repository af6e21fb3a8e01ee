/*
 * Robolectric tests that start MainActivity against the local mall backend, hand it a fixed mall,
 * then open pages over it and check both the requests sent and the views shown. Each test
 * registers its answers with mall.answer before opening a page, because a page sends its request
 * as it opens. mall.last then returns the latest recorded "VERB path?query body" line, which the
 * assertions search for query parameters. The @Before method runs before every test, so each test
 * gets a new activity.
 */
package com.ixteria.shoppingmall.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.bean.ActivityParamsInfoEntity;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages the home tab opens over the current mall: the floor guide with its paged shop list, the
 * discounts page and the event web page with its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MallPagesTest extends MallHttp.Backend {

    private MainActivity activity;

    @Before
    public void startActivity() throws Exception {
        // setup() drives the activity through create, start and resume before get() returns it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor only idles the main looper, up to 1000 times with 10 ms sleeps; it returns
        // quietly on timeout, so a slow start shows up as a failing assertion later rather than
        // here.
        MallHttp.waitFor(() -> activity.mainFragment.isAdded());
        // The mall is set directly instead of found from a location fix, so no getNearBuild answer
        // is needed and pages query with buildId 07550035, as the floor guide test checks.
        ShopDetailEntity shop = new ShopDetailEntity();
        shop.setBuildingId("07550035");
        shop.setMarketName("示例购物中心");
        activity.shopDetail = shop;
    }

    /**
     * The top page is the last element of fragmentStack; this throws IndexOutOfBoundsException on
     * an empty stack, so call it only after a page has been opened.
     */
    private Fragment top() {
        return activity.fragmentStack.get(activity.fragmentStack.size() - 1);
    }

    /**
     * Builds the result JSON for one page of shops with ids S<from> up to S<from+count-1>; for
     * example, shops(15, 3, false) gives S15, S16 and S17 with hasNextPage false.
     */
    private static String shops(int from, int count, boolean hasNextPage) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // A comma goes before every element but the first, which keeps the list valid JSON; a
            // count of 0 gives an empty list.
            list.append(i == from ? "" : ",").append("{\"poiId\":\"S").append(i).append("\",\"poiName\":\"店铺").append(i)
                    .append("\",\"categoryName\":\"餐饮\",\"floorName\":\"F1\"}");
        }
        return "{\"list\":[" + list + "],\"hasNextPage\":" + hasNextPage + "}";
    }

    @Test
    public void floorGuideListsFloorsAndPagesTheShopsOfACategory() throws Exception {
        // Two floors are answered, F1 with one category and F2 with none, which is why the wait
        // below is for an item count of 2.
        mall.answer("GET /app/navigation-service/v1/common/selectFloorGuide", 0,
                "[{\"floorName\":\"F1\",\"floorNum\":1,\"category\":[{\"categoryId\":\"c1\",\"categoryName\":\"餐饮\"}],"
                        + "\"poi\":[{\"poiId\":\"07550035P001\",\"poiName\":\"星巴克咖啡\"}]},{\"floorName\":\"F2\",\"floorNum\":2,\"category\":[],\"poi\":[]}]");
        // hasNextPage true on this first page of 15 is what lets the scroll step below ask for a
        // second page.
        mall.answer("GET /app/navigation-service/v1/common/selectFloorGuidebyPage", 0, shops(0, 15, true));
        activity.openPage(34);
        // The cast fails with ClassCastException if the page now on top is not the floor guide.
        FloorGuideFragment guide = (FloorGuideFragment) top();
        MallHttp.waitFor(() -> guide.adapter != null && guide.adapter.getItemCount() == 2);
        assertTrue(mall.last("GET /app/navigation-service/v1/common/selectFloorGuide").contains("buildId=07550035"));

        // tap the category 餐饮 of F1
        MallHttp.waitFor(() -> guide.rcView.getChildCount() > 0
                && ((RecyclerView) guide.rcView.getChildAt(0).findViewById(R.id.floor_type)).getChildCount() > 0);
        ((RecyclerView) guide.rcView.getChildAt(0).findViewById(R.id.floor_type)).getChildAt(0).performClick();
        // Idling runs the fragment transaction started by the click, so top() then sees the new
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        FloorGuideManagerFragment manager = (FloorGuideManagerFragment) top();
        MallHttp.waitFor(() -> manager.shopAdapter != null && manager.shopAdapter.getItemCount() == 15);
        // The first shop request must carry page 1 along with the tapped floor, the tapped
        // category and the mall.
        String first = mall.last("GET /app/navigation-service/v1/common/selectFloorGuidebyPage");
        assertTrue(first, first.contains("pageNumber=1") && first.contains("floorNum=1") && first.contains("categoryId=c1")
                && first.contains("buildId=07550035"));

        // scrolled to the end: the next page is appended
        mall.answer("GET /app/navigation-service/v1/common/selectFloorGuidebyPage", 0, shops(15, 3, false));
        // The answer map keeps one body per "VERB path", so the answer registered just above
        // replaces the first page before the next request goes out.
        manager.rcView.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        // The test calls the idle scroll callback itself after moving to index 14, the last of the
        // 15 shops.
        manager.rcView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 15 shops from page 1 plus 3 from page 2 make 18, and page 2 is requested as
        // pageNumber=2.
        MallHttp.waitFor(() -> manager.shopAdapter.getItemCount() == 18);
        assertEquals(18, manager.shopAdapter.getItemCount());
        assertTrue(mall.last("GET /app/navigation-service/v1/common/selectFloorGuidebyPage").contains("pageNumber=2"));
    }

    @Test
    public void discountsPageHoldsDiscountsAndCoupons() throws Exception {
        activity.openPage(32);
        shadowOf(Looper.getMainLooper()).idle();
        // The test relies on page 32 putting a tab layout with exactly these two tabs in the
        // activity.
        TabLayout tabs = activity.findViewById(R.id.tabsLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("折扣", tabs.getTabAt(0).getText());
        assertEquals("优惠券", tabs.getTabAt(1).getText());
    }

    @Test
    public void eventPageLoadsItsUrlAndOpensLinksFromTheBridge() throws Exception {
        // The event URL sits on the local backend's base URL.
        String url = mall.baseUrl() + "smartmall/activity/index.html?id=23&fromApp=1";
        activity.openPage(new ActivityParamsInfoEntity(url, "浓情蜜语过大年"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.webView);
        // The shadow WebView records the URL passed to it instead of loading it, so no page
        // content is fetched here.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("浓情蜜语过大年", ((TextView) activity.findViewById(R.id.title_middle_textview)).getText().toString());

        // the page calls navigationLink with an http link
        Object bridge = shadowOf(page).getJavascriptInterface("_JsBridgeNative");
        // getJavascriptInterface returns a plain Object, so callHandler is found by reflection;
        // getMethod only finds public methods, and setAccessible lets invoke work even if the
        // declaring class is not public.
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        callHandler.setAccessible(true);
        // The arguments are the handler name, the link as its data, and an empty third string.
        callHandler.invoke(bridge, "navigationLink", "http://127.0.0.1/detail", "");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null if nothing was started, and the test then fails with
        // a NullPointerException on the next line.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoundHdDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/detail", started.getStringExtra("url"));
    }
}

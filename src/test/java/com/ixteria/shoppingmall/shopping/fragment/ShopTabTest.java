/*
 * Drives MainActivity on the Shop tab and checks what its lists, popups and pages show. A mall
 * data server is started for the class, and the indoor map host points at the server inherited
 * from TestBuilding.WithServer. Each test opens the mall with openMall, gets the current page
 * through top, acts on its views and waits with waitFor for network answers before asserting. The
 * search tests share pick, which searches, clicks the one result and waits for the LitePal history
 * to hold a given count; the rows saved by earlier picks set the history order checked afterwards.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import static com.ixteria.shoppingmall.found.FoundMall.openMall;
import static com.ixteria.shoppingmall.found.FoundMall.row;
import static com.ixteria.shoppingmall.found.FoundMall.text;
import static com.ixteria.shoppingmall.navigation.MallHttp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.FoundMall;
import com.ixteria.shoppingmall.group.adapter.SearchResultAdapter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.fragment.NavigationRoutsFragment;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import map.entity.Tip;
import standin.MallServer;

/**
 * The Shop tab: shops by category and floor with featured shops, shop search with its history, and
 * a shop's detail with call and route, in the stand-in's mall 07550035 and its indoor map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest extends TestBuilding.WithServer {

    private static MallServer mall;

    @BeforeClass
    public static void startServers() throws Exception {
        // Loaded once for the class, so every test reads the same mall data.
        mall = FoundMall.start("stubs/standin/mall-data.json");
        System.setProperty("indoormap.serverHost", server.getHost());
    }

    @AfterClass
    public static void stopServers() {
        mall.stop();
    }

    @Before
    public void installBuilding() throws Exception {
        // the building's files, which the app searches for a shop's POI
        TestBuilding.install();
    }

    /**
     * Idling the main looper first runs pending fragment transactions, so the page just opened is
     * on the stack; an empty stack would fail on index -1.
     */
    private static Fragment top(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragmentStack.get(activity.fragmentStack.size() - 1);
    }

    @Test
    public void shopsByCategoryAndFloorWithFeatured() throws Exception {
        MainActivity activity = openMall(true);
        activity.onTabChanged(0, 2);
        // Lets the tab switch and its delayed work run before the fragment's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        ShopFragment shops = (ShopFragment) activity.mainFragment;
        RecyclerView list = shops.getView().findViewById(R.id.recyclerView);
        // The tab titles sit in the first child of the tabs view, one child per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) shops.getView().findViewById(R.id.tabs)).getChildAt(0);
        // The list and the tab strip load separately, and the header text shows that the featured
        // data has arrived, not just that the row count is right.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && strip.getChildCount() == 3 && "人气咖啡店".equals(text(row(list, 0), R.id.jx_dec_1)));
        assertEquals("推荐", text(strip.getChildAt(0), R.id.psts_tab_title));
        assertEquals("服装", text(strip.getChildAt(1), R.id.psts_tab_title));
        // the first tab: featured shops on top, then the shops of interest
        assertEquals("人气咖啡店", text(row(list, 0), R.id.jx_dec_1));
        assertEquals("星巴克咖啡", text(row(list, 1), R.id.shop_title));
        // Row 1 is the first shop below the featured header; its type line joins the category and
        // the price per person.
        assertEquals("咖啡  ¥35/人", text(row(list, 1), R.id.type_text));

        // a category lists its shops, without the featured header
        strip.getChildAt(2).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("星巴克咖啡", text(row(list, 0), R.id.shop_title));

        // the floor filter lists the building's floors after 全部; 美食 has nothing on F2
        shops.getView().findViewById(R.id.floortv).performClick();
        RecyclerView floors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        // Row 0 of the floor popup is 全部, so row 2 is the second floor listed.
        assertEquals("F2", text(row(floors, 2), R.id.cate_title));
        row(floors, 2).performClick();
        // the refresh empties the list at once; its answer has come when the list stops refreshing
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "refreshing"));
        assertEquals(0, list.getAdapter().getItemCount());
        // The F2 filter stays set, so 服装 lists only its F2 shop.
        strip.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("优衣库", text(row(list, 0), R.id.shop_title));

        row(list, 0).performClick();
        // Clicking a shop opens its detail page with the shop's poiId as an argument.
        assertEquals("07550035P004", top(activity).getArguments().getString("poiId"));
    }

    @Test
    public void searchHistoryKeepsTheLatestPickFirst() throws Exception {
        MainActivity activity = openMall(true);
        activity.openPage(70);
        ShopSearchFragment search = (ShopSearchFragment) top(activity);
        EditText input = search.getView().findViewById(R.id.et_search);
        RecyclerView list = search.getView().findViewById(R.id.rcView);
        SearchResultAdapter results = (SearchResultAdapter) list.getAdapter();

        pick(input, list, "咖啡", "星巴克咖啡", 1);
        // The pick also opened that shop's detail page.
        assertEquals("07550035P001", top(activity).getArguments().getString("poiId"));
        pick(input, list, "衣", "优衣库", 2);
        // An empty query shows the history in the same adapter, with the newest pick first.
        input.setText("");
        assertEquals("优衣库", results.getPois().get(0).getPoiName());
        assertEquals("星巴克咖啡", results.getPois().get(1).getPoiName());

        // picking a shop again from the results moves it to the top of the history
        pick(input, list, "咖啡", "星巴克咖啡", 2);
        // The history still holds two shops, so pick's count wait passes at once; this line waits
        // for the new save time instead.
        waitFor(() -> "星巴克咖啡".equals(DataSupport.order("saveTime desc").find(SearchPoi.class).get(0).getPoiName()));
        input.setText("");
        // Picking again updates the existing row instead of adding a new one.
        assertEquals(2, results.getPois().size());
        assertEquals("星巴克咖啡", results.getPois().get(0).getPoiName());
    }

    @Test
    public void aSearchAfterTheHistoryIsClearedShowsItsResults() throws Exception {
        MainActivity activity = openMall(true);
        activity.openPage(70);
        ShopSearchFragment search = (ShopSearchFragment) top(activity);
        EditText input = search.getView().findViewById(R.id.et_search);
        RecyclerView list = search.getView().findViewById(R.id.rcView);
        pick(input, list, "咖啡", "星巴克咖啡", 1);
        // Back leaves the detail page that the pick opened and returns to the search page.
        activity.onBackPressed();
        // Emptying the input shows the history, which the clear button below then empties.
        input.setText("");

        // 清除历史 empties the history list; the next search fills the list again
        search.getView().findViewById(R.id.tv_clear).performClick();
        input.setText("衣");
        SearchResultAdapter results = (SearchResultAdapter) list.getAdapter();
        waitFor(() -> results.getPois() != null && results.getPois().size() == 1);
        assertEquals("优衣库", results.getPois().get(0).getPoiName());
    }

    @Test
    public void aRefreshWithoutANetworkOverShownResultsIsToldAndEndsTheRefresh() throws Exception {
        MainActivity activity = openMall(true);
        activity.openPage(70);
        ShopSearchFragment search = (ShopSearchFragment) top(activity);
        EditText input = search.getView().findViewById(R.id.et_search);
        XRecyclerView list = search.getView().findViewById(R.id.rcView);
        input.setText("咖啡");
        // Waits for the first search to finish refreshing with its one result before the network
        // goes away.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "refreshing") && list.getAdapter().getItemCount() == 1);

        // the pull fails at once: it is told, and the list can be pulled and paged again
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network the refresh fails at once, so the toast and the ended refresh
        // are checked without waiting.
        list.refresh();
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.<Boolean>getField(list, "refreshing"));
    }

    /**
     * Searches the text, picks the one result and waits until the history holds count shops.
     */
    private static void pick(EditText input, RecyclerView list, String text, String name, int count) throws Exception {
        input.setText(text);
        List<SearchPoi>[] shown = new List[1];
        // Waits until the adapter shows exactly the one expected shop, so the click below lands on
        // it.
        waitFor(() -> (shown[0] = ((SearchResultAdapter) list.getAdapter()).getPois()) != null && shown[0].size() == 1
                && name.equals(shown[0].get(0).getPoiName()));
        // A short pause keeps successive picks apart in time, so their save times, which order the
        // history, do not tie.
        Thread.sleep(5);
        row(list, 0).performClick();
        // The count rises only when the pick adds a new shop; a repeated pick passes straight
        // through.
        waitFor(() -> DataSupport.findAll(SearchPoi.class).size() == count);
    }

    @Test
    public void shopDetailCallsAndRoutesThere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = openMall(true);
        Tip tip = new Tip();
        tip.setAction_type(66);
        tip.setPoiID("07550035P001");
        tip.setAddrName("星巴克咖啡");
        // The tip carries the shop's poiId and name, and openPage opens its detail page.
        activity.openPage(tip);
        View page = top(activity).getView();
        // A filled phone field shows that the shop detail has arrived from the mall server.
        waitFor(() -> text(page, R.id.txt_phone).length() > 0);
        assertEquals("星巴克咖啡", text(page, R.id.tv_center));
        assertEquals("F1-01", text(page, R.id.text_dress));
        // The discount section shows because this shop has a discount, and its first row is read
        // next.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_zk).getVisibility());
        assertEquals("全场饮品9折", text(row((RecyclerView) page.findViewById(R.id.rv_zk), 0), R.id.tv_shop_zk));

        page.findViewById(R.id.linear_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone tap starts a dial intent with the shop's number, not a direct call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-86000001", dial.getDataString());

        // the route starts from the shop's POI in the building's map data
        page.findViewById(R.id.btn_navi).performClick();
        waitFor(() -> top(activity) instanceof NavigationRoutsFragment);
        assertTrue(top(activity) instanceof NavigationRoutsFragment);
    }
}

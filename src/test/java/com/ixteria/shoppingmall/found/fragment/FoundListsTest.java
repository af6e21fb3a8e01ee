/*
 * Checks the found lists that MainActivity opens by page number, against a local MallServer built
 * from a data file with extra group buys. Each test opens MainActivity on the nearest mall without
 * the indoor map. It opens a page, finds that page's fragment by type through nested child
 * fragment managers, and waits for the list adapter to reach an expected count. Rows are read
 * after a forced layout through FoundMall.row. The tests then check row texts and what a click
 * starts: an activity, read through the shadow, or a fragment pushed onto fragmentStack.
 */
package com.ixteria.shoppingmall.found.fragment;

import static com.ixteria.shoppingmall.found.FoundMall.layout;
import static com.ixteria.shoppingmall.found.FoundMall.openMall;
import static com.ixteria.shoppingmall.found.FoundMall.row;
import static com.ixteria.shoppingmall.found.FoundMall.text;
import static com.ixteria.shoppingmall.navigation.MallHttp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.FoundMall;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.shopping.fragment.ShopDetailFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.MallServer;

/**
 * The found lists reached from Home: group buys (openPage 36), events (33), and the discounts page
 * (32) with shop discounts and coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundListsTest {

    private static MallServer mall;

    /**
     * Runs once for the class and starts the server on a modified copy of the data file.
     */
    @BeforeClass
    public static void startMall() throws Exception {
        // the stand-in's mall with 16 more group buys, so that their list has two pages of 15
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/standin/mall-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Adds 16 copies of the first group buy, GB3 to GB18. With the two in the file that makes
        // 18, which splits into a page of 15 and a page of 3.
        JsonArray groupBuys = data.getAsJsonArray("groupBuys");
        for (int i = 3; i <= 18; i++) {
            JsonObject groupBuy = groupBuys.get(0).getAsJsonObject().deepCopy();
            groupBuy.addProperty("groupBuyId", "GB" + i);
            groupBuy.addProperty("goodName", "商品" + i);
            // A total of 12345 is large enough to be shown in 万 units, as "已拼1.2万件".
            groupBuy.addProperty("perchaseTotal", 12345);
            groupBuys.add(groupBuy);
        }
        // The modified data goes to a temporary file that is removed when the JVM exits; the
        // server is started from its path.
        File file = File.createTempFile("mall-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        mall = FoundMall.start(file.getPath());
    }

    @AfterClass
    public static void stopMall() {
        mall.stop();
    }

    /**
     * The main looper is idled first so that pending fragment transactions are committed before
     * the search.
     */
    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The Found and discount pages hold their tabs in their own child fragment managers. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Searches depth first: each fragment is checked before its children, and the first match
        // is returned; null means no match in the whole tree.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Fragments that are not added are skipped, since their child fragment manager cannot
            // be used.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Lays the list out at 800 pixels high so that only part of it is bound, scrolls to the last
     * item, and lays it out again so the scroll takes effect. It then reports the idle scroll
     * state directly, as the end of a real scroll would.
     */
    private static void scrollToEnd(RecyclerView list) {
        layout(list, 800);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void groupBuysPageToTheLastPage() throws Exception {
        MainActivity activity = openMall(false);
        activity.openPage(36);
        RecyclerView list = find(activity, FoundPTFragment.class).getView().findViewById(R.id.rcView);
        // Page 1 holds group buys GB1 to GB15. The first row pairs GB1 and GB2 and each later row
        // holds one, so 1 + 13 = 14 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        // the first row holds the first two, then one row each
        assertEquals("咖啡双人套餐", text(row(list, 0), R.id.title1));
        assertEquals("纯棉T恤三件装", text(row(list, 0), R.id.title2));
        assertEquals("商品3", text(row(list, 1), R.id.tv_title));
        assertEquals("已拼1.2万件", text(row(list, 1), R.id.jian));

        // the end of the list brings page 2, the last one
        scrollToEnd(list);
        // Page 2 adds GB16, GB17 and GB18 as three single rows, so 14 + 3 = 17, and row 16 is
        // 商品18.
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("商品18", text(row(list, 16), R.id.tv_title));
        // and after it the end asks for nothing more
        scrollToEnd(list);
        // The sleep and idle give time for any request to be sent and answered, so an unchanged
        // count of 17 shows that no third page was loaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, list.getAdapter().getItemCount());

        // ll_head_2 is the second half of the paired first row, so the click opens GB2 with type
        // "1".
        row(list, 0).findViewById(R.id.ll_head_2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("GB2", started.getStringExtra("groupBuyId"));
        assertEquals("1", started.getStringExtra("type"));
    }

    @Test
    public void eventsOpenTheirDetail() throws Exception {
        MainActivity activity = openMall(false);
        activity.openPage(33);
        RecyclerView list = find(activity, FoundHDFragment.class).getView().findViewById(R.id.rcView);
        // The data file holds two events, A1 and A2.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("周年庆典", text(row(list, 0), R.id.title_tv));
        assertEquals("2024.01.01-2030.12.31", text(row(list, 0), R.id.tt_tv));
        assertEquals("F1 中庭", text(row(list, 0), R.id.dress_tv));
        // The second row is A2, and its detail activity receives both the id and the name as
        // extras.
        row(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoundHdDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("A2", started.getStringExtra("activityId"));
        assertEquals("夏季新品发布", started.getStringExtra("activityName"));
    }

    @Test
    public void shopDiscountOpensTheShop() throws Exception {
        MainActivity activity = openMall(false);
        activity.openPage(32);
        // Page 32 shows the shop discounts tab first, so FoundZKFragment is found without
        // selecting a tab.
        RecyclerView list = find(activity, FoundZKFragment.class).getView().findViewById(R.id.rcView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("星巴克咖啡", text(row(list, 0), R.id.tv_name));
        assertEquals("全场饮品9折", text(row(list, 0), R.id.tv_yh));
        row(list, 1).performClick();
        // The idle commits the transaction that pushes the shop page before fragmentStack is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.fragmentStack.get(activity.fragmentStack.size() - 1);
        assertTrue(top instanceof ShopDetailFragment);
        assertEquals("07550035P004", top.getArguments().getString("poiId"));
    }

    @Test
    public void couponsShowTheirStateAndAreReceived() throws Exception {
        FoundMall.login("13800138000", "123456");
        MainActivity activity = openMall(false);
        activity.openPage(32);
        TabLayout tabs = find(activity, com.ixteria.shoppingmall.main.fragment.DiscountFragment.class).getView().findViewById(R.id.tabsLayout);
        // Tab 1 holds the coupon list; FoundYHQFragment is searched for only after the tab is
        // selected.
        tabs.getTabAt(1).select();
        RecyclerView list = find(activity, FoundYHQFragment.class).getView().findViewById(R.id.rcView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the user already holds one of C1 (two allowed); C2 has one left
        assertEquals("再领一张", text(row(list, 0), R.id.yhq_state_btn));
        assertEquals("30/100张", text(row(list, 0), R.id.stock_number));
        assertEquals("立即领取", text(row(list, 1), R.id.yhq_state_btn));

        // C2 is received straight from its row's button, and a dialog with the new coupon's code
        // opens.
        row(list, 1).findViewById(R.id.yhq_state_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bianhao) != null);
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.bianhao);
        assertTrue(code.getText().toString(), code.getText().toString().startsWith("YHQ1001"));
        // the list comes again with the new state: C2 is gone
        waitFor(() -> "已领完".equals(text(row(list, 1), R.id.yhq_state_btn)));
        assertEquals("已领完", text(row(list, 1), R.id.yhq_state_btn));
        assertEquals("1/1张", text(row(list, 1), R.id.stock_number));
    }
}

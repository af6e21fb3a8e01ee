package com.ixteria.shoppingmall.found.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.shopping.fragment.ShopDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The found lists reached from Home: group buys (openPage 36), events (33), and the discounts page
 * (32) with shop discounts and coupons, against a mall backend on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundListsTest {

    private static final MallHttp mall;

    static {
        try {
            mall = new MallHttp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("mall.baseUrl", mall.baseUrl());
    }

    private MainActivity openMall() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopDetailEntity mallDetail = new ShopDetailEntity();
        mallDetail.setBuildingId("07550035");
        mallDetail.setMarketName("示例购物中心");
        activity.shopDetail = mallDetail;
        return activity;
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private static String text(RecyclerView list, int position, int id) {
        layout(list, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String item(String id, String name) {
        return "{\"groupBuyId\":\"" + id + "\",\"goodName\":\"" + name + "\",\"discountDesc\":\"两人成团\",\"perchaseTotal\":12345,\"originalPrice\":99,\"discountPrice\":59}";
    }

    private static String page(int from, int count, boolean last) {
        StringBuilder b = new StringBuilder("{\"isLastPage\":" + last + ",\"list\":[");
        for (int i = from; i < from + count; i++) b.append(i > from ? "," : "").append(item("g" + i, "商品" + i));
        return b.append("]}").toString();
    }

    @Test
    public void groupBuysPageToTheLastPage() throws Exception {
        mall.answer("GET /app/other-service/v1/purchases", 0, page(1, 15, false));
        MainActivity activity = openMall();
        activity.openPage(36);
        shadowOf(Looper.getMainLooper()).idle();
        FoundPTFragment fragment = find(activity, FoundPTFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rcView);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 14);
        // the first row holds items 1 and 2, then one row per item
        assertEquals("商品1", text(list, 0, R.id.title1));
        assertEquals("已拼1.2万件", text(list, 0, R.id.jian1));
        assertEquals("商品3", text(list, 1, R.id.tv_title));
        assertTrue(mall.last("GET /app/other-service/v1/purchases").contains("buildingId=07550035&type=1&pageSize=15&pageNumber=1"));

        mall.answer("GET /app/other-service/v1/purchases", 0, page(16, 3, true));
        // scrolled to the end, the list asks for page 2, which is the last one
        layout(list, 800);
        list.scrollToPosition(13);
        layout(list, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertTrue(mall.last("GET /app/other-service/v1/purchases").contains("pageNumber=2"));
        assertEquals("商品18", text(list, 16, R.id.tv_title));

        // after the last page the end of the list asks for nothing more
        mall.requests.clear();
        layout(list, 800);
        list.scrollToPosition(16);
        layout(list, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Thread.sleep(300);
        assertTrue(mall.requests.isEmpty());
    }

    @Test
    public void eventsOpenTheirDetail() throws Exception {
        mall.answer("GET /app/other-service/v1/activityEntityPage", 0,
                "{\"isLastPage\":true,\"list\":[{\"activityId\":\"a1\",\"activityName\":\"周年庆\",\"place\":\"一楼中庭\",\"link\":\"http://img/a1.png\","
                        + "\"startTime\":\"2024-05-01 10:00:00\",\"endTime\":\"2024-05-07 22:00:00\"}]}");
        MainActivity activity = openMall();
        activity.openPage(33);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(activity, FoundHDFragment.class).getView().findViewById(R.id.rcView);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2024.05.01-2024.05.07", text(list, 0, R.id.tt_tv));
        assertEquals("一楼中庭", text(list, 0, R.id.dress_tv));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoundHdDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("a1", started.getStringExtra("activityId"));
        assertEquals("周年庆", started.getStringExtra("activityName"));
    }

    @Test
    public void shopDiscountOpensTheShop() throws Exception {
        mall.answer("GET /app/other-service/v1/shopAct/common/selectDiscAct", 0,
                "{\"isLast\":true,\"result\":[{\"poiId\":\"P001\",\"poiName\":\"星巴克咖啡\",\"desc\":\"第二杯半价\"}]}");
        MainActivity activity = openMall();
        activity.openPage(32);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(activity, FoundZKFragment.class).getView().findViewById(R.id.rcView);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(mall.last("GET /app/other-service/v1/shopAct/common/selectDiscAct").contains("buildId=07550035&pageNumber=1&pageSize=15"));
        assertEquals("第二杯半价", text(list, 0, R.id.tv_yh));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        MallHttp.waitFor(() -> activity.fragmentStack.get(activity.fragmentStack.size() - 1) instanceof ShopDetailFragment);
        Fragment top = activity.fragmentStack.get(activity.fragmentStack.size() - 1);
        assertEquals("P001", top.getArguments().getString("poiId"));
    }

    @Test
    public void couponsShowTheirStateAndAreReceived() throws Exception {
        String coupon = "{\"couponId\":\"%s\",\"couponName\":\"满100减20\",\"couponContent\":\"20元代金券\",\"couponCondition\":\"满100元\","
                + "\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\",\"allReceiveNum\":%d,\"total\":10,\"receiveStatus\":%d}";
        mall.answer("POST /app/other-service/v1/couponEntityQueryPage", 0, "{\"isLastPage\":true,\"list\":["
                + String.format(coupon, "c0", 3, 0) + "," + String.format(coupon, "c1", 10, 1) + "," + String.format(coupon, "c2", 4, 2) + "]}");
        mall.answer("GET /app/other-service/v1/receiveCodeLibrary", 0,
                "{\"codeLibraryId\":\"8800123\",\"couponName\":\"满100减20\",\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\"}");
        CoreApp.getInstance().setUserId("u1");
        MainActivity activity = openMall();
        activity.openPage(32);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.fragmentStack.get(activity.fragmentStack.size() - 1).getView().findViewById(R.id.tabsLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(activity, FoundYHQFragment.class).getView().findViewById(R.id.rcView);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("立即领取", text(list, 0, R.id.yhq_state_btn));
        assertEquals("已领完", text(list, 1, R.id.yhq_state_btn));
        assertEquals("再领一张", text(list, 2, R.id.yhq_state_btn));
        assertEquals("3/10张", text(list, 0, R.id.stock_number));

        // a sold-out coupon sends nothing
        mall.requests.clear();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.yhq_state_btn).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.yhq_state_btn).performClick();
        MallHttp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bianhao) != null);
        String receive = mall.last("GET /app/other-service/v1/receiveCodeLibrary");
        assertTrue(receive, receive.contains("?activityId=c0&type=1&userId=u1"));
        assertFalse(mall.requests.toString().contains("activityId=c1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("8800123", ((TextView) dialog.findViewById(R.id.bianhao)).getText().toString());
        // the list is loaded again to show the new state
        MallHttp.waitFor(() -> mall.last("POST /app/other-service/v1/couponEntityQueryPage") != null);
        assertNotNull(mall.last("POST /app/other-service/v1/couponEntityQueryPage"));
    }
}

package com.ixteria.shoppingmall.found.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.MallHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The found detail screens: a group buy (start, join, leave), a coupon (receive) and an event page,
 * against a mall backend on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundDetailTest {

    private static final MallHttp mall;

    static {
        try {
            mall = new MallHttp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("mall.baseUrl", mall.baseUrl());
    }

    private static final String DETAIL = "{\"isJoin\":%d,\"subType\":%d,\"detailName\":\"示例咖啡\",\"discountDesc\":\"两人成团\",\"details\":\"<p>一杯拿铁</p>\","
            + "\"groupSize\":2,\"perchaseTotal\":8,\"griginalPrice\":30,\"discountPrice\":18,\"groupRules\":\"24小时内成团\",%s}";
    private static final String GROUPS = "\"groupList\":[{\"groupId\":\"t1\",\"userName\":\"小王\",\"restSize\":1,"
            + "\"endTime\":\"2024-05-01 12:00:00\",\"currentTime\":\"2024-05-01 10:30:00\"}]";
    private static final String MEMBERS = "\"membersList\":[{\"userId\":\"u9\",\"userName\":\"小王\",\"groupId\":\"t1\",\"groupLeader\":1},"
            + "{\"userId\":\"u1\",\"userName\":\"我\",\"groupId\":\"t1\",\"groupLeader\":0}]";

    private static <T extends android.app.Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joinAGroupThenLeaveIt() throws Exception {
        CoreApp.getInstance().setUserId("u1");
        mall.answer("GET /app/other-service/v1/purDetails", 0, String.format(DETAIL, 0, 1, GROUPS));
        FoundPtDetailActivity activity = start(FoundPtDetailActivity.class, "groupBuyId", "g1", "type", "1", "goodName", "拿铁两人团");
        MallHttp.waitFor(() -> text(activity, R.id.title_aaaaaa).length() > 0);
        assertEquals("参与拼团", text(activity, R.id.title_aaaaaa));
        assertEquals("2人团 · 已拼8件", text(activity, R.id.span1_dec2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tog_btn));
        assertEquals(View.GONE, visibility(activity, R.id.bottom_ll));
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        View row = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("还差1人拼成", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals("剩余：01:30:00", ((TextView) row.findViewById(R.id.last_time)).getText().toString());

        // joining the open group: the detail comes back with the user's group
        mall.answer("POST /app/other-service/v1/joinPurchase", 0, "{\"state\":0}");
        mall.answer("GET /app/other-service/v1/purDetails", 0, String.format(DETAIL, 1, 1, MEMBERS));
        row.findViewById(R.id.btn).performClick();
        MallHttp.waitFor(() -> visibility(activity, R.id.bottom_ll) == View.VISIBLE);
        String join = mall.last("POST /app/other-service/v1/joinPurchase");
        assertTrue(join, join.contains("\"groupBuyId\":\"g1\"") && join.contains("\"groupId\":\"t1\""));
        assertEquals("拼团成员", text(activity, R.id.title_aaaaaa));
        assertEquals(View.VISIBLE, visibility(activity, R.id.pls_btn));
        assertEquals("退出拼团", text(activity, R.id.out_pt));

        // a member who did not start the group leaves it
        mall.answer("PUT /app/other-service/v1/cancelPurchases", 0, "null");
        mall.answer("GET /app/other-service/v1/purDetails", 0, String.format(DETAIL, 0, 1, GROUPS));
        activity.findViewById(R.id.out_pt).performClick();
        MallHttp.waitFor(() -> "退出拼团成功".equals(ShadowToast.getTextOfLatestToast()));
        String leave = mall.last("PUT /app/other-service/v1/cancelPurchases");
        assertTrue(leave, leave.contains("\"groupId\":\"t1\"") && leave.contains("\"groupLeader\":\"0\"") && leave.contains("\"groupBuyId\":\"g1\""));
        MallHttp.waitFor(() -> visibility(activity, R.id.tog_btn) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.bottom_ll));
    }

    @Test
    public void groupBuyStatesShown() throws Exception {
        CoreApp.getInstance().setUserId("u1");
        mall.answer("GET /app/other-service/v1/purDetails", 0, String.format(DETAIL, 0, 1, GROUPS));
        FoundPtDetailActivity activity = start(FoundPtDetailActivity.class, "groupBuyId", "g1", "type", "1", "goodName", "拿铁两人团");
        MallHttp.waitFor(() -> text(activity, R.id.title_aaaaaa).length() > 0);

        // starting a group the server refuses changes nothing
        mall.answer("POST /app/other-service/v1/startPurchase", 0, "{\"state\":1}");
        mall.requests.clear();
        activity.findViewById(R.id.tog_btn).performClick();
        MallHttp.waitFor(() -> mall.last("POST /app/other-service/v1/startPurchase") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mall.requests.size());
        assertEquals(View.VISIBLE, visibility(activity, R.id.tog_btn));

        // state 0 started it: the page shows the invite button
        mall.answer("POST /app/other-service/v1/startPurchase", 0, "{\"state\":0}");
        mall.answer("GET /app/other-service/v1/purDetails", 0, String.format(DETAIL, 1, 1, MEMBERS.replace("\"groupLeader\":0", "\"groupLeader\":1")));
        activity.findViewById(R.id.tog_btn).performClick();
        MallHttp.waitFor(() -> visibility(activity, R.id.pls_btn) == View.VISIBLE && visibility(activity, R.id.bottom_ll) == View.VISIBLE);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tog_btn));
        assertEquals("取消拼团", text(activity, R.id.out_pt));

        // opened from the user's own group buys: a finished group shows its result, and cannot be left
        mall.answer("GET /app/other-service/v1/userPurDetails", 0, String.format(DETAIL, 0, 0, MEMBERS));
        Intent intent = new Intent(activity, FoundPtDetailActivity.class).putExtra("groupBuyId", "g1").putExtra("type", "2")
                .putExtra("goodName", "拿铁两人团").putExtra("groupRecordId", "r7").putExtra("subType", 2);
        FoundPtDetailActivity record = Robolectric.buildActivity(FoundPtDetailActivity.class, intent).setup().get();
        MallHttp.waitFor(() -> visibility(record, R.id.state_btn) == View.VISIBLE);
        assertTrue(mall.last("GET /app/other-service/v1/userPurDetails").contains("groupRecordId=r7"));
        assertEquals(View.GONE, visibility(record, R.id.out_pt));
        assertEquals(View.INVISIBLE, visibility(record, R.id.pls_btn));
    }

    @Test
    public void couponDetailIsReceived() throws Exception {
        String coupon = "{\"couponId\":\"c0\",\"couponName\":\"满100减20\",\"couponContent\":\"20元代金券\",\"couponCondition\":\"满100元\",\"poiName\":\"星巴克咖啡\","
                + "\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2024-12-31 23:59:59\",\"receiveStartTime\":\"2023-12-01 00:00:00\","
                + "\"receiveNum\":%d,\"total\":10,\"receiveStatus\":%d}";
        mall.answer("GET /app/other-service/v1/findCouponEntityInfoById", 0, String.format(coupon, 10, 2));
        FoundYhqDetailActivity soldOut = start(FoundYhqDetailActivity.class, "couponId", "c0");
        MallHttp.waitFor(() -> visibility(soldOut, R.id.scrollView) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(soldOut, R.id.span1_img));
        assertEquals(View.VISIBLE, visibility(soldOut, R.id.btn_zlyz));
        assertEquals(View.GONE, visibility(soldOut, R.id.btn_ljlq));

        mall.answer("GET /app/other-service/v1/findCouponEntityInfoById", 0, String.format(coupon, 3, 0));
        mall.answer("GET /app/other-service/v1/receiveCodeLibrary", 0,
                "{\"codeLibraryId\":\"8800123\",\"couponName\":\"满100减20\",\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2024-12-31 23:59:59\"}");
        CoreApp.getInstance().setUserId("u1");
        FoundYhqDetailActivity activity = start(FoundYhqDetailActivity.class, "couponId", "c0");
        MallHttp.waitFor(() -> visibility(activity, R.id.scrollView) == View.VISIBLE);
        assertTrue(mall.last("GET /app/other-service/v1/findCouponEntityInfoById").contains("couponId=c0"));
        assertEquals("2024.01.01-2024.12.31", text(activity, R.id.span4_title1));
        assertEquals("2023.12.01-2024.12.31", text(activity, R.id.span4_title2));
        assertEquals("3/10张", text(activity, R.id.span1_title6));
        assertEquals(View.GONE, visibility(activity, R.id.span1_img));
        activity.findViewById(R.id.btn_ljlq).performClick();
        MallHttp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bianhao) != null);
        assertTrue(mall.last("GET /app/other-service/v1/receiveCodeLibrary").contains("activityId=c0&type=1&userId=u1"));
        assertEquals("使用期限：2024.01.01-2024.12.31", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void eventPageCarriesTheSession() throws Exception {
        CoreApp.getInstance().setUserId("u1");
        CoreApp.getInstance().setTokenId("tk");
        FoundHdDetailActivity activity = start(FoundHdDetailActivity.class, "activityId", "a1", "activityName", "周年庆");
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(mall.baseUrl() + "smartmall/dist/#/activityDetail?activityId=a1&token=tk&userId=u1", shadowOf(web).getLastLoadedUrl());
    }
}

/*
 * Exercises the found detail activities against a local MallServer that is started once for the
 * class from a data file and stopped after it. Each test logs the user in and starts an activity
 * with intent extras through start(). It waits for the loaded views, clicks buttons, and checks
 * visibilities, texts, toasts, dialogs or the WebView URL. The server lives for the whole class,
 * so any state one test changes on it stays for the tests that follow. The group tests leave or
 * cancel the groups they join or start, and the coupon test takes the last coupon it is allowed to
 * hold.
 */
package com.ixteria.shoppingmall.found.activity;

import static com.ixteria.shoppingmall.found.FoundMall.row;
import static com.ixteria.shoppingmall.found.FoundMall.text;
import static com.ixteria.shoppingmall.navigation.MallHttp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.FoundMall;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MallServer;

/**
 * The found detail screens: a group buy (start, join, leave, cancel), a coupon (receive) and an
 * event page, for user 13800138000 of the stand-in's mall.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundDetailTest {

    /**
     * Shared by every test in the class: set in startMall and stopped in stopMall.
     */
    private static MallServer mall;

    @BeforeClass
    public static void startMall() throws Exception {
        // FoundMall.start also sets the mall.baseUrl system property, so the server must be
        // running before any activity is built.
        mall = FoundMall.start("stubs/standin/mall-data.json");
    }

    @AfterClass
    public static void stopMall() {
        mall.stop();
    }

    /**
     * Reads extras as name/value pairs. An Integer value goes in as an int extra; any other value
     * is cast to String, so another type throws ClassCastException. An odd count of arguments
     * reads past the end of the array. For example, ("type", "1", "subType", 2) gives a String
     * extra "type" and an int extra "subType".
     */
    private static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void joinAGroupThenLeaveIt() throws Exception {
        FoundMall.login("13800138000", "123456");
        FoundPtDetailActivity activity = start(FoundPtDetailActivity.class, "groupBuyId", "GB2", "type", "1", "goodName", "纯棉T恤三件装");
        // The title is filled only after the group buy detail loads, so a non-empty title marks
        // that the page is ready.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.title_aaaaaa).length() > 0);
        assertEquals("参与拼团", text(activity.getWindow().getDecorView(), R.id.title_aaaaaa));
        assertEquals("3人团 · 已拼5件", text(activity.getWindow().getDecorView(), R.id.span1_dec2));
        // Before joining, the page offers the join button and hides the bottom bar of member
        // actions.
        assertEquals(View.VISIBLE, visibility(activity, R.id.tog_btn));
        assertEquals(View.GONE, visibility(activity, R.id.bottom_ll));
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        // 小明's open group still needs two
        assertEquals("还差2人拼成", text(row(groups, 0), R.id.number));

        // Joining goes through the button in the open group's row, not through the page's own join
        // button.
        row(groups, 0).findViewById(R.id.btn).performClick();
        waitFor(() -> visibility(activity, R.id.bottom_ll) == View.VISIBLE);
        assertEquals("加入拼团成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("拼团成员", text(activity.getWindow().getDecorView(), R.id.title_aaaaaa));
        // After the join, the same RecyclerView lists the group's members, now two.
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(activity, R.id.pls_btn));
        assertEquals("退出拼团", text(activity.getWindow().getDecorView(), R.id.out_pt));

        // The same out_pt button leaves the group, and the page goes back to the open-group list.
        activity.findViewById(R.id.out_pt).performClick();
        waitFor(() -> visibility(activity, R.id.tog_btn) == View.VISIBLE);
        assertEquals("退出拼团成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(activity, R.id.bottom_ll));
        // Leaving restores the server's group to its earlier need of two more members.
        assertEquals("还差2人拼成", text(row(groups, 0), R.id.number));
    }

    @Test
    public void groupBuyStatesShown() throws Exception {
        FoundMall.login("13800138000", "123456");
        // the user's group of GB1 succeeded earlier, so a new one can be started
        FoundPtDetailActivity activity = start(FoundPtDetailActivity.class, "groupBuyId", "GB1", "type", "1", "goodName", "咖啡双人套餐");
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.title_aaaaaa).length() > 0);
        // tog_btn starts a new group led by the user.
        activity.findViewById(R.id.tog_btn).performClick();
        waitFor(() -> visibility(activity, R.id.pls_btn) == View.VISIBLE && visibility(activity, R.id.bottom_ll) == View.VISIBLE);
        assertEquals("发起拼团成功.", ShadowToast.getTextOfLatestToast());
        // While the user leads a group, the start button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tog_btn));
        assertEquals("取消拼团", text(activity.getWindow().getDecorView(), R.id.out_pt));

        // the leader cancels: the group fails and the page offers to start one again
        activity.findViewById(R.id.out_pt).performClick();
        waitFor(() -> visibility(activity, R.id.tog_btn) == View.VISIBLE);
        assertEquals("取消拼团成功", ShadowToast.getTextOfLatestToast());

        // opened from the user's own group buys: the finished group shows its result and cannot be left
        FoundPtDetailActivity record = start(FoundPtDetailActivity.class, "groupBuyId", "GB1", "type", "2", "goodName", "咖啡双人套餐",
                "groupRecordId", "T1_1001", "subType", 2);
        // With type "2" and a groupRecordId, the page shows a record's outcome, which state_btn
        // displays.
        waitFor(() -> visibility(record, R.id.state_btn) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(record, R.id.state_btn));
        assertEquals(View.GONE, visibility(record, R.id.out_pt));
        // pls_btn is INVISIBLE here, whereas it is VISIBLE while a joined group is still open.
        assertEquals(View.INVISIBLE, visibility(record, R.id.pls_btn));
    }

    @Test
    public void couponDetailIsReceived() throws Exception {
        FoundMall.login("13800138000", "123456");
        // Coupon C1 is one the user already holds once.
        FoundYhqDetailActivity activity = start(FoundYhqDetailActivity.class, "couponId", "C1");
        // The scroll view becomes visible only after the coupon detail has loaded.
        waitFor(() -> visibility(activity, R.id.scrollView) == View.VISIBLE);
        View page = activity.getWindow().getDecorView();
        assertEquals("2024.01.01-2030.12.31", text(page, R.id.span4_title1));
        assertEquals("满300元可用", text(page, R.id.span4_title3));
        // one of two received: another one may be taken
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_zlyz));
        assertEquals(View.GONE, visibility(activity, R.id.btn_ljlq));
        activity.findViewById(R.id.btn_zlyz).performClick();
        // The dialog with the coupon code appears only after the receive request answers, so the
        // wait checks for its bianhao view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bianhao) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bianhao).startsWith("YHQ1001"));
        assertEquals("使用期限：2024.01.01-2030.12.31", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_time));

        // the limit is reached: no button is offered any more
        FoundYhqDetailActivity again = start(FoundYhqDetailActivity.class, "couponId", "C1");
        waitFor(() -> visibility(again, R.id.scrollView) == View.VISIBLE);
        assertEquals(View.GONE, visibility(again, R.id.btn_zlyz));
        assertEquals(View.GONE, visibility(again, R.id.btn_ljlq));
        assertEquals("2/100张", text(again.getWindow().getDecorView(), R.id.span1_title6));
    }

    @Test
    public void eventPageCarriesTheSession() throws Exception {
        FoundMall.login("13800138000", "123456");
        // After login, the session's token is available from CoreApp for the page URL.
        FoundHdDetailActivity activity = start(FoundHdDetailActivity.class, "activityId", "A1", "activityName", "周年庆典");
        WebView web = activity.findViewById(R.id.webview);
        // The URL is the server base URL followed by the activity page path, with activityId from
        // the extra, the token the login stored, and userId 1001 of the logged-in user.
        assertEquals(mall.getBaseUrl() + "smartmall/dist/#/activityDetail?activityId=A1&token=" + CoreApp.getInstance().getTokenId()
                + "&userId=1001", shadowOf(web).getLastLoadedUrl());
    }
}

/*
 * Checks the Mine tab and the pages it opens inside MainActivity against answers scripted with
 * mall.answer, using helpers inherited from MysScreens. Before each test a user is logged in,
 * MainActivity is started, and the code waits until its mainFragment is added. Each test registers
 * its answers first, then drives the activity through onTabChanged or openPage. It then reads the
 * page on top through top(): the last fragment on fragmentStack, or mainFragment when the stack is
 * empty. Assertions check the query of the requests sent and the texts and visibilities shown.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixteria.shoppingmall.Mys.MysScreens;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import map.entity.Tip;

/**
 * The Mine tab's dashboard (J36) and the pages it opens inside MainActivity: my parking spot
 * (J32) and the messages by category down to one message (J33).
 */
@RunWith(RobolectricTestRunner.class)
public class MysTabTest extends MysScreens {

    private MainActivity activity;

    /**
     * Runs before each test. Login comes before the start, and the wait means every test begins
     * with the main page attached and its view present.
     */
    @Before
    public void mainScreen() throws Exception {
        login("1001", "13800138000");
        activity = start(MainActivity.class, null);
        waitUntil(() -> activity.mainFragment != null && activity.mainFragment.isAdded());
        // Whatever startup left in shopDetail is replaced by an empty entity, so the field is not
        // null when a test opens pages.
        activity.shopDetail = new ShopDetailEntity();
    }

    /**
     * Returns the view of the page on top, which is null until that fragment has created its view;
     * that is why the wait conditions test top() != null before reading from it.
     */
    private View top() {
        Fragment page = activity.fragmentStack.isEmpty() ? activity.mainFragment : activity.fragmentStack.get(activity.fragmentStack.size() - 1);
        return page.getView();
    }

    /**
     * Casts without checking, so an id that is missing from root, or is not a TextView, throws
     * instead of returning text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * openPage takes a Tip in these tests, and only its action type is set; every other field is
     * left at its default.
     */
    private static Tip page(int action) {
        Tip tip = new Tip();
        tip.setAction_type(action);
        return tip;
    }

    @Test
    public void mineTabShowsTheUsersCounts() throws Exception {
        // Both answers are registered before the tab changes, so the first requests the Mine page
        // sends already find them.
        mall.answer("GET /app/message-service/v1/messagesCount", 0, "{\"count\":3}");
        mall.answer("GET /app/other-service/v1/userPurCount", 0, "{\"purchasesCount\":2,\"couponsCount\":5}");
        activity.onTabChanged(0, 3);
        // The counts come from two separate requests that may answer in either order, so the wait
        // covers both the coupon count and the message count.
        waitUntil(() -> activity.mainFragment instanceof MysFragment && "5".equals(text(top(), R.id.yhq_tv))
                && "3".equals(text(top(), R.id.msg_count)));
        // "2" is purchasesCount from the second answer, and the coupon count "5" was already
        // awaited above.
        assertEquals("2", text(top(), R.id.pt_tv));
        assertEquals("3", text(top(), R.id.msg_count));
        assertEquals("张三", text(top(), R.id.logorreg));
        // When a user is logged in, the login/register field shows the user's name and cannot be
        // clicked.
        assertFalse(top().findViewById(R.id.logorreg).isEnabled());
    }

    @Test
    public void myParkingSpotShowsItsAreaAndNumber() throws Exception {
        mall.answer("GET /app/park-service/v1/order", 0, "{\"areaName\":\"B1区\",\"floorName\":\"B1\",\"parkSpotNumber\":\"B1-009\"}");
        activity.openPage(page(65));
        // The parking order request carries the building's id in its query.
        assertTrue(sent("GET /app/park-service/v1/order").contains("buildingId=07550035"));
        // car_text joins areaName and parkSpotNumber with three spaces, "B1区" + "   " + "B1-009";
        // floorName from the answer does not appear in it.
        waitUntil(() -> top() != null && "B1区   B1-009".equals(text(top(), R.id.car_text)));
        assertEquals(View.VISIBLE, top().findViewById(R.id.car_text).getVisibility());
        assertEquals("我的车位", text(top(), R.id.tv_center));
    }

    @Test
    public void messagesOpenByCategoryDownToOneParkingMessage() throws Exception {
        // There are three answers, one for each level the test walks down: the categories with
        // their counts, the messages of one type, and one message's details.
        mall.answer("GET /app/message-service/v1/messages", 0, "[{\"msgTypeCount\":2,\"message\":{\"msgType\":0,\"msgSubType\":1,"
                + "\"msgTitle\":\"车位推荐\",\"msgContent\":\"B1-009 空闲\",\"createTime\":\"2026-12-01 10:00:00\"}}]");
        mall.answer("GET /app/message-service/v1/messagesByType", 0, "{\"userMessage\":[{\"id\":\"M1\",\"msgType\":0,\"msgSubType\":1,"
                + "\"msgTitle\":\"为您推荐车位\",\"msgContent\":\"B1-009 空闲\",\"state\":1,\"createTime\":\"2026-12-01 10:00:00\"}]}");
        mall.answer("GET /app/message-service/v1/details", 0, "{\"msgTitle\":\"为您推荐车位\",\"msgContent\":\"B1-009 空闲\","
                + "\"createTime\":\"2026-12-01 10:00:00\",\"poiDetail\":\"B1层 电梯旁\",\"poiId\":\"07550035P001\",\"msgType\":0,\"msgSubType\":1}");
        activity.openPage(page(67));
        // The rows are bound after the answer arrives, so the click below waits for the first
        // child to exist.
        waitUntil(() -> top() != null && ((RecyclerView) top().findViewById(R.id.recyclerView)).getChildCount() > 0);
        // msg_num shows the category's msgTypeCount of 2.
        assertEquals("2", text(top(), R.id.msg_num));
        ((RecyclerView) top().findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        // the category goes to MsgListFragment under "car" and chooses the messages it loads
        assertTrue(sent("GET /app/message-service/v1/messagesByType").contains("msgType=0&pageSize=15&pageNumber=1"));
        // The list page is pushed onto fragmentStack, and top() now returns its view.
        assertTrue(activity.fragmentStack.get(activity.fragmentStack.size() - 1) instanceof MsgListFragment);
        assertEquals("车位消息", text(top(), R.id.title_middle_textview));
        // the title bar spans the screen, so its centred title shows
        assertEquals(activity.getWindow().getDecorView().getWidth(), top().findViewById(R.id.title_bar).getWidth());
        // The message row appears only once the messagesByType answer is bound.
        waitUntil(() -> withText(top(), "为您推荐车位") != null);
        // The message in the list answer has state 1, and its row shows the red dot.
        assertEquals(View.VISIBLE, top().findViewById(R.id.red_dot).getVisibility());
        ((View) withText(top(), "为您推荐车位").getParent()).performClick();

        // Clicking the row requests the details by the id M1 given in the list answer.
        assertTrue(sent("GET /app/message-service/v1/details").contains("msgId=M1"));
        waitUntil(() -> "B1层 电梯旁".equals(text(top(), R.id.tv_bott)));
        assertEquals("B1-009 空闲", text(top(), R.id.tv_top));
        // The detail page's title is not the detail's msgTitle; it equals the category title from
        // the first answer.
        assertEquals("车位推荐", text(top(), R.id.title_middle_textview));
    }
}

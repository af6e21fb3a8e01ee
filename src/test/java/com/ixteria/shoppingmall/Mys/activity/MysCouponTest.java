/*
 * Drives the coupon list, coupon detail and group-buy screens through Robolectric for logged-in
 * user 1001. Each server route is answered with canned JSON on mall before a screen starts. Each
 * test then checks the query the screen sent, waits for rows to bind, and clicks through to the QR
 * dialog or the next activity, which it starts from the captured intent. The QR dialog is read as
 * the latest Robolectric dialog, so tests compare dialog identity to show that a click opened no
 * new one.
 */
package com.ixteria.shoppingmall.Mys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.Mys.MysScreens;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.activity.FoundPtDetailActivity;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My coupon codes with their QR code (J34), my group buys and group-buy vouchers (J35).
 */
@RunWith(RobolectricTestRunner.class)
public class MysCouponTest extends MysScreens {

    /**
     * One coupon as the server returns it, with %s filled by codeLibraryId and %d by status;
     * status 1 binds as usable and 2 as used. Its start and end times become the dotted-date
     * period in the QR dialog, and the detail screen's period runs from the receive time instead
     * of the start time.
     */
    private static final String COUPON = "{\"codeLibraryId\":\"%s\",\"couponName\":\"满100减20\",\"couponContent\":\"20元\","
            + "\"couponCondition\":\"满100\",\"startTime\":\"2026-01-01 00:00:00\",\"endTime\":\"2026-12-31 23:59:59\","
            + "\"receiveTime\":\"2026-02-01 10:00:00\",\"link\":\"\",\"poiName\":\"星巴克咖啡\",\"shopDesc\":\"F1\",\"status\":%d}";

    @Before
    public void loggedIn() {
        // The coupon query carries the user id, and the list test below expects userId=1001 in it.
        login("1001", "13800138000");
    }

    /**
     * The cast assumes the id names a TextView inside that dialog's layout.
     */
    private static TextView dialogText(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void usableCouponShowsItsQrCodeAndOthersOpenTheirDetail() throws Exception {
        // Two coupons, C001 usable and C002 used, on one page that isLastPage marks as the last,
        // so the list asks for no second page.
        mall.answer("GET /app/other-service/v1/codeLibraryEntityPage", 0, "{\"list\":[" + String.format(COUPON, "C001", 1)
                + "," + String.format(COUPON, "C002", 2) + "],\"isLastPage\":true}");
        // Answer for the detail of the used coupon, which is opened further down.
        mall.answer("GET /app/other-service/v1/findCodeLibraryEntityInfoById", 0, String.format(COUPON, "C002", 2));
        MysYHQActivity activity = start(MysYHQActivity.class, null);
        // The first page is requested with type 1, page size 15 and page number 1.
        assertTrue(sent("GET /app/other-service/v1/codeLibraryEntityPage").contains("type=1&userId=1001&pageSize=15&pageNumber=1"));
        RecyclerView list = activity.findViewById(R.id.rcView);
        // Rows bind after the answer arrives on another thread, so the test waits until both state
        // buttons exist.
        waitUntil(() -> withText(list, "立即使用") != null && withText(list, "已使用") != null);

        // The usable button opens the QR dialog with the code id and the period turned from dashed
        // date-times into dotted dates.
        withText(list, "立即使用").performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("C001", dialogText(qr, R.id.bianhao).getText().toString());
        assertEquals("使用期限：2026.01.01-2026.12.31", dialogText(qr, R.id.txt_time).getText().toString());
        // A drawable on the code image shows that a QR bitmap was built from the code.
        assertNotNull(((ImageView) qr.findViewById(R.id.code_img)).getDrawable());
        qr.findViewById(R.id.img_x).performClick();

        // The used button opens no dialog: the latest dialog is still the closed QR dialog.
        withText(list, "已使用").performClick();
        assertSame(qr, ShadowDialog.getLatestDialog());
        ((android.view.View) withText(list, "已使用").getParent()).findViewById(R.id.click_view).performClick();
        // Tapping the row body instead starts the detail screen, with the coupon id as the
        // codeLibraryId extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("C002", detail.getStringExtra("codeLibraryId"));

        // Started from the captured intent, the detail screen requests that same coupon id.
        MysYHQDetailActivity detailScreen = start(MysYHQDetailActivity.class, detail);
        assertTrue(sent("GET /app/other-service/v1/findCodeLibraryEntityInfoById").contains("codeLibraryId=C002"));
        waitUntil(() -> text(detailScreen, R.id.btn_ljsy).equals("已使用"));
        assertEquals("2026.02.01-2026.12.31", text(detailScreen, R.id.span4_title2));
        // The detail's button opens no dialog for a used coupon either.
        click(detailScreen, R.id.btn_ljsy);
        assertSame(qr, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefreshedPageWithoutAListEmptiesTheListAndShowsThePlaceholder() throws Exception {
        mall.answer("GET /app/other-service/v1/codeLibraryEntityPage", 0, "{\"list\":[" + String.format(COUPON, "C001", 1) + "],\"isLastPage\":true}");
        MysYHQActivity activity = start(MysYHQActivity.class, null);
        XRecyclerView list = activity.findViewById(R.id.rcView);
        waitUntil(() -> withText(list, "立即使用") != null);

        // A page answer with no list field at all; the refresh must empty the rows instead of
        // keeping the old ones.
        mall.answer("GET /app/other-service/v1/codeLibraryEntityPage", 0, "{\"isLastPage\":true}");
        // refresh() reloads from page 1 through XRecyclerView's pull-to-refresh path.
        list.refresh();
        waitUntil(() -> withText(list, "立即使用") == null);
        assertNull(withText(list, "立即使用"));
        // The placeholder becomes visible once no row is left.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_data).getVisibility());
    }

    @Test
    public void groupBuysOpenTheirRecordAndVouchersShowTheirQrCode() throws Exception {
        // Template for one group buy, with %s filled by the goods name; subType 1, perchaseTotal
        // 12345 and qrCodeUrl feed what the rows show below.
        String item = "{\"groupBuyId\":\"G1\",\"groupRecordId\":\"R1\",\"goodName\":\"%s\",\"goodPhotoUrl\":\"\",\"discountDesc\":\"两人成团\","
                + "\"originalPrice\":199,\"discountPrice\":99,\"perchaseTotal\":12345,\"subType\":1,\"qrCodeUrl\":\"QR-R1\","
                + "\"startLine\":\"2026.01.01\",\"deadLine\":\"2026.12.31\"}";
        // Group buys and vouchers come from separate routes, one for each ViewPager page.
        mall.answer("GET /app/other-service/v1/userPurchases", 0, "{\"list\":[" + String.format(item, "双人套餐") + "],\"isLastPage\":true}");
        mall.answer("GET /app/other-service/v1/userCoupons", 0, "{\"list\":[" + String.format(item, "双人套餐券") + "],\"isLastPage\":true}");
        MysPTActivity activity = start(MysPTActivity.class, null);
        // Only the first page, the group buys, loads on start, with page size 10.
        assertTrue(sent("GET /app/other-service/v1/userPurchases").contains("pageSize=10&pageNumber=1"));
        waitUntil(() -> withText(activity.getWindow().getDecorView(), "双人套餐") != null);
        // 12345 buyers show as 1.2万: the count is divided by ten thousand and shown to one
        // decimal.
        assertNotNull(withText(activity.getWindow().getDecorView(), "已拼1.2万件"));
        ((android.view.View) withText(activity.getWindow().getDecorView(), "双人套餐").getParent()).performClick();
        // Tapping a group buy opens its record in FoundPtDetailActivity, keyed by groupRecordId.
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoundPtDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("R1", record.getStringExtra("groupRecordId"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving the pager to the second page loads the vouchers with page size 15.
        assertTrue(sent("GET /app/other-service/v1/userCoupons").contains("pageSize=15&pageNumber=1"));
        waitUntil(() -> withText(activity.getWindow().getDecorView(), "双人套餐券") != null);
        ((android.view.View) withText(activity.getWindow().getDecorView(), "双人套餐券").getParent()).findViewById(R.id.iv_2dcode).performClick();
        // The voucher's QR icon opens the QR dialog with qrCodeUrl as its code text.
        assertEquals("QR-R1", dialogText(ShadowDialog.getLatestDialog(), R.id.bianhao).getText().toString());
    }
}

/*
 * Binds every state of the coupon, group-buy and voucher adapters into one view holder and checks
 * what the row shows. Rows are built from Gson-parsed JSON that holds only the fields being
 * tested. Because a single holder is rebound across positions, each bind must reset any view that
 * an earlier state changed.
 */
package com.ixteria.shoppingmall.Mys.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.bean.TruePt;
import com.ixteria.shoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the coupon and group-buy rows show for each state: coupon status 1 usable, 2 used,
 * 3 expired; group buy subType 1 ongoing, 2 done, 3 failed (voucher 1 has a QR code, 2 used,
 * 3 expired); counts over ten thousand in 万.
 */
@RunWith(RobolectricTestRunner.class)
public class MysStateAdapterTest {

    /**
     * Only a parent to inflate rows into; it is never attached to a window.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Fields missing from a JSON string keep their Java defaults in the parsed bean.
     */
    private static <T> List<T> items(Class<T> type, String... json) {
        List<T> items = new ArrayList<>();
        for (String one : json) {
            items.add(new Gson().fromJson(one, type));
        }
        return items;
    }

    @Test
    public void couponButtonFollowsTheStatus() {
        List<MysYhq> coupons = items(MysYhq.class, "{\"status\":1,\"startTime\":\"2026-01-01 00:00:00\",\"endTime\":\"2026-03-31 23:59:59\"}",
                "{\"status\":2}", "{\"status\":3}");
        MysYHQAdapter adapter = new MysYHQAdapter(coupons);
        MysYHQAdapter.ViewHolder row = (MysYHQAdapter.ViewHolder) adapter.onCreateViewHolder(parent, 0);
        String[] texts = {"立即使用", "已使用", "已过期"};
        // The tag image is visible only for a usable coupon.
        int[] tags = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, i);
            assertEquals(texts[i], row.stateButton.getText().toString());
            assertEquals(tags[i], row.tagImage.getVisibility());
        }
        // Rebinding the usable coupon after the used and expired ones checks that the date and
        // text colour are set again on each bind.
        adapter.onBindViewHolder(row, 0);
        // The period keeps only the date parts, with dots in place of dashes.
        assertEquals("2026.01.01-2026.03.31", row.timeText.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.C_E13655), row.stateButton.getCurrentTextColor());
    }

    @Test
    public void groupBuyLabelAndCountFollowTheRecord() {
        List<TruePt> records = items(TruePt.class, "{\"subType\":1,\"perchaseTotal\":12345}", "{\"subType\":2,\"perchaseTotal\":10000}",
                "{\"subType\":3,\"perchaseTotal\":7}");
        MysQTListAdapter adapter = new MysQTListAdapter(records);
        MysQTListAdapter.ViewHolder row = (MysQTListAdapter.ViewHolder) adapter.onCreateViewHolder(parent, 0);
        int[] labels = {R.mipmap.me_icon_doing, R.mipmap.me_icon_sucess, R.mipmap.me_icon_fail};
        // 12345 shows as 1.2万, but exactly 10000 stays 10000: only counts above ten thousand
        // switch to 万.
        String[] counts = {"已拼1.2万件", "已拼10000件", "已拼7件"};
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, i);
            // The label is compared by the resource id its drawable was created from.
            assertEquals(labels[i], shadowOf(row.labelImage.getDrawable()).getCreatedFromResId());
            assertEquals(counts[i], row.buyerCountText.getText().toString());
        }
    }

    @Test
    public void voucherShowsOneMarkEvenInARecycledRow() {
        List<TruePt> vouchers = items(TruePt.class, "{\"subType\":1}", "{\"subType\":2}", "{\"subType\":3}");
        MysPTQuanListAdapter adapter = new MysPTQuanListAdapter(vouchers);
        MysPTQuanListAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, i);
            // For each state exactly one of the QR icon and the two tags is visible, and the
            // others must be GONE even when the previous bind showed them.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.qrCodeIcon.getVisibility());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.tagYView.getVisibility());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.tagXView.getVisibility());
        }
    }
}

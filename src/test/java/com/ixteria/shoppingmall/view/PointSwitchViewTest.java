/*
 * Sets a start tip and an end tip on PointSwitchView, swaps them, and checks that the getters, the
 * row texts and a start-row click all agree on the swapped order. Child 0 is read as the start row
 * and child 2 as the end row. After the swap, setEndTip must replace the tip shown in the end row
 * and leave the swapped start unchanged.
 */
package com.ixteria.shoppingmall.view;

import android.app.Activity;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Route planning reads its start and end from this view: after a swap the rows show the tips
 * crosswise, getMyTip/getGoTip follow the rows, and a new end goes to the row shown as the end.
 */
@RunWith(RobolectricTestRunner.class)
public class PointSwitchViewTest {

    @Test
    public void swapFollowsTheShownRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointSwitchView view = new PointSwitchView(activity);
        Tip me = new Tip("我的位置", "", 22.5, 113.9);
        Tip mall = new Tip("海岸城", "", 22.51, 113.93);
        // The tips go in as start and end before the listener is attached, and the swap below
        // exchanges them.
        view.setTips(me, mall, false);
        final List<Tip> clicked = new ArrayList<>();
        view.setListener(new PointSwitchView.WayPointListener() {
            @Override
            public void onWayPointClick(Tip tip, int index) {
            }

            @Override
            public void onStartClick(Tip tip) {
                clicked.add(tip);
            }

            @Override
            public void onEndClick(Tip tip) {
                clicked.add(tip);
            }

            @Override
            public void onWayPointRemoved() {
            }
        });

        view.swapTips();
        assertSame(mall, view.getMyTip());
        assertSame(me, view.getGoTip());
        TextView start = (TextView) view.getChildAt(0).findViewById(R.id.tv_location);
        TextView end = (TextView) view.getChildAt(2).findViewById(R.id.tv_location);
        assertEquals("海岸城", start.getText().toString());
        assertEquals("我的位置", end.getText().toString());
        // Clicking the top row must report the tip now shown there, the mall, not the original
        // start.
        start.performClick();
        assertSame(mall, clicked.get(0));

        Tip shop = new Tip("星巴克", "", 22.52, 113.94);
        // After the swap, me sits in the end row, so the new end replaces me while the mall stays
        // the start. The same TextView must show the new name.
        view.setEndTip(shop);
        assertSame(shop, view.getGoTip());
        assertSame(mall, view.getMyTip());
        assertEquals("星巴克", end.getText().toString());
    }
}

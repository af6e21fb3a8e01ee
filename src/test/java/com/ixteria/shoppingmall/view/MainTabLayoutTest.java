/*
 * Clicks MainTabLayout's buttons in a Robolectric activity and records each reported change as
 * from>to. While the public loading field is true, a tap keeps item 0 and shows a wait toast. Once
 * loading is cleared, the first shopping tap reports 0>2 and the me tap reports 2>3 and selects
 * that button.
 */
package com.ixteria.shoppingmall.view;

import android.app.Activity;

import com.ixteria.shoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tabs stay locked until the mall info has arrived; afterwards a tap on another tab reports the
 * change once.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabLayoutTest {

    @Test
    public void tabsLockedWhileLoading_thenReportEachChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainTabLayout tabs = new MainTabLayout(activity);
        final List<String> changes = new ArrayList<>();
        tabs.setListener(new MainTabLayout.TabChangeListener() {
            @Override
            public void onTabChanged(int from, int to) {
                changes.add(from + ">" + to);
            }
        });

        tabs.findViewById(R.id.btn_shopping).performClick();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals("正在获取附近商场信息,请稍后...", ShadowToast.getTextOfLatestToast());

        tabs.loading = false;
        tabs.findViewById(R.id.btn_shopping).performClick();
        // A second tap on the tab that is already current must add no entry.
        tabs.findViewById(R.id.btn_shopping).performClick();
        tabs.findViewById(R.id.btn_me).performClick();
        assertEquals("[0>2, 2>3]", changes.toString());
        assertTrue(tabs.findViewById(R.id.btn_me).isSelected());
        assertEquals(3, tabs.getCurrentItem());
    }
}

package com.ixteria.shoppingmall.group.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;

import java.time.Duration;

import netty.bean.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J21: the team page on the outdoor map takes the indoor map back, with its controls, when the
 * user's own indoor fix arrives (the first commit's hideNavBar/showNavBar pair).
 */
@RunWith(RobolectricTestRunner.class)
public class HaveTeamFragmentTest extends MallHttp.WithMaps {

    @Test
    public void anIndoorFixOnTheOutdoorMapShowsTheIndoorMapWithItsControls() throws Exception {
        // the user stands on F1: the beacons give a fix every second
        System.setProperty("ble.position", "12683773,2575280,1");
        MainActivity activity = startWithMall();
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("userId", "1001").putString("userName", "测试用户").commit();
        GroupSession.currentGroup = new GroupInfo();
        GroupSession.currentGroup.setTeamId("1001");
        GroupSession.currentGroup.setTeamCommad("123456");
        activity.openPage(53);
        runFor(() -> !activity.fragmentStack.isEmpty() && activity.fragmentStack.get(0).getView() != null);
        HaveTeamFragment team = (HaveTeamFragment) activity.fragmentStack.get(0);
        activity.switchToOutdoor();

        team.onLocationUpdate(null, new BRTLocalPoint(12683773, 2575280, 1), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, activity.getMapHelper().getMapType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_map_action).getVisibility());
        GroupSession.currentGroup = null;
        System.clearProperty("ble.position");
    }
}

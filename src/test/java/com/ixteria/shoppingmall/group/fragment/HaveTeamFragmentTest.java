package com.ixteria.shoppingmall.group.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;

import java.time.Duration;

import map.entity.LocationEntity;
import netty.bean.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private MainActivity startWithMall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(() -> activity.outdoorLocator.getCurrentView() != null);
        // the building's map data on the device (its download stays behind the licence check)
        com.zalvania.mapsdk.TestBuilding.install();
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, "{\"buildingId\":\"07550035\",\"buildingName\":\"示例购物中心\","
                + "\"marketName\":\"示例购物中心\",\"appKey\":\"key\",\"floorNum\":1,\"parkFloorNums\":\"-2,-1\"}");
        LocationEntity fix = new LocationEntity();
        fix.setLat(22.53);
        fix.setLng(113.94);
        activity.onLocationChanged(fix);
        runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
        assertTrue("indoor map not loaded", activity.getIndoorMap().isReady());
        return activity;
    }

    /** Runs the main looper with its clock moving on, until done (at most 60 s of clock). */
    private static void runFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}

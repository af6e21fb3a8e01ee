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
import java.util.ArrayList;
import java.util.Arrays;

import netty.bean.CommonAnswer;
import netty.bean.GroupInfo;
import netty.bean.TeamMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J21: the team page on the outdoor map takes the indoor map back, with its controls, when the
 * user's own indoor fix arrives (the first commit's hideNavBar/showNavBar pair); a kicked member
 * leaves the team page.
 */
@RunWith(RobolectricTestRunner.class)
public class HaveTeamFragmentTest extends MallHttp.WithMaps {

    @Test
    public void anIndoorFixOnTheOutdoorMapShowsTheIndoorMapWithItsControls() throws Exception {
        // the user stands on F1: the beacons give a fix every second
        System.setProperty("ble.position", "12683773,2575280,1");
        MainActivity activity = startWithMall();
        HaveTeamFragment team = openTeamPage(activity);
        activity.switchToOutdoor();

        team.onLocationUpdate(null, new BRTLocalPoint(12683773, 2575280, 1), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, activity.getMapHelper().getMapType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_map_action).getVisibility());
        GroupSession.currentGroup = null;
        System.clearProperty("ble.position");
    }

    @Test
    public void aKickedMemberWithoutALocationLeavesTheTeamPage() throws Exception {
        MainActivity activity = startWithMall();
        TeamMember member = new TeamMember();
        member.setMemberId(1002);
        member.setNeckName("队员");
        member.setUrl("");
        HaveTeamFragment team = openTeamPage(activity, member);
        runFor(() -> team.recyclerView.getAdapter().getItemCount() == 2);

        // the team server's answer to the captain's kick; the member has sent no location
        CommonAnswer kicked = new CommonAnswer();
        kicked.setAnswerType(-4088);
        kicked.setId(1002);
        kicked.setActionType(3);
        activity.onCommonAnswerEvent(kicked);
        assertEquals(1, team.recyclerView.getAdapter().getItemCount());
        assertEquals(0, GroupSession.currentGroup.getTeamMembers().size());
        GroupSession.currentGroup = null;
    }

    /**
     * The team page of captain 1001, with these other members in the session.
     */
    private static HaveTeamFragment openTeamPage(MainActivity activity, TeamMember... members) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("userId", "1001").putString("userName", "测试用户").commit();
        GroupSession.currentGroup = new GroupInfo();
        GroupSession.currentGroup.setTeamId("1001");
        GroupSession.currentGroup.setTeamCommad("123456");
        GroupSession.currentGroup.setTeamMembers(new ArrayList<>(Arrays.asList(members)));
        activity.openPage(53);
        runFor(() -> !activity.fragmentStack.isEmpty() && activity.fragmentStack.get(0).getView() != null);
        return (HaveTeamFragment) activity.fragmentStack.get(0);
    }
}

/*
 * Drives TeamMapPresenter's voice calls with a JoinRoomCallBack that records each result and
 * mirrors it into RalvidorManager's join flag. The team session is set first. Join and quit
 * results reach the callback only when RalvidorManager.poll() runs, so the test polls after each
 * call and expects "join 1" and then "quit 6", in that order. The session is cleared at the end so
 * later tests do not see it.
 */
package com.ixteria.shoppingmall.group.team;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixteria.shoppingmall.group.session.GroupSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import netty.bean.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvidor.JoinRoomCallBack;
import ralvidor.RalvidorManager;

/**
 * J22: the team page's voice path (TeamPresenter.joinRoom / stop / destroy) joins and leaves the
 * team's voice room through RalvidorManager, whose results come back on poll.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamVoiceTest {

    @Test
    public void joinsAndQuitsTheTeamRoom() {
        // The session holds a team command and is set before the presenter is created and used.
        GroupSession.currentGroup = new GroupInfo();
        GroupSession.currentGroup.setTeamCommad("123456");
        final List<String> results = new ArrayList<>();
        TeamMapPresenter presenter = new TeamMapPresenter();
        int init = presenter.initVoiceNotify(new JoinRoomCallBack() {
            @Override
            public void joinRoomCompl(int code) {
                results.add("join " + code);
                // As HaveTeamFragment does on join code 1.
                RalvidorManager.getInstance().setJoinRoom(code == 1);
            }

            @Override
            public void quitRoomCompl(int code) {
                results.add("quit " + code);
                RalvidorManager.getInstance().setJoinRoom(false);
            }
        }, Robolectric.buildActivity(Activity.class).setup().get());
        // initVoiceNotify returns 0 here, and only after that are the join and quit calls made.
        assertEquals(0, init);

        presenter.joinVoiceRoom();
        // Without this poll the join result would not reach the callback before the quit.
        RalvidorManager.getInstance().poll();
        presenter.quitVoiceRoom();
        RalvidorManager.getInstance().poll();
        assertEquals(Arrays.asList("join 1", "quit 6"), results);
        GroupSession.currentGroup = null;
    }
}

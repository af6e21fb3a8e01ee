/*
 * Collects the presenter and view contracts for the team location screen. LocationPresenter
 * declares operations on members, their last locations, map markers and a voice room. LocationView
 * declares what the screen can display. LocationPresenterBase binds the two through BasePresenter.
 * Only signatures are declared here, and results come back either through the ResultCallback or
 * MarkerCallback arguments or through LocationView calls.
 */
package com.ixteria.shoppingmall.group.contract;

import android.app.Activity;

import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.group.team.TeamMapPresenter;

import ralvidor.JoinRoomCallBack;

import java.util.List;

import map.entity.Tip;

import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;

public interface GroupLocationContract
{
    /**
     * Extends BaseMarker, so an implementation must also provide that interface's methods.
     */
    interface LocationPresenter extends BaseMarker
    {

        void showLocationWithAddress(MemberLocationInPack memberLocationInPack, String address, BaseMapActivity mapActivity, TeamMapPresenter.MarkerCallback markerCallback);

        void showLocationOnActivityMap(MemberLocationInPack memberLocationInPack, BaseMapActivity baseMapActivity, TeamMapPresenter.MarkerCallback markerCallback);

        MemberLocationInPack parseLocation(Object obj);

        void removeMember(int memberId);

        void addMember(TeamMember teamMember);

        /**
         * Takes the current member list and the selected position, and delivers the updated list
         * through the callback instead of returning it.
         */
        void updateMemberInfo(UpdateInfoInPack updateInfoInPack,int selectPosition,List<TeamMember> teamMembers,ResultCallback<List<TeamMember>> callback);

        /**
         * Delivers the loaded location asynchronously through the callback.
         */
        void loadMemberLocation(SelectLastLocationInPack selectLastLocationInPack,String teamId,BaseMapActivity baseMapActivity,ResultCallback<MemberLocationInPack> callback);

        void queryTargetLocation(ResultCallback<Tip> callback);

        int initVoiceNotify(JoinRoomCallBack callBack, Activity activity);

        void loadCurrentMember(ResultCallback<TeamMember> callback);

        void queryTeamMembers(String startTime,String endTime,ResultCallback<List<TeamMember>> callback);

        void subscribeMemberLocations();

        void joinVoiceRoom();

        void quitVoiceRoom();

        /**
         * Looks up a member by list position; getMemberLocation uses the same position.
         */
        TeamMember getTeamMember(int position);

        MemberLocationInPack getMemberLocation(int position);

        void selectMemberWithCallback(int position, TeamMapPresenter.MarkerCallback markerCallback);
    }

    /**
     * Implementations extend this class to get BasePresenter typed to this view and presenter
     * pair.
     */
    abstract class LocationPresenterBase extends BasePresenter<LocationView,LocationPresenter> {}

    interface LocationView extends ViewCallback
    {
        /**
         * showMembers takes the member list, while appendMembers below takes members to add to
         * those already shown.
         */
        void showMembers(List<TeamMember> teamMember);

        void appendMembers(List<TeamMember> teamMember);

        void showLocation(MemberLocationInPack locationInPack);

        void showMemberLocation(int selectPosition,MemberLocationInPack memberLocationInPack,String address,boolean isSend);

        void showMemberInfo(TeamMember teamMember);

        void showLocationAddress(MemberLocationInPack memberLocationInPack,String address);

        void showSearchTip(Tip data);

        /**
         * Reports the removed member by list position, whereas the presenter's removeMember takes
         * a member ID.
         */
        void onMemberDeleted(int position);

        void showLocationOnMap(MemberLocationInPack memberLocationInPack);

    }
}

/*
 * Team presenter that attaches a TeamMapPresenter as its model and forwards calls to it. Member,
 * location, tip and current-member queries report back through ResultCallback. Each success branch
 * pushes its result to a view method, and every failure branch is empty. The map-tracking methods
 * pass the host activity, taken from the view as a BaseFragment, together with a MarkerCallback
 * whose events are routed to view methods. Many methods cast model to
 * GroupLocationContract.LocationPresenter and view to LocationView or BaseFragment, so the
 * attached objects must be of those types.
 */
package com.ixteria.shoppingmall.group.presenter;

import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.ResultCallback;

import ralvidor.JoinRoomCallBack;

import java.util.List;

import map.entity.Tip;

import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;

import com.ixteria.shoppingmall.group.contract.GroupLocationContract;
import com.ixteria.shoppingmall.group.team.TeamMapPresenter;

/**
 * 组队业务
 */
public class TeamPresenter extends GroupLocationContract.LocationPresenterBase {

    /**
     * The model is attached here, so model-only methods work at once. Methods that reach the view
     * need one attached first.
     */
    public TeamPresenter() {
        super();
        attachModel(new TeamMapPresenter());
    }

    /**
     * Delegates to subscribeMemberLocations. stop and destroy likewise map one-to-one onto
     * joinVoiceRoom and quitVoiceRoom.
     */
    public void release() {
        model.subscribeMemberLocations();
    }

    //载入当前团队所有成员信息
    public void loadTeamMembers(String targetId, String targetName) {
        ((GroupLocationContract.LocationPresenter) model).queryTeamMembers(targetId, targetName, new ResultCallback<List<TeamMember>>() {
            // The whole list goes to showMembers. Unlike loadTip, this callback does not check the
            // view for null, so it assumes the view is still attached when the query returns.
            @Override
            public void onSuccess(List<TeamMember> members) {
                //获取到了该用户的团队成员信息
                ((GroupLocationContract.LocationView) TeamPresenter.this.view).showMembers(members);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    public void loadTip() {
        ((GroupLocationContract.LocationPresenter) model).queryTargetLocation(new ResultCallback<Tip>() {
            @Override
            public void onSuccess(Tip tips) {
                // The view may be gone by the time the query answers, in which case the tip is
                // dropped.
                if (TeamPresenter.this.view != null) {
                    TeamPresenter.this.view.showSearchTip(tips);
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    public void stop() {
        this.model.joinVoiceRoom();
    }

    public void destroy() {
        model.quitVoiceRoom();
    }

    public int joinRoom(JoinRoomCallBack callBack) {
        // Returns the int from initVoiceNotify. The activity comes from the view cast to
        // BaseFragment, so calling this with no view attached throws NullPointerException.
        return model.initVoiceNotify(callBack, ((BaseFragment) this.view).getActivity());
    }

    //更新成员信息
    public void updateMembers(UpdateInfoInPack updateInfoInPack, List<TeamMember> members, int removeMemberId) {
        ((GroupLocationContract.LocationPresenter) this.model).updateMemberInfo(updateInfoInPack, removeMemberId, members, new ResultCallback<List<TeamMember>>() {
            // The model receives the update packet, the current list and the id to remove. The
            // list it calls back with goes to appendMembers.
            @Override
            public void onSuccess(List<TeamMember> result) {
                ((GroupLocationContract.LocationView) TeamPresenter.this.view).appendMembers(result);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    //查询成员最后位置
    public void queryLastLocation(SelectLastLocationInPack throwBody, String nickName) {
        ((GroupLocationContract.LocationPresenter) this.model).loadMemberLocation(throwBody, nickName, (BaseMapActivity) ((BaseFragment) view).getActivity(), new ResultCallback<MemberLocationInPack>() {
            @Override
            public void onSuccess(MemberLocationInPack result) {
                // No null check on the view here, unlike loadTip.
                TeamPresenter.this.view.showLocation(result);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    public void startTracking(final MemberLocationInPack member) {
        // The view is checked only when tracking starts. The callbacks below use it without
        // checking again.
        if (this.view != null) {
            BaseMapActivity activity = (BaseMapActivity) ((BaseFragment) this.view).getActivity();
            this.model.showLocationOnActivityMap(member, activity, new TeamMapPresenter.MarkerCallback() {
                @Override
                public void onMemberMarker(int memberId, MemberLocationInPack currentLocation, String myLocation) {
                    // The final flag is true only when the reported location belongs to the member
                    // that tracking started with. For example, if tracking starts with member 7, a
                    // callback for member 7 passes true and one for member 3 passes false.
                    TeamPresenter.this.view.showMemberLocation(memberId, currentLocation, myLocation, member.getMemberId() == currentLocation.getMemberId());

                }

                @Override
                public void onMarkerRemoved(MemberLocationInPack memberLocationInPack) {

                }

                @Override
                public void onMarkerUpdate(MemberLocationInPack memberLocationInPack, String address) {

                }

                @Override
                public void onMarkerReplaced(MemberLocationInPack memberLocationInPack) {

                }

                @Override
                public void onFloorSwitch(int floor) {
                    // The floor number is passed on to onMemberDeleted. The other three marker
                    // events are ignored here.
                    TeamPresenter.this.view.onMemberDeleted(floor);
                }
            });
        }
    }

    public void stopTracking(int memberId) {
        // Only onMemberMarker acts. Its first argument, named floor here, goes to
        // showMemberLocation in the memberId position, always with false.
        this.model.selectMemberWithCallback(memberId, new TeamMapPresenter.MarkerCallback() {
            @Override
            public void onMemberMarker(int floor, MemberLocationInPack member, String address) {
                TeamPresenter.this.view.showMemberLocation(floor, member, address, false);
            }

            @Override
            public void onMarkerRemoved(MemberLocationInPack memberLocationInPack) {

            }

            @Override
            public void onMarkerUpdate(MemberLocationInPack memberLocationInPack, String address) {

            }

            @Override
            public void onMarkerReplaced(MemberLocationInPack memberLocationInPack) {

            }

            @Override
            public void onFloorSwitch(int floor) {

            }
        });
    }

    /**
     * This method and the next four are plain delegations to the model and do not touch the view.
     */
    public void addTeamMember(TeamMember member) {
        this.model.addMember(member);
    }

    public void removeTeamMember(int memberId) {
        this.model.removeMember(memberId);
    }

    public TeamMember getTeamMember(int memberId) {
        return this.model.getTeamMember(memberId);
    }

    public MemberLocationInPack getMemberLocation(int memberId) {
        return this.model.getMemberLocation(memberId);
    }

    public void handleObject(Object object) {
        this.model.parseLocation(object);
    }

    //载入当前成员信息
    public void refreshMembers() {
        ((GroupLocationContract.LocationPresenter) this.model).loadCurrentMember(new ResultCallback<TeamMember>() {
            @Override
            public void onSuccess(TeamMember result) {
                // Like loadTeamMembers, this callback uses the view without a null check.
                TeamPresenter.this.view.showMemberInfo(result);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    public void trackMember(final MemberLocationInPack position, String addressStr) {
        if (this.view != null) {
            BaseMapActivity activity = (BaseMapActivity) ((BaseFragment) this.view).getActivity();
            // Unlike startTracking, every marker event except a floor switch reaches the view. New
            // markers go to showMemberLocation, removals to showLocationOnMap and address changes
            // to showLocationAddress. A replaced marker restarts tracking for that member.
            this.model.showLocationWithAddress(position, addressStr, activity, new TeamMapPresenter.MarkerCallback() {
                @Override
                public void onMemberMarker(int memberId, MemberLocationInPack currentMember, String memberName) {
                    TeamPresenter.this.view.showMemberLocation(memberId, currentMember, memberName, false);
                }

                @Override
                public void onMarkerRemoved(MemberLocationInPack currentMember) {
                    TeamPresenter.this.view.showLocationOnMap(currentMember);
                }

                @Override
                public void onMarkerUpdate(MemberLocationInPack memberLocationInPack, String address) {
                    TeamPresenter.this.view.showLocationAddress(memberLocationInPack, address);
                }

                @Override
                public void onMarkerReplaced(final MemberLocationInPack member) {

                    // The view is rechecked in case it was detached before the callback came.
                    // runOnUiThread runs the Runnable at once on the UI thread and posts it
                    // otherwise, so startTracking always runs on the UI thread.
                    if (TeamPresenter.this.view != null) {
                        ((BaseFragment) TeamPresenter.this.view).getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TeamPresenter.this.startTracking(member);
                            }
                        });
                    }
                }

                @Override
                public void onFloorSwitch(int floor) {

                }
            });
        }

    }
}

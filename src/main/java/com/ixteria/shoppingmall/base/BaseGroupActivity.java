/*
 * Hosts the team feature on top of the map activity: it registers itself as the NettyClient group
 * listener and receives server answers and team packets, both as listener callbacks and as
 * main-thread EventBus events. It updates GroupSession or GroupManager state, then forwards each
 * event to whichever BaseGroupFragment findGroupFragment returns at that moment. postLocation ties
 * location reporting to GroupSession.currentGroup. checkJoinPassword turns a six-character
 * password from the launching intent into a join prompt. The password it sends is kept in
 * Constants.name so a later GroupState of type 5 can store it as the team command.
 */
package com.ixteria.shoppingmall.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.group.fragment.CreateGroupFragment;
import com.ixteria.shoppingmall.group.fragment.HaveTeamFragment;
import com.ixteria.shoppingmall.group.fragment.LocationSearchFragment;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.ToastUtils;

import ralvidor.RalvidorManager;

import map.gaode.MapPresenter;

import netty.GroupManager;
import netty.NettyClient;
import netty.bean.CommonAnswer;
import netty.bean.GroupState;
import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.SuccessConnect;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;
import netty.constants.Constants;
import netty.packet.TeamInfoPack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGroupActivity<P extends BasePresenter> extends BaseMapActivity<P> implements GroupManager.GroupListener {

    /**
     * Join prompt shown by checkJoinPassword; set back to null when the user joins, is told about
     * an existing team, or cancels.
     */
    private ConfirmDialog joinDialog;
    /**
     * Looked up again with findGroupFragment on every event instead of reusing an earlier result,
     * so the fragment on screen at delivery time receives the event; it may be null when no group
     * fragment is shown, and each handler checks for that.
     */
    private BaseGroupFragment currentFragment;
    /**
     * Password already offered in the join prompt; it starts empty, and while it is non-empty
     * checkJoinPassword shows no further prompt. Nothing in this class clears it.
     */
    private String pendingTeamPassword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for the GroupManager.GroupListener callbacks below: member
        // answers, member updates, self answers and reconnects.
        NettyClient.getInstance().setGroupListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonAnswerEvent(CommonAnswer answer) {
        Log.i("LJH", "onCommonAnswerEvent：++++++++++"+(int) answer.getOnOrOffLine());
        // Any answer ends the top loading indicator before GroupManager interprets it.
        hideTopLoading();
        NettyClient.getInstance().getGroupManager().handleAnswer(answer);
    }

    @Override
    public void onMemberAnswer(CommonAnswer answer) {
        // Member state is updated in GroupManager before the fragment is notified, so the fragment
        // reads the new state.
        NettyClient.getInstance().getGroupManager().updateMemberState(answer);
        currentFragment = findGroupFragment();
        if (currentFragment != null) {
            currentFragment.onCreateGroupAnswer(answer);
        }
    }

    @Override
    public void onMemberUpdate(CommonAnswer answer) {
        // The member with the answer's id is dropped from GroupSession first, so the fragment's
        // onTeamCommandAnswer sees the team without that member.
        GroupSession.getInstance().removeMember(answer.getId());
        currentFragment = findGroupFragment();
        if (currentFragment != null) {
            currentFragment.onTeamCommandAnswer(answer);
        }
    }

    @Override
    public void onSelfAnswer(CommonAnswer answer) {
        // Shows a fresh CreateGroupFragment in place of the top fragment; postLocation then starts
        // or stops reporting, depending on whether GroupSession.currentGroup is still set.
        replaceTopFragment(CreateGroupFragment.newInstance(new Bundle()));
        postLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reConnect(SuccessConnect connect) {
        Log.i("LJH", "SuccessConnect：++++++++++"+connect.isSuccess());
        // Registration is repeated only after a successful connection; a failed one is just
        // logged.
        if (connect.isSuccess()) {
            NettyClient.getInstance().registerWhenConnected();
        }
    }

    public void postLocation() {
        Log.i("LJH", "postLocation：++++++++++");
        // Reporting follows GroupSession.currentGroup alone: non-null starts it and null stops it.
        // Callers invoke this after any change that may have set or cleared the group.
        if (GroupSession.currentGroup != null) {
            NettyClient.getInstance().getGroupManager().startLocationReporting();
        } else {
            NettyClient.getInstance().getGroupManager().stopLocationReporting();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTargetSuccess(TeamInfoPack pack) {
        Log.i("LJH", "setTargetSuccess：++++++++++");
        hideTopLoading();
        // When the top of fragmentStack is a LocationSearchFragment, onBackPressed closes that
        // search page before the group fragment's presenter is attached.
        if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof LocationSearchFragment) {
            onBackPressed();
        }
        currentFragment = findGroupFragment();
        if (currentFragment != null) {
            currentFragment.attachPresenter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberLocationEvent(MemberLocationInPack pack) {
        Log.i("LJH", "onMemberLocationEvent：++++++++++");
        // Null packets are dropped without looking up a fragment; the location and update handlers
        // below follow the same rule.
        if (pack != null) {
            currentFragment = findGroupFragment();
            if (currentFragment != null) {
                currentFragment.onMemberLocation(pack);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinTeamNotice(TeamMember member) {
        Log.i("LJH", "onJoinTeamNotice：++++++++++");
        currentFragment = findGroupFragment();
        if (currentFragment != null) {
            currentFragment.onTeamMemberJoined(member);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastLocation(SelectLastLocationInPack pack) {
        Log.i("LJH", "onLastLocation：++++++++++");
        if (pack != null) {
            currentFragment = findGroupFragment();
            if (currentFragment != null) {
                currentFragment.onSelectLastLocation(pack);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataHeadOrName(UpdateInfoInPack pack) {
        Log.i("LJH", "updataHeadOrName：++++++++++");
        if (pack != null) {
            currentFragment = findGroupFragment();
            if (currentFragment != null) {
                currentFragment.onHeadOrNameUpdated(pack);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImgOrName(UpdateInfoInPack pack) {
        Log.i("LJH", "updateImgOrName：++++++++++");
        if (pack != null) {
            currentFragment = findGroupFragment();
            if (currentFragment != null) {
                currentFragment.onImageOrNameUpdated(pack);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateEvent(GroupState state) {
        Log.i("LJH", "onCreateEvent：++++++++++"+state.getType());
        hideTopLoading();
        // Types not listed below, for example 3, 4 or 8, only hide the loading indicator.
        switch (state.getType()) {
            // Type 5 copies Constants.name into the current group's team command and clears it;
            // the join prompt sets Constants.name to the password it sent. It then falls through
            // to the type 1 branch, which shows HaveTeamFragment and starts reporting.
            case 5:
                GroupSession.currentGroup.setTeamCommad(Constants.name);
                Constants.name = "";
                // falls through to show the team page
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isShowOpenVoice", true);
                showGroupFragment(HaveTeamFragment.newInstance(bundle1));
                postLocation();
                break;
            case 2:
                ToastUtils.showToast(activity, "创建失败,请重试.");
                break;
            case 6:
                // Type 6 clears the input of a CreateGroupFragment only when that fragment is on
                // top, then shows the toast whatever is on top.
                if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof CreateGroupFragment) {
                    ((CreateGroupFragment) fragmentStack.get(fragmentStack.size() - 1)).resetInput();
                }
                ToastUtils.showToast(activity, "队伍不存在或已解散.");
                break;
            case 7:
                currentFragment = findGroupFragment();
                if (currentFragment != null) {
                    currentFragment.onTeamDissolved();
                }
                break;
            // Types 9, 16 and 18 only re-run postLocation, promote the current location, or
            // re-register the connection; no fragment is changed.
            case 9:
                postLocation();
                break;
            case 16:
                NettyClient.getInstance().getGroupManager().promoteCurrentLocation();
                break;
            case 18:
                NettyClient.getInstance().registerWhenConnected();
                break;
            case 19:
                ToastUtils.showToast(activity, "没有组队权限.");
                break;
            case 20://暂时无法创建队伍，服务器承载队伍数已满
                ToastUtils.showToast(activity, "暂时无法创建队伍，服务器承载队伍数已满");
                break;
            case 21://你已经加入其他队伍
                ToastUtils.showToast(activity, "你已经加入其他队伍.");
                break;
            case 22://创建队伍失败，返回数据解析异常
                ToastUtils.showToast(activity, "创建队伍失败,返回数据解析异常.");
                break;
            case 23:
                currentFragment = findGroupFragment();
                if (currentFragment != null) {
                    currentFragment.onTeamStateChanged();
                }
                break;
        }

    }

    @Override
    public void onReconnect() {
        // With exactly one tracked activity that is a MainActivity, the base reconnect runs and
        // MainActivity refreshes its login state. With more activities, or a different one on top,
        // the stack is cleared down to its root and MainActivity is resumed instead. With no
        // tracked activities neither branch runs.
        if (CoreApp.getInstance().getActivities().size() > 0) {
            if (CoreApp.getInstance().getActivities().size() == 1 && CoreApp.getInstance().getTopActivity().get() instanceof MainActivity) {
                super.onReconnect();
                ((MainActivity) CoreApp.getInstance().getTopActivity().get()).onLoginChanged();
            } else {
                CoreApp.getInstance().clearActivityStack();
            }
        }
        // Runs in every case, so reporting matches whether a group is still set after
        // reconnection.
        postLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // RalvidorManager and NettyClient are app-wide singletons, so destroying this activity
        // tears them down for every screen, not only this one.
        RalvidorManager.getInstance().onDestroy();
        NettyClient.getInstance().disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void checkJoinPassword() {
        // A prompt appears only when all of these hold: the intent carries a non-empty "password"
        // extra of exactly six characters, pendingTeamPassword is still empty, and a user id is
        // stored. A five-character password or a missing user id produces no dialog.
        final Intent intent = getIntent();
        if (intent != null) {
            final String password = intent.getStringExtra("password");
            if (!TextUtils.isEmpty(password)) {
                if (TextUtils.isEmpty(pendingTeamPassword) && (TextUtils.isEmpty(pendingTeamPassword) || !pendingTeamPassword.equals(password))) {
                    if (!TextUtils.isEmpty(CoreApp.getInstance().getUserId()) && password.length() == 6) {

                        pendingTeamPassword = password;
                        joinDialog = DialogManager.getInstance().showCustomDialogFull(activity,
                                "要加入队伍吗？",
                                "加入", "取消",
                                new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming proceeds only once the outdoor map view
                                        // stored under mapTag reports mapLoaded and the indoor map
                                        // is ready; otherwise a wait toast is shown and joinDialog
                                        // is kept.
                                        if (outdoorLocator != null && outdoorLocator.getMapViews().get(mapTag) != null && ((MapPresenter) outdoorLocator.getMapViews().get(mapTag)).mapLoaded) {
                                            if (getIndoorMap() != null && getIndoorMap().isReady()) {
                                                // While GroupSession.inGroup is false nothing is
                                                // sent and joinDialog is kept, so the user can
                                                // confirm again later.
                                                if (!GroupSession.inGroup) {
                                                    ToastUtils.showToast(activity, "正在获取您的组队信息,请稍后.");
                                                    return;
                                                }
                                                if (GroupSession.currentGroup != null) {
                                                    joinDialog.dismiss();
                                                    joinDialog = null;
                                                    // A match with the current team's command means the
                                                    // user is already in the invited team. In that case
                                                    // page 53 is opened on the current activity if it is
                                                    // a BaseMapActivity, and otherwise a toast says so.
                                                    // A different command means the user must first
                                                    // leave another team.
                                                    if (password.equals(GroupSession.currentGroup.getTeamCommad())) {
                                                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                                                        if(activity != null && activity instanceof BaseMapActivity){
                                                            ((BaseMapActivity) activity).openPage(Integer.valueOf(53));
                                                        }else {
                                                            // The local activity variable shadows the field
                                                            // here, so the outer activity is named explicitly
                                                            // for the toast.
                                                            ToastUtils.showToast(BaseGroupActivity.this.activity, "您已在该队伍中!");
                                                        }
                                                    } else {
                                                        ToastUtils.showToast(activity, "您已在其他队伍中，请先退出!");
                                                    }
                                                } else {
                                                    // Saved so that the type 5 branch of onCreateEvent
                                                    // can copy it into the current group.
                                                    Constants.name = password;
                                                    NettyClient.getInstance().sendJoinCode(password);
                                                    joinDialog.dismiss();
                                                    joinDialog = null;
                                                }
                                            } else {
                                                ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                                            }
                                        } else {
                                            ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                                        }
                                    }
                                }, new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Cancelling only drops the dialog reference;
                                        // pendingTeamPassword stays set, so the same intent does
                                        // not prompt again.
                                        joinDialog = null;
                                    }
                                }, false);

                    }
                }
            }
        }
    }
}

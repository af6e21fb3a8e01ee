/*
 * Tracks team members and their last reported locations for a group map, and tells a view, through
 * MarkerCallback, which member markers to add, move, replace or remove. Member records come from
 * the session's current group and from info updates, locations come from server packets and the
 * device's own fix, and the two meet when markers are drawn with each member's avatar URL. Rx
 * pipelines do their work on an io thread and deliver callbacks on the main thread, while marker
 * work runs on plain new threads. Two flags on the current group coordinate those threads:
 * addMarkerComplete is false while a full marker pass runs, and updateLocation is true while one
 * incremental update runs.
 */
package com.ixteria.shoppingmall.group.team;

import android.app.Activity;
import android.text.TextUtils;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.group.contract.GroupLocationContract;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.utils.MallUtils;

import ralvidor.RalvidorManager;
import ralvidor.JoinRoomCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

import netty.NettyClient;
import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;
import netty.packet.TeamInfoPack;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All state is held in the three fields below, and the session object GroupSession.currentGroup is
 * read and written from several threads.
 */
public class TeamMapPresenter implements GroupLocationContract.LocationPresenter {

    /**
     * Member records keyed by member id, used for avatar lookups; subscribeMemberLocations and
     * updateMemberInfo write it from an io thread, and addMember and removeMember write it from
     * the caller's thread.
     */
    private Map<Integer,TeamMember> members = new HashMap<>();
    /**
     * Last known location per member id; the marker threads iterate it while other threads put
     * entries, which a ConcurrentHashMap allows without ConcurrentModificationException.
     */
    private Map<Integer,MemberLocationInPack> locations = new ConcurrentHashMap<>();
    /**
     * The device's own location, created once by parseLocation and then mutated in place, so
     * earlier returned references see later fixes.
     */
    private MemberLocationInPack selfLocation;

    @Override
    public void subscribeMemberLocations() {

        // With no member list, or an empty one, there is nobody to subscribe to and no work is
        // scheduled.
        if(GroupSession.currentGroup.getTeamMembers() == null || GroupSession.currentGroup.getTeamMembers().size()==0){
            return;
        }
        Observable.create(new Observable.OnSubscribe<List<Integer>>() {
            @Override
            public void call(Subscriber<? super List<Integer>> subscriber) {


                // Collects ids of everyone except the current user; the user id string is parsed
                // to int, and a parse failure ends up in the empty onError, so nothing is sent.
                List<Integer> userIds = new ArrayList<>();
                for(int i=0;i<GroupSession.currentGroup.getTeamMembers().size();i++){

                    if(GroupSession.currentGroup.getTeamMembers().get(i).getMemberId()!=Integer.parseInt(CoreApp.getInstance().getUserId())){
                        userIds.add(GroupSession.currentGroup.getTeamMembers().get(i).getMemberId());

                    }
                    // Every member, the current user included, is cached so avatar lookups work
                    // for all; for members 7, 9 and 12 with user 9, userIds becomes [7, 12] and
                    // members holds all three.
                    members.put(GroupSession.currentGroup.getTeamMembers().get(i).getMemberId(),GroupSession.currentGroup.getTeamMembers().get(i));

                }
                subscriber.onNext(userIds);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Integer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Integer> userIds) {

                        // The subscription is sent only when at least one other member exists.
                        if(userIds.size()>0)
                            subscribeMembers(userIds);
                    }
                });
    }

    //获取成员
    @Override
    public void queryTeamMembers(String startTime, String endTime, ResultCallback<List<TeamMember>> callback) {
        // Passes the user id, time range and team id straight through; the callback's thread is
        // whatever the group manager uses.
        NettyClient.getInstance().getGroupManager().loadSortedMembers(CoreApp.getInstance().getUserId(), startTime, endTime, GroupSession.currentGroup.getTeamId(), callback);
    }

    @Override
    public void queryTargetLocation(ResultCallback<Tip> callback) {
        // Without a target pack on the session no query is made and the callback is never invoked.
        TeamInfoPack targetLocationPack = GroupSession.currentGroup.getTargetLocationPack();
        if(targetLocationPack!=null){
            NettyClient.getInstance().getGroupManager().queryTip(targetLocationPack, callback);
        }

    }

    @Override
    public void joinVoiceRoom() {
        // The room is chosen by the team command string of the current group; without a group
        // nothing happens.
        if(GroupSession.currentGroup != null){
            RalvidorManager.getInstance().joinTeamRoom(GroupSession.currentGroup.getTeamCommad());
        }
    }

    //退出语音房间
    @Override
    public void quitVoiceRoom() {
        // Quitting is skipped when there is no current group.
        if(GroupSession.currentGroup != null){
            RalvidorManager.getInstance().quitRoom();
        }
    }

    /**
     * 初始化gvoice notify
     */

    @Override
    public int initVoiceNotify(JoinRoomCallBack callback, Activity activity){
        // The int result of RalvidorManager is returned unchanged.
        return RalvidorManager.getInstance().initRalvidorNotify(callback,activity);
    }

    /**
     * The lock is held only while the pipeline is set up; the member loop itself runs later on an
     * io thread, outside this lock.
     */
    @Override
    public synchronized void updateMemberInfo(final UpdateInfoInPack info, final int type, final List<TeamMember> teamMembers, final ResultCallback<List<TeamMember>> callback) {
        Observable.create(new Observable.OnSubscribe<List<TeamMember>>() {
            @Override
            public void call(Subscriber<? super List<TeamMember>> subscriber) {
                // Looks for the first entry in teamMembers with the info's id and applies the
                // update by type; other type values change no fields but the member is still
                // recorded below.
                int userId = info.getId();
                String url = info.getUrl();
                String name = info.getName();
                for (int i = 0; i < teamMembers.size(); i++) {
                    if (userId == teamMembers.get(i).getMemberId()) {
                        switch (type) {
                            case 0:
                                // Type 0 keeps the old url or name when the new value is empty,
                                // and converts a non-empty url to an absolute one before storing
                                // it.
                                if (!TextUtils.isEmpty(url)) {
                                    url = MallUtils.toAbsoluteUrl(url);
                                    teamMembers.get(i).setUrl(url);
                                }
                                if (!TextUtils.isEmpty(name)) {
                                    teamMembers.get(i).setNeckName(name);
                                }
                                break;
                            case 1:
                                // Type 1 decides by the packet's length fields, not the string
                                // contents, and stores the url as received without conversion.
                                if(info.getUrlLen() != 0) {
                                    teamMembers.get(i).setUrl(url);
                                }
                                if(info.getNameLen() != 0) {
                                    teamMembers.get(i).setNeckName(name);
                                }
                                break;
                        }

                        // The updated member is queued on the session for loadCurrentMember,
                        // cached in members, and swapped into the session's team list so all three
                        // agree.
                        GroupSession.currentGroup.addUpdateMemberInfo(teamMembers.get(i));
                        members.put(teamMembers.get(i).getMemberId(), teamMembers.get(i));

                        for(int f=0;f <GroupSession.currentGroup.getTeamMembers().size();f++){
                            if(GroupSession.currentGroup.getTeamMembers().get(f).getMemberId() == teamMembers.get(i).getMemberId()){
                                GroupSession.currentGroup.getTeamMembers().set(f,teamMembers.get(i));
                                break;
                            }
                        }
                        // Only the first matching member is updated; the whole list is emitted
                        // even when no id matched.
                        break;
                    }
                }

                subscriber.onNext(teamMembers);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TeamMember>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<TeamMember> member) {
                        // Receives the same list instance that was passed in, now changed in
                        // place, on the main thread.
                        callback.onSuccess(member);
                    }
                });
    }

    @Override
    public void loadMemberLocation(final SelectLastLocationInPack packet, final String memberId, final BaseMapActivity activity, final ResultCallback<MemberLocationInPack> callback) {

        Observable.create(new Observable.OnSubscribe<MemberLocationInPack>() {
            @Override
            public void call(Subscriber<? super MemberLocationInPack> subscriber) {
                // Merges every location in the packet into the cache, so a later entry for the
                // same member id overwrites an earlier one.
                List<MemberLocationInPack> memberLocations = packet.getLocations();
                if(memberLocations!=null&&memberLocations.size()>0){
                    for(int i=0;i<memberLocations.size();i++){
                        locations.put(memberLocations.get(i).getMemberId(),memberLocations.get(i));
                    }
                }
                MemberLocationInPack locationPacket = null;
                // The current user's location comes from the map helper's route data through
                // parseLocation; others are looked up by parsed id and can be null, which is then
                // passed to the callback as is.
                if(CoreApp.getInstance().getUserId().equals(memberId)){
                    locationPacket = parseLocation(activity.getMapHelper().getRouteData());
                } else {
                    locationPacket = locations.get(Integer.parseInt(memberId));
                }
                subscriber.onNext(locationPacket);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MemberLocationInPack>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MemberLocationInPack memberLocationPacket) {
                        callback.onSuccess(memberLocationPacket);
                    }
                });
    }

    @Override
    public synchronized MemberLocationInPack parseLocation(Object location) {
        // Null input returns null and leaves selfLocation untouched; otherwise the existing
        // selfLocation object is reused when present.
        MemberLocationInPack memberInfo = null;
        if(location != null){
            if(selfLocation!=null){
                memberInfo = selfLocation;
            }else{
                memberInfo = new MemberLocationInPack();
            }

            // An indoor point gets type 1 and gpsType 0; it is converted to a Mapbox LatLng and
            // scaled by one million with truncation, so latitude 31.234567891 becomes 31234567,
            // and the floor is stored as a decimal string.
            if (location instanceof BRTLocalPoint) {
                BRTLocalPoint brtPoint = (BRTLocalPoint) location;
                memberInfo.setLocationType((byte) 1);
                com.mapbox.mapboxsdk.geometry.LatLng latLng = BRTConvert.toLatLng(brtPoint.getX(), brtPoint.getY());
                memberInfo.setXcoor((int) (latLng.getLatitude()*1000*1000));
                memberInfo.setYcoor((int) (latLng.getLongitude()*1000*1000));
                memberInfo.setFloorId("" + ((BRTLocalPoint) location).getFloor());
                memberInfo.setGpsType(0);

            } else if (location instanceof com.amap.api.maps.model.LatLng){
                memberInfo.setLocationType((byte) 0);
                memberInfo.setXcoor((int) (((com.amap.api.maps.model.LatLng) location).latitude*1000*1000));
                memberInfo.setYcoor((int) (((com.amap.api.maps.model.LatLng) location).longitude*1000*1000));
                memberInfo.setGpsType(1);

            }
            // Any non-null input, even of another type, becomes selfLocation.
            selfLocation = memberInfo;
        }

        return memberInfo;
    }

    private void subscribeMembers(List<Integer> receiverIds){
        // Hands the id list to NettyClient unchanged.
        NettyClient.getInstance().sendMemberIds(receiverIds);
    }
    /**
     * The lock covers only starting the thread; the marker pass clears addMarkerComplete while it
     * runs so showLocationWithAddress does not change markers at the same time.
     */
    @Override
    public synchronized void showLocationOnActivityMap(final MemberLocationInPack location, final BaseMapActivity activity, final MarkerCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if(GroupSession.currentGroup!=null){

                    GroupSession.currentGroup.setAddMarkerComplete(false);
                    IndoorMapAdapter indoorMap = activity.getIndoorMap();
                    if(indoorMap!=null){
                        // When the given location is indoor on a floor the map is not showing, the
                        // view is asked to switch floors and no markers are drawn in this pass;
                        // the flag is restored before returning.
                        if(location.getLocationType() == 1 && !TextUtils.isEmpty(location.getFloorId())) {
                            int marFloor = Integer.parseInt(location.getFloorId());
                            int curFloor = indoorMap.getCurrentFloorNum();
                            if(marFloor != curFloor) {
                                callback.onFloorSwitch(marFloor);
                                GroupSession.currentGroup.setAddMarkerComplete(true);
                                return;
                            }

                        }
                    }
                    // Draws each other member whose location type matches, and for indoor also the
                    // same floor string; with location on floor "2", an indoor member on "2" is
                    // drawn, while one on "3" and an outdoor one are skipped.
                    for (Map.Entry<Integer, MemberLocationInPack> entry : locations.entrySet()) {

                        MemberLocationInPack packet = entry.getValue();
                        if(packet.getMemberId() != Integer.parseInt(CoreApp.getInstance().getUserId())){
                            if(location.getLocationType() == packet.getLocationType()) {
                                if(location.getLocationType() == 1) {
                                    if(packet.getFloorId().equals(location.getFloorId())) {
                                        callback.onMemberMarker(location.getLocationType(), packet, memberAvatarUrl(packet.getMemberId()));
                                    }
                                } else {
                                    callback.onMemberMarker(location.getLocationType(), packet, memberAvatarUrl(packet.getMemberId()));
                                }
                            }

                        }
                    }
                    // Marks the pass finished so incremental marker updates may resume.
                    GroupSession.currentGroup.setAddMarkerComplete(true);
                }

            }
        }).start();


    }

    @Override
    public synchronized void selectMemberWithCallback(final int floorId, final MarkerCallback callback) {
        // Draws only other members that are indoor on the given floor, comparing the parsed floor
        // string with floorId, and toggles addMarkerComplete around the pass like
        // showLocationOnActivityMap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GroupSession.currentGroup.setAddMarkerComplete(false);
                for (Map.Entry<Integer, MemberLocationInPack> entry : locations.entrySet()) {
                    MemberLocationInPack packet = entry.getValue();
                    if(packet.getMemberId() != Integer.parseInt(CoreApp.getInstance().getUserId())){
                        if(packet.getLocationType() == 1 && Integer.parseInt(packet.getFloorId()) == floorId) {
                            callback.onMemberMarker(packet.getLocationType(), packet, memberAvatarUrl(packet.getMemberId()));
                        }
                    }
                }
                GroupSession.currentGroup.setAddMarkerComplete(true);
            }
        }).start();

    }

    @Override
    public void loadCurrentMember(ResultCallback<TeamMember> callback) {
        if(GroupSession.currentGroup!=null){

            // Hands queued updated members from updateMemberInfo to the callback and asks the
            // session to drop each one after it is delivered.
            List<TeamMember> remoteInfos = GroupSession.currentGroup.getUpdateMemberInfos();
            for(int i=0;i<remoteInfos.size();i++){
                callback.onSuccess(remoteInfos.get(i));
                GroupSession.currentGroup.removeUpdateMemberInfo(remoteInfos.get(i));
            }
        }
    }

    /**
     * View-side operations, called from the background threads started here; onMarkerReplaced is
     * used when the reference member's location type changes between indoor and outdoor.
     */
    public interface MarkerCallback {
        void onFloorSwitch(int floorId);
        void onMemberMarker(int type, MemberLocationInPack location, String url);
        void onMarkerRemoved(MemberLocationInPack memberLocation);
        void onMarkerUpdate(MemberLocationInPack memberLocation, String url);

        void onMarkerReplaced(MemberLocationInPack memberLocation);
    }

    /**
     * Unknown members get an empty string; known ones get their url made absolute through
     * MallUtils.
     */
    private String memberAvatarUrl(int userId){
        TeamMember member = members.get(userId);
        if(member == null){
            return "";
        } else {
            String url = member.getUrl();
            return MallUtils.toAbsoluteUrl(url);
        }
    }

    @Override
    public void addMember(TeamMember teamMember) {
        // A member with an existing id replaces the earlier record.
        members.put(teamMember.getMemberId(),teamMember);
    }

    @Override
    public void removeMember(int memberId) {
        members.remove(memberId);
    }

    @Override
    public TeamMember getTeamMember(int userId) {
        return members.get(userId);
    }

    @Override
    public MemberLocationInPack getMemberLocation(int userId) {
        // The current user is matched by comparing id strings and gets selfLocation, which stays
        // null until parseLocation has had non-null input; others come from the cache.
        return CoreApp.getInstance().getUserId().equals(String.valueOf(userId))?selfLocation:locations.get(userId);
    }

    @Override
    public synchronized void showLocationWithAddress(final MemberLocationInPack location, final String memberId, final BaseMapActivity activity, final MarkerCallback callback) {
        // updateLocation works as a busy flag: while a run is in progress the new location is only
        // cached, with no marker change.
        if(location!=null){
           if(GroupSession.currentGroup.isUpdateLocation()){
               locations.put(location.getMemberId(),location);
           }else {
               GroupSession.currentGroup.setUpdateLocation(true);
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       // Reference location of the member named by memberId; when it is missing
                       // the flag is cleared and the incoming location is not cached at all.
                       MemberLocationInPack packet = getMemberLocation(Integer.parseInt(memberId));
                       if(packet == null) {
                           GroupSession.currentGroup.setUpdateLocation(false);
                           return;
                       }
                       // The previous location is read before the overwrite so the new position
                       // can be compared with it.
                       MemberLocationInPack lastLoc = locations.get(location.getMemberId());
                       locations.put(location.getMemberId(), location);
                       String url = memberAvatarUrl(location.getMemberId());
                       // When the update belongs to the reference member, a kept type moves the
                       // marker and a changed type replaces it; every marker call here waits on
                       // addMarkerComplete, so nothing changes during a full pass.
                       if(location.getMemberId() == packet.getMemberId()) {
                           if(location.getLocationType() == packet.getLocationType()) {
                               if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                   callback.onMarkerUpdate(location, url);
                               }
                           } else {
                               if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                   callback.onMarkerReplaced(location);
                               }
                           }
                       } else {
                           // With an outdoor reference, an outdoor update moves the marker, and a
                           // member going indoor loses its marker only if its previous location
                           // was outdoor.
                           if(packet.getLocationType() == 0) {
                               if(location.getLocationType() == 0) {
                                   if (GroupSession.currentGroup.isAddMarkerComplete()) {
                                       callback.onMarkerUpdate(location, url);
                                   }
                               } else {
                                   if(lastLoc != null && lastLoc.getLocationType() == 0) {
                                       if (GroupSession.currentGroup.isAddMarkerComplete()) {
                                           callback.onMarkerRemoved(lastLoc);
                                       }
                                   }

                               }
                           } else {

                               // With an indoor reference, only indoor updates are handled; an
                               // outdoor one is cached with no marker change.
                               if(location.getLocationType() == 1) {
                                   IndoorMapAdapter indoorMap = activity.getIndoorMap();
                                   if(indoorMap != null) {

                                       String toFloorStr = location.getFloorId();
                                       String curFloorStr = packet.getFloorId();
                                       int curFloor = indoorMap.getCurrentFloorNum();
                                       // When the map shows the reference floor and the member was
                                       // last on that floor, it moves if it stays and is removed
                                       // if it leaves; with map and reference on 3 and last floor
                                       // 3, new floor 3 updates and 4 removes.
                                       if(curFloor == Integer.parseInt(packet.getFloorId())) {
                                           if(lastLoc != null && !TextUtils.isEmpty(lastLoc.getFloorId())) {
                                               String lastFloorStr = lastLoc.getFloorId();
                                               if(!TextUtils.isEmpty(curFloorStr) && lastFloorStr.equals(curFloorStr)) {
                                                   if(!TextUtils.isEmpty(toFloorStr) && toFloorStr.equals(lastFloorStr)) {
                                                       if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                           callback.onMarkerUpdate(location, url);
                                                       }
                                                   } else {
                                                       if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                           callback.onMarkerRemoved(location);
                                                       }

                                                   }
                                               }
                                           } else {
                                               // Without a previous floor, a marker is added only
                                               // when the new floor is the one shown.
                                               if(!TextUtils.isEmpty(toFloorStr) && curFloor == Integer.parseInt(toFloorStr)) {
                                                   if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                       callback.onMemberMarker(location.getLocationType(), location, memberAvatarUrl(location.getMemberId()));
                                                   }
                                               }
                                           }
                                       } else {
                                           // When the map shows another floor, the member's last
                                           // floor decides: with the map on 2 and last floor 2,
                                           // new floor 2 updates and 5 removes the old marker;
                                           // without a previous floor, it is added if its new
                                           // floor is shown.
                                           if(lastLoc != null && !TextUtils.isEmpty(lastLoc.getFloorId())) {
                                               String lastFloorStr = lastLoc.getFloorId();
                                               if(curFloor == Integer.parseInt(lastFloorStr)) {
                                                   if(!TextUtils.isEmpty(toFloorStr) && lastFloorStr.equals(toFloorStr)) {
                                                       if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                           callback.onMarkerUpdate(location, url);
                                                       }
                                                   } else {
                                                       if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                           callback.onMarkerRemoved(lastLoc);
                                                       }

                                                   }
                                               }
                                           } else {
                                               if(!TextUtils.isEmpty(toFloorStr) && curFloor == Integer.parseInt(toFloorStr)) {
                                                   if(GroupSession.currentGroup.isAddMarkerComplete()) {
                                                       callback.onMemberMarker(location.getLocationType(), location, memberAvatarUrl(location.getMemberId()));
                                                   }
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                       // Clears the busy flag so the next location starts a new run.
                       GroupSession.currentGroup.setUpdateLocation(false);
                   }
               }).start();
           }

        }

    }

}

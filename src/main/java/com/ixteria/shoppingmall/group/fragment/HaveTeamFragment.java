/*
 * Runs the "in a team" screen: it lists team members in a horizontal strip, draws each member as a
 * photo marker on the outdoor AMap map (location type 0) or the indoor Mapbox map (any other
 * type), shows the team destination, and drives the team voice chat. Data arrives through the
 * GroupLocationContract.LocationView callbacks that TeamPresenter calls; the fragment picks a map
 * from the location type and creates or moves markers kept per member id in gaodeMarkers and
 * mapboxMarkers. The member selected in memberAdapter decides whose location is followed, and
 * GroupSession.currentGroup supplies the team id, command and voice flags. initView depends on
 * mapActivity, gaodeMap and mapboxHelper, which initData sets. The voice poll timer that initView
 * starts is cancelled in onDestroy.
 */
package com.ixteria.shoppingmall.group.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseGroupFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.group.contract.GroupLocationContract;
import com.ixteria.shoppingmall.group.adapter.GroupMemberAdapter;
import com.ixteria.shoppingmall.group.presenter.TeamPresenter;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.GeoPoint;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.auth.PermissionManager;
import com.ixteria.shoppingmall.utils.auth.PermissionRequest;

import ralvidor.RalvidorManager;
import ralvidor.JoinRoomCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import map.MapCallback;
import map.entity.Tip;
import map.gaode.MapPresenter;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.geo.ViewBitmapUtil;

import netty.NettyClient;
import netty.bean.CommonAnswer;
import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;
import netty.constants.Constants;

/**
 * description: 组队中页面
 */
public class HaveTeamFragment extends BaseGroupFragment implements GroupLocationContract.LocationView {


    /**
     * ButterKnife binds these views from group_have_team. Callbacks that run later check
     * viewDestroyed or isAdded before they touch them.
     */
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.title_left_imageview)
    ImageView title_left_imageview;
    @BindView(R.id.title_middle_textview)
    TextView title_middle_textview;
    @BindView(R.id.title_right_textview)
    TextView title_right_textview;
    /**
     * The leader always sees this panel, because loadUserInfo shows it. For other members
     * refreshShopName shows it only while a destination exists.
     */
    @BindView(R.id.cons_target)
    ConstraintLayout cons_target;
    /**
     * setTargetVisibility shows this delete-destination button only to the leader and hides it
     * with GONE for everyone else.
     */
    @BindView(R.id.target_x)
    ImageView target_x;
    @BindView(R.id.go)
    Button go;
    /**
     * setupPhotoCallbacks watches this panel's height and passes it to setMapPadding.
     */
    @BindView(R.id.cons_main)
    ConstraintLayout cons_main;
    @BindView(R.id.tv_kiss)
    TextView tv_kiss;
    @BindView(R.id.img_voice)
    ImageView img_voice;
    @BindView(R.id.img_sound)
    ImageView img_sound;
    /**
     * Its text is also the voice state that OnClick reads: "开启语音聊天" means the user is not in the
     * voice room, and any other text means they are.
     */
    @BindView(R.id.open_voice)
    TextView open_voice;
    /**
     * Holds the mic and speaker toggles. It is VISIBLE only after the voice room is joined and
     * INVISIBLE otherwise.
     */
    @BindView(R.id.voice_container)
    LinearLayout voice_container;

    /**
     * Cast from getActivity in initData, so the host must be a BaseMapActivity. initMapView and
     * setupPhotoCallbacks also cast it to MainActivity.
     */
    private BaseMapActivity mapActivity;
    /**
     * The team destination, set by showSearchTip and cleared by onTeamDissolved; null means there
     * is none. A map_type of 1 is drawn outdoors as endMarker, and 0 is drawn indoors as
     * targetMarker on its floor.
     */
    private Tip shopTip;
    /**
     * Read from the "info" preferences. It is compared with the team id to detect the leader and
     * with the selected member id to detect self-view, and onTeamCommandAnswer parses it as an
     * int.
     */
    private String userId;
    private String userName;
    /**
     * Stored with everything up to the first Constants.pathPrefix removed, and then sent to the
     * presenter by registerUser.
     */
    private String userPhotoUrl;
    private MapPresenter gaodeMap;
    private IndoorMapAdapter mapboxHelper;
    private GroupMemberAdapter memberAdapter;

    /**
     * The outdoor destination marker. updateEndMarker creates it once and then only moves it, and
     * clearTargetMarkers removes it and sets it back to null.
     */
    private Marker endMarker;
    /**
     * The indoor destination marker, managed the same way by updateTargetMarker and
     * clearTargetMarkers.
     */
    private com.mapbox.mapboxsdk.annotations.Marker targetMarker;

    /**
     * attachPresenter sets this when it requests the destination, so the next showSearchTip also
     * moves the camera and switches maps. showSearchTip clears it after one use.
     */
    private boolean pendingRefresh;
    private SharedPreferences sharedPrefs;

    /**
     * Exist only when the voice SDK initialised with code 0. onDestroy cancels both and tests
     * refreshTask for null first.
     */
    private TimerTask refreshTask;
    private Timer refreshTimer;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which also stores the instance in the inherited presenter
        // field that every cast to TeamPresenter below reads.
        return newPresenter();
    }

    /**
     * The bundle may carry the boolean "isShowOpenVoice", which initVoiceState reads to decide
     * whether to ask about opening voice chat at once.
     */
    public static HaveTeamFragment newInstance(Bundle bundle) {
        HaveTeamFragment fragment = new HaveTeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_have_team;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        // Every later map call goes through this activity reference, so it is set before
        // initMapView runs.
        mapActivity = (BaseMapActivity) getActivity();
        initMapView();

        gaodeMap = mapActivity.outdoorLocator.selectView(MainActivity.TAG);
        mapboxHelper = mapActivity.getIndoorMap();

        title_left_imageview.setImageResource(R.mipmap.outdoor_icon_leftflow);

        mapActivity.onNavigationEvent(0, "HaveTeamFragment");

        // Clears the indoor map's overlays before this screen starts adding its member and
        // destination markers.
        if (mapboxHelper != null) {
            mapboxHelper.clearOverlays();
        }
    }


    @Override
    protected void initView() {
        // Almost every step below reads GroupSession.currentGroup, so without a group the screen
        // leaves at once and skips all setup.
        if (GroupSession.currentGroup == null) {
            mapActivity.onBackPressed();
            return;
        }

        /**语音相关初始化*/
        //语音SDK初始化 返回值：0为初始化成功
        int resultCode = getJoinResult();
        // loadUserInfo must come before initMemberList and registerUser, because both read userId,
        // userName or userPhotoUrl. The join result captured just above is only checked after all
        // of this setup has run.
        loadUserInfo();
        initMemberList();
        registerUser();
        loadTeamInfo();
        attachPresenter();
        setupGaodeListeners();
        if (resultCode == 0) {
            //初始化SDK成功
            initVoiceState();
            //启动定时器，轮询语音SDK回调
            startRefreshTimer();
        } else {
            ToastUtils.showToast(mapActivity, "初始化语音失败,请退出重试!");
        }
    }

    private void loadUserInfo() {
        sharedPrefs = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        userId = sharedPrefs.getString("userId", "");
        userName = sharedPrefs.getString("userName", "");
        userPhotoUrl = sharedPrefs.getString("userPhotoUrl", "");
        if (!TextUtils.isEmpty(userPhotoUrl)) {
            // Keeps the part after the first match of Constants.pathPrefix. Because split takes a
            // regular expression, the prefix is matched as a pattern.
            userPhotoUrl = userPhotoUrl.split(Constants.pathPrefix)[1];
        }

        // A team's id is compared with the user's id to detect the leader. The leader gets the
        // disband label and the destination panel, and others get the quit label.
        if (userId.equals(GroupSession.currentGroup.getTeamId())) {
            title_right_textview.setText("解散");
            cons_target.setVisibility(View.VISIBLE);
        } else {
            title_right_textview.setText("退出");
        }

        tv_kiss.setText("口令：" + GroupSession.currentGroup.getTeamCommad());

    }

    private void initMapView() {
        // On the indoor map (type 2) it is shown with its controls. Otherwise the controls are set
        // directly.
        if (mapActivity.getMapHelper().getMapType() == 2) {
            mapActivity.showIndoorMap();
        } else {
            ((MainActivity) mapActivity).setIndoorControlsVisible(View.VISIBLE, View.GONE, View.VISIBLE,
                    View.VISIBLE, View.GONE);
        }
        setupPhotoCallbacks();
    }

    private void initMemberList() {
        // Members are shown in one horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts with a null list. Members arrive later through showMembers and appendMembers.
        memberAdapter = new GroupMemberAdapter(null, GroupSession.currentGroup.getTeamId(),
                userId, userId, mapActivity);
        memberAdapter.setListener(new GroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onAddClick() {
                // Inviting needs the network, so the check comes first.
                if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
                    ToastUtils.showToast(mapActivity, "网络不可用!");
                    return;
                }
                // Only the leader gets the invite dialog; a tap from anyone else does nothing.
                if (GroupSession.currentGroup.getTeamId().equals(userId)) {
                    DialogManager.getInstance().showFriendInviteDialog(mapActivity, userName, GroupSession.currentGroup.getTeamCommad());
                }

            }

            @Override
            public void onHeadClick(int position) {
                // Taps are ignored until all member markers are placed. Clearing floorLoaded makes
                // onLocationUpdate draw your own point only on the selected member's floor until
                // onFloorSwitched sets it again.
                if (isMarkersReady()) {
                    floorLoaded = false;
                    int memberId = memberAdapter.memberList.get(position).getMemberId();
                    // The selection is kept as a string. Many callbacks below turn it back into an
                    // int with Integer.parseInt.
                    memberAdapter.setSelectedMemberId(memberId + "");
                    MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(memberId);
                    showLocation(memberLocationInPack);
                }
            }

            //处理队长移除队员操作
            @Override
            public void onRemoveClick(int position) {
                //对于不是队长的，弹出提示，返回不予处理
                if (!GroupSession.currentGroup.getTeamId().equals(userId)) {
                    ToastUtils.showToast(mapActivity, "您不是队长,无法删除队友.");
                    return;
                }

                if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
                    ToastUtils.showToast(mapActivity, "网络不可用!");
                    return;
                }

                //提示是否移除对应队员
                final String userName = memberAdapter.memberList.get(position).getNeckName();
                final int userId = memberAdapter.memberList.get(position).getMemberId();
                DialogManager.getInstance().showCustomDialog(mapActivity, "是否将队员" + userName + "移出队伍？", "移出", "取消", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress("请稍后.");
                        // onTeamCommandAnswer later calls dismissLoading for this progress and
                        // removes the member from the list and the map.
                        NettyClient.getInstance().sendUserId(userId);
                    }
                });
            }
        });
        recyclerView.setAdapter(memberAdapter);
    }

    /**
     * Gates most taps. It shows a wait toast while markers are still being added and returns the
     * same flag it tested.
     */
    private boolean isMarkersReady() {
        if (!GroupSession.currentGroup.isAddMarkerComplete()) {
            ToastUtils.showToast(mapActivity, "正在加载附近队友位置,请稍后");
        }
        return GroupSession.currentGroup.isAddMarkerComplete();
    }

    /**
     * Each member id maps to at most one marker per map. markerPhotoUrls keeps the photo URL that
     * each marker view was built from, so loadMarkerPhoto can spot a changed photo and rebuild the
     * marker.
     */
    private Map<Integer, Marker> gaodeMarkers = new HashMap<>();
    private Map<Integer, com.mapbox.mapboxsdk.annotations.Marker> mapboxMarkers = new HashMap<>();
    private Map<Integer, String> markerPhotoUrls = new HashMap<>();

    /**
     * Removes every outdoor member marker from the map and then empties the lookup, so the next
     * update creates fresh markers.
     */
    public void clearGaodeMarkers() {
        for (Map.Entry<Integer, Marker> entry : gaodeMarkers.entrySet()) {
            gaodeMap.removeMarker(entry.getValue());
        }
        gaodeMarkers.clear();
    }

    private void setupGaodeListeners() {
        // One inflated info window is shared by every outdoor marker. getInfoWindow returns it
        // whatever the marker, and getInfoContents returns null.
        final View infoView = createInfoWindowView();

        gaodeMap.getAMap().setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return infoView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        gaodeMap.getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // AMap returns only the tapped Marker, so its string id is compared with each
                // stored marker to find the member id. Only the first match is handled, after
                // which the loop breaks.
                for (Map.Entry<Integer, Marker> entry : gaodeMarkers.entrySet()) {
                    if (marker.getId().equals(entry.getValue().getId())) {
                        int memberId = entry.getKey();
                        MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(memberId);
                        if (memberLocationInPack != null) {
                            // A null point means the member has no usable outdoor coordinates, so
                            // the tap is ignored.
                            GeoPoint geoPoint = NettyClient.getInstance().getGroupManager().toGeoPoint(memberLocationInPack);
                            if (geoPoint == null) {
                                return;
                            }
                            AddressHelper.reverseGeocode(new LatLonPoint(geoPoint.getLatitude(),
                                    geoPoint.getLongitude()), CoreApp.getAppContext(), new AddressHelper.TipCallback() {
                                @Override
                                public void onResult(Tip tip) {
                                    if (tip != null) {
                                        // Action type 25 is used when opening pages for outdoor
                                        // targets and 24 for indoor ones, as in the go button
                                        // handler.
                                        tip.setAction_type(25);
                                        openPageAndCleanup(tip);
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });

        setupMapboxListeners();
    }

    private void setupMapboxListeners() {
        View infoView = createInfoWindowView();
        // The indoor counterpart of the AMap listener. Mapbox marker ids are compared as
        // primitives with ==.
        mapboxHelper.addInfoWindowClickListener(infoView, new MapboxMap.OnInfoWindowClickListener() {
            @Override
            public boolean onInfoWindowClick(@NonNull com.mapbox.mapboxsdk.annotations.Marker marker) {
                for (Map.Entry<Integer, com.mapbox.mapboxsdk.annotations.Marker> entry : mapboxMarkers.entrySet()) {
                    if (marker.getId() == entry.getValue().getId()) {
                        int memberId = entry.getKey();
                        MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(memberId);
                        moveToMemberPoi(memberLocationInPack);
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void removeMapListeners() {
        // Called before leaving for another page and in onDestroy. After it, AMap info windows no
        // longer use this fragment's adapter or click listener, and onMapReleased registers them
        // again.
        mapboxHelper.selectFloorByKey(mapActivity);
        gaodeMap.getAMap().setInfoWindowAdapter(null);
        gaodeMap.getAMap().setOnInfoWindowClickListener(null);
    }

    private void moveToMemberPoi(MemberLocationInPack memberLocationInPack) {
        if (memberLocationInPack != null) {
            int xcoor = memberLocationInPack.getXcoor();
            int ycoor = memberLocationInPack.getYcoor();
            // Coordinates arrive as integers in millionths of a degree, with xcoor used as
            // latitude. For example, 39904200 becomes 39.9042.
            LatLng latLng = new LatLng(xcoor / (double) 1000000, ycoor / (double) 1000000);
            String floorId = memberLocationInPack.getFloorId();
            // floorId is a numeric string parsed with Integer.valueOf. Only the first nearby POI
            // returned is opened, as an indoor page with action type 24.
            mapActivity.getIndoorMap().searchNearby(latLng, Integer.valueOf(floorId), new MapCallback.DataCallback<BRTPoiEntity>() {
                @Override
                public void onResult(List<BRTPoiEntity> datas) {
                    if (datas != null && datas.size() > 0) {
                        Tip tip = MallUtils.tipFromBrtPoiLatLng(datas.get(0));
                        tip.setAction_type(24);
                        openPageAndCleanup(tip);
                    } else {
                        ToastHelper.getInstance().showToast(mapActivity, "没有找到您附近的poi信息");
                    }
                }
            });
        }
    }

    @Override
    public void onMemberDeleted(final int memberId) {
        // Runs on the main thread through uiHandler, because this callback may arrive from the
        // network layer.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mapboxHelper.selectFloorByKey(memberId);
            }
        });
    }

    private void onMemberAdded(TeamMember teamMember) {
        ((TeamPresenter) presenter).addTeamMember(teamMember);
    }

    private void removeMember(int memberId) {
        ((TeamPresenter) presenter).removeTeamMember(memberId);
    }

    /**
     * 根据类型重置位置状态
     */
    private void resetLocationState(int locationType) {
        // Destination markers are always cleared first. For type 1 the indoor map is shown if the
        // outdoor one is up, and all indoor markers are dropped. For any other type the outdoor
        // map is shown, the camera returns to your own location when you are selected, and outdoor
        // markers are dropped. Emptying the lookup maps makes loadMarkerPhoto build new markers on
        // the next update.
        clearTargetMarkers();

        if (locationType == 1) {
            if (mapActivity.getMapHelper().getMapType() == 1) {
                mapActivity.prepareIndoorMap();
                mapActivity.showIndoorMap();
            }
            mapboxHelper.clearOverlays();
            // Emptied right after clearOverlays so that no marker reference removed from the map
            // is moved again later.
            mapboxMarkers.clear();
        } else {
            if (mapActivity.getMapHelper().getMapType() == 2) {
                mapActivity.switchToOutdoor();
            }

            if (userId.equals(memberAdapter.getSelectedMemberId())) {
                gaodeMap.moveToCurrentLocation();
            }
            clearGaodeMarkers();
        }
    }

    private void updateMemberCount() {
        // The count comes from the adapter, so this must run after the member list changes.
        title_middle_textview.setText("我的队伍" + "(" + memberAdapter.getItemCount() + "人)");
    }

    private void refreshShopName() {
        if (shopTip != null) {
            // Indoor destinations (map_type 0) also show the floor name after three spaces.
            // Outdoor ones show only the address name.
            if (shopTip.getMap_type() == 0) {
                shop_name.setText(shopTip.getAddrName() + "   " + shopTip.getFloorName());
            } else {
                shop_name.setText(shopTip.getAddrName());
            }

            cons_target.setVisibility(View.VISIBLE);
            // With an empty name the go and delete buttons become INVISIBLE. They keep their
            // layout space while the panel itself stays shown.
            if (TextUtils.isEmpty(shop_name.getText().toString())) {
                setTargetVisibility(View.INVISIBLE);
            } else {
                setTargetVisibility(View.VISIBLE);
            }
        } else {
            // The leader's panel stays visible even without a destination, as set in loadUserInfo.
            // Only other members lose it.
            if (!userId.equals(GroupSession.currentGroup.getTeamId())) {
                cons_target.setVisibility(View.GONE);
            }
            shop_name.setText("");
            setTargetVisibility(View.INVISIBLE);
        }
    }

    private void setTargetVisibility(int visibility) {
        // The go button follows the requested visibility. The delete button follows it only for
        // the leader and is GONE for everyone else.
        go.setVisibility(visibility);

        if (GroupSession.currentGroup.getTeamId().equals(userId)) {
            target_x.setVisibility(visibility);
        } else {
            target_x.setVisibility(View.GONE);
        }
    }

    private View createMarkerView() {
        // Inflated with no parent because the view is only drawn into a marker bitmap and never
        // added to the layout.
        return getActivity().getLayoutInflater().inflate(R.layout.group_friend_marker, null);
    }

    private View createInfoWindowView() {
        return getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
    }

    private void updateMemberMarker(int locationType, MemberLocationInPack memberLocationInPack, String
            photoUrl, boolean resetMap) {
        // Passes no precomputed point, so the outdoor position always comes from converting the
        // location pack.
        updateMemberMarkerAt(locationType, memberLocationInPack, photoUrl, null, resetMap);
    }

    private void updateMemberMarkerAt(int locationType, MemberLocationInPack memberLocationInPack, String photoUrl, GeoPoint newPoint, boolean resetMap) {
        // Only type 0 goes to the outdoor map; every other value is drawn on the indoor map.
        if (locationType == (0)) {
            updateGeoMarker(memberLocationInPack, photoUrl, newPoint, resetMap);
        } else {
            updateDoubleMarker(memberLocationInPack, photoUrl, resetMap);
        }
    }

    public void updateDoubleMarker(MemberLocationInPack memberLocationInPack, String photoUrl, boolean resetMap) {
        if (memberLocationInPack != null) {
            // The returned array holds latitude at [0] and longitude at [1], as placeDoubleMarker
            // reads it. A null array means no indoor position, so nothing is drawn.
            double[] doubles = NettyClient.getInstance().getGroupManager().toCoordinates(memberLocationInPack);
            if (doubles != null) {
                loadMarkerPhoto(mapboxMarkers.get(memberLocationInPack.getMemberId()),
                        memberLocationInPack.getMemberId(),
                        photoUrl, doubles, resetMap);
            }
        }
    }

    public void updateGeoMarker(MemberLocationInPack memberLocationInPack, String photoUrl, GeoPoint newPoint, boolean resetMap) {
        if (memberLocationInPack != null) {
            GeoPoint geoPoint;
            // newPoint, when given, takes priority over the pack's own coordinates. In this class
            // the only caller passes null.
            if (newPoint == null) {
                geoPoint = NettyClient.getInstance().getGroupManager().toGeoPoint(memberLocationInPack);
            } else {
                geoPoint = newPoint;
            }
            if (geoPoint != null) {
                loadMarkerPhoto(gaodeMarkers.get(memberLocationInPack.getMemberId()),
                        memberLocationInPack.getMemberId(),
                        photoUrl, geoPoint, resetMap);
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadMarkerPhoto(Object existingMarker, int memberId, String url, Object marker, boolean resetMap) {
        // Four cases: an existing marker with a different non-empty recorded URL is rebuilt; an
        // existing marker with the same or no recorded URL is only moved; a new marker with no
        // photo gets the default head; otherwise the photo is loaded first. The marker argument is
        // either a GeoPoint for outdoors or a double[] for indoors, and later steps dispatch on
        // that type.
        if (existingMarker != null) {
            String existingUrl = markerPhotoUrls.get(memberId);
            if (!TextUtils.isEmpty(existingUrl) && !existingUrl.equals(url)) {
                retryMarkerPhoto(existingMarker, memberId, url, marker, resetMap);
            } else {
                placeMarker(existingMarker, memberId, marker, resetMap, null);
            }
        } else {
            View markerView = createMarkerView();
            ImageView imageView = (ImageView) markerView.findViewById(R.id.img_head);
            View imageBg = markerView.findViewById(R.id.head_bg);

            TeamMember teamMember = ((TeamPresenter) presenter).getTeamMember(memberId);
            if (teamMember != null) {
                // A member state of 1 gets one background ring, and any other state gets the
                // pressed variant. If the member is unknown, the layout's default background
                // stays.
                if (teamMember.getState() == 1) {
                    imageBg.setBackgroundResource(R.mipmap.team_icon_site);
                } else {
                    imageBg.setBackgroundResource(R.mipmap.team_icon_site_press);
                }
            }

            // Recorded before the photo loads, so an update arriving mid-load compares against
            // this URL.
            markerPhotoUrls.put(memberId, url);

            // Also treats a URL that is only the base URL plus "null" as missing. For example,
            // baseUrl + "NULL" reduces to "NULL", which matches case-insensitively and gets the
            // default head.
            if (TextUtils.isEmpty(url) || url.replace(CoreApp.getInstance().getBaseUrl(), "").equalsIgnoreCase("null")) {
                imageView.setImageResource(R.mipmap.default_header);
                placeMarker(existingMarker, memberId, marker, resetMap, markerView);
            } else {
                loadPhotoIntoMarker(existingMarker, memberId, url, marker, resetMap, imageView, markerView);
            }
        }
    }

    private void loadPhotoIntoMarker(final Object existingMarker, final int memberId, String url, final Object marker, final boolean resetMap, final ImageView imageView, final View markerView) {
        // The marker is placed only inside the Glide listener, on both success and failure, so
        // nothing appears until the load ends. Both callbacks return false, so Glide still sets
        // the placeholder or error image on imageView itself.
        ImageLoader.with(mapActivity)
                .load(url)
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The load can finish after the fragment has left its activity or lost its
                        // view, and then no marker is added.
                        if (!viewDestroyed && isAdded()) {
                            if (marker instanceof GeoPoint) {
                                placeGeoMarker(existingMarker != null ? (Marker) existingMarker : null, (GeoPoint) marker, markerView, memberId, resetMap);
                            } else if (marker instanceof double[]) {
                                placeDoubleMarker(existingMarker != null ? (com.mapbox.mapboxsdk.annotations.Marker) existingMarker : null, (double[]) marker, markerView, memberId, resetMap);
                            } else {
                                System.out.println("===dev==marker类型不对===loadMarkerPhoto====");
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (!viewDestroyed && isAdded()) {
                            // The drawable is set here by hand because the listener runs before
                            // Glide updates the target. Without this, the bitmap made from
                            // markerView would still show the placeholder.
                            imageView.setImageDrawable(resource);
                            if (marker instanceof GeoPoint) {
                                placeGeoMarker(existingMarker != null ? (Marker) existingMarker : null, (GeoPoint) marker, markerView, memberId, resetMap);
                            } else if (marker instanceof double[]) {
                                placeDoubleMarker(existingMarker != null ? (com.mapbox.mapboxsdk.annotations.Marker) existingMarker : null, (double[]) marker, markerView, memberId, resetMap);
                            } else {
                                System.out.println("===dev==marker类型不对===loadMarkerPhoto====");
                            }
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 头像地址变化时移除旧标记并重新加载
     */
    private void retryMarkerPhoto(Object existingMarker, int memberId, String photoUrl, Object newMarker, boolean resetMap) {
        // The old marker is removed from the map that matches the new point's type. Calling
        // loadMarkerPhoto with a null marker then goes down the create branch, which records the
        // new URL.
        if (newMarker instanceof GeoPoint) {
            removeMarkerByType(0, memberId);
        } else if (newMarker instanceof double[]) {
            removeMarkerByType(1, memberId);
        } else {
            System.out.println("===dev==marker类型不对===loadMarkerPhoto====");
        }

        loadMarkerPhoto(null, memberId, photoUrl, newMarker, resetMap);
    }

    private void placeMarker(Object existingMarker, int memberId, Object newMarker, boolean resetMap, View markerView) {
        // A null markerView means the existing marker is reused and only moved. If there is also
        // no existing marker, the place methods return without drawing anything.
        if (newMarker instanceof GeoPoint) {
            placeGeoMarker(existingMarker != null ? (Marker) existingMarker : null,
                    (GeoPoint) newMarker, markerView, memberId, resetMap);
        } else if (newMarker instanceof double[]) {
            placeDoubleMarker(existingMarker != null ? (com.mapbox.mapboxsdk.annotations.Marker) existingMarker : null,
                    (double[]) newMarker, markerView, memberId, resetMap);
        } else {
            System.out.println("===dev==marker类型不对===loadMarkerNoPhoto====");
        }

    }

    private void placeGeoMarker(Marker existingMarker, GeoPoint newGeoPoint, View markerView, int memberId, boolean resetMap) {
        // Converts the shared GeoPoint into AMap's own LatLng type.
        com.amap.api.maps.model.LatLng position = new com.amap.api.maps.model.LatLng(newGeoPoint.getLatitude(), newGeoPoint.getLongitude());
        Marker marker;
        if (existingMarker == null) {
            // Nothing can be drawn without either an old marker or a view to render.
            if (markerView == null) {
                return;
            }
            marker = gaodeMap.addViewMarker(position, markerView, resetMap);
        } else {
            // Whenever a view is supplied, a new marker is added at the position and stored in
            // place of any earlier one.
            if (markerView != null) {
                marker = gaodeMap.addViewMarker(position, markerView, resetMap);
            } else {
                marker = existingMarker;
                marker.setPosition(position);
            }
        }

        gaodeMarkers.put(memberId, marker);

        // resetMap comes from isSelf in showMemberLocation. Only then does the camera centre on
        // the marker and its info window open.
        if (resetMap) {
            gaodeMap.centerOn(position);
            marker.showInfoWindow();
        }
    }

    private void placeDoubleMarker(com.mapbox.mapboxsdk.annotations.Marker doubleMarker, double[] newDoubles, View
            markerView, int memberId, boolean resetMap) {
        // Index 0 is latitude and index 1 is longitude.
        LatLng position = new LatLng(newDoubles[0], newDoubles[1]);
        com.mapbox.mapboxsdk.annotations.Marker marker;
        if (doubleMarker == null) {
            if (markerView == null) {
                return;
            }
            // The indoor map takes a bitmap, so ViewBitmapUtil renders the inflated head view. An
            // existing marker is only moved and any view passed is ignored.
            marker = mapboxHelper.addMarker(position, "", ViewBitmapUtil.toBitmap(markerView));
        } else {
            marker = doubleMarker;
            marker.setPosition(position);
        }
        mapboxMarkers.put(memberId, marker);

        if (resetMap) {
            // Only when resetMap is true does the marker become shown and the camera pan to it.
            mapboxHelper.showMarker(marker);
            mapboxHelper.moveTo(position);
        }
    }

    /**
     * type 为 0 时移除高德标记，否则移除室内标记
     */
    private void removeMarkerByType(int type, int memberId) {
        // The type follows the location type, so 0 means outdoor and anything else means indoor.
        if (type == 0) {
            removeGaodeMarker(memberId);
        } else {
            removeMemberMarker(memberId);
        }
    }

    public void removeMemberMarker(int memberId) {
        // Does nothing when the member has no indoor marker, so repeated calls are harmless.
        com.mapbox.mapboxsdk.annotations.Marker marker = mapboxMarkers.get(memberId);
        if (marker != null) {
            mapboxMarkers.remove(memberId);
            mapboxHelper.updateMarker(marker);
        }
    }

    public void removeGaodeMarker(int memberId) {
        // The entry is removed from the lookup before the marker leaves the map, so a later update
        // for this member builds a new marker.
        Marker aMarker = gaodeMarkers.get(memberId);
        if (aMarker != null) {
            gaodeMarkers.remove(memberId);
            gaodeMap.removeMarker(aMarker);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Map listeners are detached and both marker maps emptied, so later map events do not
        // reach this fragment's state.
        removeMapListeners();
        mapboxMarkers.clear();
        gaodeMarkers.clear();

        // The timer exists only if voice initialised. Cancelling the task and the timer stops the
        // 500 ms poll loop.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
            refreshTask = null;
            refreshTimer = null;
        }
    }

    private void openPageAndCleanup(Object tip) {
        // Listeners are removed before leaving, so marker taps on the next page are not handled
        // here. tip is a Tip, or the Integer 52 sent by the leader's destination tap.
        removeMapListeners();
        mapActivity.openPage(tip);
    }

    protected TeamPresenter newPresenter() {
        presenter = new TeamPresenter();
        return (TeamPresenter) presenter;
    }

    /**
     * Reset by a member head tap and set by onFloorSwitched. onLocationUpdate reads it to decide
     * whether your own point may be drawn on the current floor.
     */
    private boolean floorLoaded = false;

    @Override
    public void onMapLoaded() {
        // Re-attaches the panel height watcher each time a map finishes loading.
        setupPhotoCallbacks();
    }

    @Override
    public void onMapReleased() {
        // Registers the info window adapter and click listener again, because removeMapListeners
        // detached them before a page was opened. The selected member's location is then shown
        // again.
        setupGaodeListeners();
        mapActivity.outdoorLocator.cancelSearch();
        mapActivity.getIndoorMap().clearCache2();

        String selectedMemberId = memberAdapter.getSelectedMemberId();
        // The selected id must be numeric; parseInt throws otherwise.
        MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(selectedMemberId));
        showLocation(memberLocationInPack);
    }

    @Override
    public void onFloorChanged(BRTMapView brtMapView, BRTFloorInfo brtFloorInfo) {
        // Floor changes can arrive after the fragment has gone, and then they are ignored.
        if (!isAdded() || viewDestroyed) return;
        String selectedMemberId = memberAdapter.getSelectedMemberId();
        MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(selectedMemberId));
        // When you are selected and the new floor is your own floor, the full showLocation runs.
        // On any other floor the map is reset to that floor and the camera pans to your position.
        // For example, with your floorId "3" and new floor 2, moveToFloor(2) runs and the camera
        // moves to your coordinates.
        if (userId.equals(selectedMemberId)) {
            if (memberLocationInPack != null && !TextUtils.isEmpty(memberLocationInPack.getFloorId())) {
                if (brtFloorInfo.getFloorNumber() == Integer.parseInt(memberLocationInPack.getFloorId())) {
                    showLocation(((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(memberAdapter.getSelectedMemberId())));
                } else {
                    moveToFloor(brtFloorInfo.getFloorNumber());
                    // Converts raw x and y into a [latitude, longitude] array; null means there is
                    // nothing to pan to.
                    double[] coordinates = NettyClient.getInstance().getGroupManager().toLatLngArray(memberLocationInPack.getXcoor(), memberLocationInPack.getYcoor());
                    if (mapboxHelper != null && coordinates != null) {
                        mapboxHelper.moveTo(new LatLng(coordinates[0], coordinates[1]));
                    }

                }
            }
        } else {
            // For another member the floor is always reset, and the camera pans only when that
            // member has a location.
            moveToFloor(brtFloorInfo.getFloorNumber());
            if (memberLocationInPack != null) {
                double[] coordinates = NettyClient.getInstance().getGroupManager().toLatLngArray(memberLocationInPack.getXcoor(), memberLocationInPack.getYcoor());
                if (mapboxHelper != null && coordinates != null) {
                    mapboxHelper.moveTo(new LatLng(coordinates[0], coordinates[1]));
                }
            }
        }

        // resetLocationState cleared the indoor destination marker, so it is drawn again when the
        // destination is on the floor now shown.
        if (shopTip != null && shopTip.getMap_type() == 0
                && shopTip.getFloorNumber() == brtFloorInfo.getFloorNumber()) {
            updateTargetMarker();
        }
    }

    @Override
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint location, boolean isRelocation) {
        // Location fixes can arrive before the indoor map exists or after the fragment has gone,
        // and then they are dropped.
        if (!isAdded() || mapboxHelper == null) return;
        if (userId.equals(memberAdapter.getSelectedMemberId())) {
            if (mapActivity.getMapHelper().getMapType() == 1) {
                mapActivity.prepareIndoorMap();
                mapActivity.showIndoorMap();
            }
            MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(memberAdapter.getSelectedMemberId()));

            // -100 stays when the selected pack is missing or not indoor. The point is then drawn
            // only if floorLoaded is set.
            int floor = -100;
            if (memberLocationInPack != null && memberLocationInPack.getLocationType() == 1) {
                floor = Integer.parseInt(memberLocationInPack.getFloorId());
            }
            ((TeamPresenter) presenter).handleObject(location);

            // Your own point is drawn only when it is on the selected member's floor, or when a
            // floor switch has finished since the last selection. Otherwise the location's floor
            // is passed to selectFloorByKey and nothing is drawn.
            if (floor == location.getFloor() || floorLoaded) {
                mapboxHelper.setLocalPoint(location);
            } else {
                mapboxHelper.selectFloorByKey(location.getFloor());
            }
        } else {
            // For another member, your own point is drawn on any floor, and the fix is still
            // forwarded to the presenter.
            mapboxHelper.setLocalPoint(location);
            ((TeamPresenter) presenter).handleObject(location);
        }
    }

    @Override
    public void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint location) {
        // Errors matter only while you are selected. The presenter then gets the current route
        // data.
        if (!isAdded() || !userId.equals(memberAdapter.getSelectedMemberId())) return;
        ((TeamPresenter) presenter).handleObject(mapActivity.getMapHelper().getRouteData());
        // Without a fix while the indoor map is up, your last known location is shown again, along
        // with the outdoor destination marker if there is one.
        if (location == null && mapActivity.getMapHelper().getMapType() == 2) {
            MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(memberAdapter.getSelectedMemberId()));
            showLocation(memberLocationInPack);

            if (shopTip != null && shopTip.getMap_type() == 1) {
                updateEndMarker();
            }
        }
    }

    @Override
    public void onEventReceived(Object event) {

    }

    @Override
    public void onFloorSwitched(BRTFloorInfo brtFloorInfo) {
        // Marks that a floor switch has finished, which lets onLocationUpdate draw your own point
        // on any floor.
        floorLoaded = true;
    }

    public void setupPhotoCallbacks() {
        // Passes the panel height to setMapPadding every time it changes, so the map keeps clear of
        // the panel.
        MallUtils.watchViewHeight(cons_main, new MallUtils.HeightCallback() {
            @Override
            public void onHeightChanged(int height) {
                ((MainActivity) mapActivity).setMapPadding(0, height);
            }
        });
    }

    /**
     * 解散队伍
     * 区分队长解散队伍和普通成员退出队伍
     */
    private void confirmDisband() {
        //队长解散
        if (userId.equals(GroupSession.currentGroup.getTeamId())) {
            // The leader's confirm sends one request and a member's confirm sends another. In both
            // cases the progress is shown only after the dialog is confirmed.
            DialogManager.getInstance().showCustomDialog(mapActivity, "你要解散队伍吗？", "解散", "取消", new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    HaveTeamFragment.this.showProgress("请稍后");
                    NettyClient.getInstance().sendLeaveTeam();
                }
            });
        } else {
            //退出队伍
            DialogManager.getInstance().showCustomDialog(mapActivity, "你要退出队伍吗？", "退出", "取消", new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    HaveTeamFragment.this.showProgress("请稍后");
                    NettyClient.getInstance().sendCancelMatch();
                }
            });
        }
    }


    /**
     * 移动到终点
     */
    private void moveToEndPoint(boolean toggleSheetState) {
        // When toggleSheetState is true, the map switches from indoor to outdoor and the camera
        // centres on the destination. When false, only the end marker is updated.
        if (toggleSheetState && mapActivity.getMapHelper().getMapType() == 2) {
            mapActivity.switchToOutdoor();
        }

        updateEndMarker();

        if (toggleSheetState) {
            gaodeMap.centerOn(new com.amap.api.maps.model.LatLng(shopTip.getLat(), shopTip.getLng()));
        }
    }

    /**
     * 更新终点地址
     */
    private void updateEndMarker() {
        // Callers check shopTip first, so it is never null here. The marker is created once and
        // then only moved.
        com.amap.api.maps.model.LatLng endLatLng = new com.amap.api.maps.model.LatLng(shopTip.getLat(), shopTip.getLng());
        if (endMarker != null) {
            endMarker.setPosition(endLatLng);
        } else {
            endMarker = gaodeMap.addMarker(endLatLng, R.mipmap.outdoor_icon_endaddress, false);
        }
    }

    /**
     * 切换目的地图层
     */
    private void moveToTargetFloor(boolean shouldMoveCamera) {
        // shouldMoveCamera also brings up the indoor map when the outdoor one is showing.
        int floorNumber = shopTip.getFloorNumber();
        if (shouldMoveCamera && mapActivity.getMapHelper().getMapType() == 1) {
            mapActivity.prepareIndoorMap();
            mapActivity.showIndoorMap();
        }

        // If the shown floor is the destination floor, the marker is drawn there. Otherwise the
        // destination floor is passed to selectFloorByKey.
        if (mapboxHelper.getFloorNum() == floorNumber) {
            updateTargetMarker();
            if (shouldMoveCamera) {
                mapboxHelper.moveTo(new LatLng(shopTip.getLat(), shopTip.getLng()));
            }
        } else {
            mapboxHelper.selectFloorByKey(floorNumber);
        }
    }

    /**
     * 更新目的地坐标
     */
    private void updateTargetMarker() {
        // Reads the destination coordinates directly as latitude and longitude. clearTargetMarkers
        // sets the marker back to null, so the next call creates it again.
        double lat = shopTip.getLat();
        double lng = shopTip.getLng();
        LatLng latLng = new LatLng(lat, lng);
        if (targetMarker != null) {
            targetMarker.setPosition(latLng);
        } else {
            targetMarker = mapboxHelper.addMarker(latLng, "", BitmapFactory.decodeResource(getResources(), R.mipmap.outdoor_icon_endaddress));
        }
    }


    private void handleMapTypeClick(boolean toggleSheetState) {
        // map_type 1 goes to the outdoor end point and 0 to the indoor floor; any other value, or
        // no destination, does nothing.
        if (shopTip != null) {
            int map_type = shopTip.getMap_type();
            if (map_type == 1) {
                moveToEndPoint(toggleSheetState);
            } else if (map_type == 0) {
                moveToTargetFloor(toggleSheetState);
            }
        }
    }

    @OnClick({
            R.id.title_left_imageview,
            R.id.title_right_textview,
            R.id.shop_name,
            R.id.go,
            R.id.target_x,
            R.id.img_voice,
            R.id.img_sound,
            R.id.open_voice,

    })
    public void OnClick(View v) {
        // Every branch except the three voice controls waits for isMarkersReady. The leave, delete
        // and go actions also need a network connection or a destination before they act.
        switch (v.getId()) {
            case R.id.title_left_imageview:

                if (isMarkersReady()) {
                    mapActivity.onBackPressed();
                }
                break;
            case R.id.title_right_textview:
                if (isMarkersReady()) {
                    if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
                        ToastUtils.showToast(mapActivity, "网络不可用!");
                        return;
                    }
                    confirmDisband();
                }
                break;
            case R.id.shop_name:
                if (isMarkersReady()) {
                    if (GroupSession.currentGroup.getTeamId().equals(userId)) {
                        // The leader's tap opens page 52 through openPageAndCleanup. Other members
                        // see the destination on the map instead.
                        openPageAndCleanup(Integer.valueOf(52));
                    } else {
                        handleMapTypeClick(true);
                    }
                }
                break;
            case R.id.target_x:
                if (isMarkersReady()) {
                    if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
                        ToastUtils.showToast(mapActivity, "网络不可用!");
                        return;
                    }

                    if (GroupSession.currentGroup.getTeamId().equals(userId)) {
                        // The first listener is empty, so only the second button sends the request
                        // and shows the progress.
                        DialogManager.getInstance().showCustomDialogWithCancel(mapActivity,
                                "你要删除目的地吗？", "取消", "确定", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                HaveTeamFragment.this.showProgress("请稍后");
                                NettyClient.getInstance().sendDismissTeam();
                            }
                        });
                    } else {
                        ToastUtils.showToast(mapActivity, "您不是队长,无法变更目的地");
                    }
                }
                break;
            case R.id.go:
                if (isMarkersReady() && shopTip != null) {
                    // Outdoor destinations open with action type 25 and indoor ones with 24. Any
                    // other map_type does nothing.
                    if (shopTip.getMap_type() == 1) {
                        shopTip.setAction_type(25);
                        openPageAndCleanup(shopTip);
                    } else if (shopTip.getMap_type() == 0) {
                        shopTip.setAction_type(24);
                        openPageAndCleanup(shopTip);
                    }
                }
                break;
            //麦克风的开关
            case R.id.img_voice:

                // The mic toggles only after RECORD_AUDIO is granted; a denial leaves everything
                // unchanged.
                PermissionManager.with(getContext())
                        .request(new PermissionRequest.PermissionRequestBuilder()
                                .addPermission(Manifest.permission.RECORD_AUDIO)
                                .build(), new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                toggleMic();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {

                            }
                        });
                break;
            //扬声器的开关
            case R.id.img_sound:
                toggleSpeaker();
                break;
            //语音的开关
            case R.id.open_voice:
                // The label text is the only state read here.
                if (open_voice.getText().toString().equals("开启语音聊天")) {
                    //开启语音弹出提示
                    confirmOpenVoice();
                } else {
                    //退出语音提示
                    confirmQuitVoice();
                }
                break;
        }
    }

    /**
     * Both callbacks hide the loading shown before join or quit. Only a join result code of 1 goes
     * on to open the mic and speaker controls, and any other code leaves the voice UI unchanged.
     */
    JoinRoomCallBack joinRoomCallback = new JoinRoomCallBack() {
        @Override
        public void joinRoomCompl(int error) {

            Log.i("DEV", "进房：" + error);

            dismissLoading();

            if (error == 1) {
                openVoiceSetting2();
            }
        }


        @Override
        public void quitRoomCompl(int error) {

            Log.i("DEV", "退房：" + error);

            dismissLoading();

            voice_container.setVisibility(View.INVISIBLE);
            open_voice.setText("开启语音聊天");
            RalvidorManager.getInstance().closeVoiceSetting();
            RalvidorManager.getInstance().setJoinRoom(false);

            if (GroupSession.currentGroup != null) {
                GroupSession.currentGroup.setOpenSound(false);
                GroupSession.currentGroup.setOpenVoice(false);
            }

        }
    };

    /**
     * Bound to the main looper so that network-side callbacks can post marker work onto the UI
     * thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
        }
    };


    @Override
    public void onMemberLocation(MemberLocationInPack memberLocation) {
        Log.e("DEV", "onMemberLocationEvent##memberLocationInPack = " + memberLocation.toString());

        // Ignored until the adapter holds members. The adapter state is updated first, and then
        // the presenter decides what to draw for the current selection.
        if (isAdded() && memberAdapter.memberList != null && memberAdapter.memberList.size() > 0) {
            memberAdapter.updateMemberState(memberLocation);
            ((TeamPresenter) presenter).trackMember(memberLocation, memberAdapter.getSelectedMemberId());
        }
    }

    /**
     * 语音SDK 初始化
     */
    public int getJoinResult() {
        // Passes joinRoomCallback, which receives the later join and quit results. The existing
        // comment above gives 0 as the success code.
        return ((TeamPresenter) presenter).joinRoom(joinRoomCallback);
    }

    public void joinVoice() {
        ((TeamPresenter) presenter).stop();
    }

    public void leaveVoice() {
        ((TeamPresenter) presenter).destroy();
    }

    private void startRefreshTimer() {
        // Polls every 500 ms after a first delay of 500 ms, always on the UI thread, so the voice
        // callbacks delivered through poll can touch views. The timer's thread is a daemon thread.
        refreshTask = new TimerTask() {
            public void run() {
                mapActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //通过调用Poll查询回调消息
                        RalvidorManager.getInstance().poll();
                    }
                });
            }
        };
        refreshTimer = new Timer(true);
        refreshTimer.schedule(refreshTask, 500, 500);
    }


    /**
     * 开启语音确认对话框
     */
    private void confirmOpenVoice() {
        // "是" leads to the permission request and joining. "否" resets the voice UI, but only while
        // the view still exists.
        DialogManager.getInstance().showCustomDialogWithCancel(mapActivity, "是否开启语音群聊？",
                "是", "否", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //申请麦克风权限
                        requestVoicePermissionAndJoin();
                    }
                }, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!viewDestroyed) {
                            voice_container.setVisibility(View.INVISIBLE);
                            open_voice.setText("开启语音聊天");
                        }
                    }
                });
    }

    /**
     * 退出语音确认对话框
     */
    private void confirmQuitVoice() {
        // The progress shown on confirm is dismissed in quitRoomCompl, which also resets the UI.
        DialogManager.getInstance().showCustomDialog(mapActivity, "是否退出语音群聊？",
                "是", "否", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //退出语音
                        showProgress("退出语音,请稍后.");
                        leaveVoice();
                    }
                });
    }

    private void requestVoicePermissionAndJoin() {
        PermissionManager.with(getContext())
                .request(new PermissionRequest.PermissionRequestBuilder()
                        .addPermission(Manifest.permission.RECORD_AUDIO)
                        .build(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The progress is dismissed by dismissLoading in joinRoomCompl.
                        showProgress("加入语音,请稍后.");
                        //加入语音操作
                        joinVoice();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }
                });

    }

    /**
     * 打开语音
     */
    private void openVoiceSetting2() {
        // Marks the room as joined and shows the controls. The first callback reports the mic and
        // the second the speaker; on success each shows its "no" icon and sets its session flag.
        dismissLoading();
        RalvidorManager.getInstance().setJoinRoom(true);
        voice_container.setVisibility(View.VISIBLE);
        open_voice.setText("关闭语音聊天");
        //打开语音
        RalvidorManager.getInstance().openVoiceSetting(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                img_voice.setImageResource(R.mipmap.team_icon_novoice);
                GroupSession.currentGroup.setOpenVoice(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                img_voice.setImageResource(R.mipmap.team_icon_voice);
            }
        }, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                img_sound.setImageResource(R.mipmap.team_icon_nosound);
                GroupSession.currentGroup.setOpenSound(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                img_sound.setImageResource(R.mipmap.team_icon_sound);
            }
        });
    }

    /**
     * 初始化语音状态
     */
    private void initVoiceState() {
        // A new screen can ask at once whether to open voice chat. Otherwise the UI is rebuilt
        // from the current voice state.
        if (getArguments() != null && getArguments().getBoolean("isShowOpenVoice")) {
            confirmOpenVoice();
        } else {
            refreshVoiceUi();
        }
    }

    /**
     * 刷新语音相关UI
     */
    private void refreshVoiceUi() {
        // The join flag comes from RalvidorManager and the mic and speaker flags from the session.
        // The "no" icons mean the device is on, matching toggleMic and toggleSpeaker.
        if (!RalvidorManager.getInstance().isJoinRoom()) {
            voice_container.setVisibility(View.INVISIBLE);
            open_voice.setText("开启语音聊天");
        } else {//已经打开语音
            voice_container.setVisibility(View.VISIBLE);
            open_voice.setText("关闭语音聊天");

            if (GroupSession.currentGroup.isOpenVoice()) {
                img_voice.setImageResource(R.mipmap.team_icon_novoice);
            } else {
                img_voice.setImageResource(R.mipmap.team_icon_voice);
            }

            if (GroupSession.currentGroup.isOpenSound()) {
                img_sound.setImageResource(R.mipmap.team_icon_nosound);
            } else {
                img_sound.setImageResource(R.mipmap.team_icon_sound);
            }

        }
    }

    /**
     * 麦克风开关
     */
    private void toggleMic() {
        // The toggle direction comes from the session flag, not the icon. Both outcomes call
        // dismissLoading, pairing with the showProgress message shown before the request.
        if (GroupSession.currentGroup.isOpenVoice()) {
            showProgress("关闭麦克风,请稍后.");
            //关闭麦克风
            RalvidorManager.getInstance().closeMic(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    img_voice.setImageResource(R.mipmap.team_icon_voice);
                    GroupSession.currentGroup.setOpenVoice(false);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                }
            });
        } else {
            // Opening follows the same pattern as closing: the icon and session flag change only
            // on success, and dismissLoading runs in both outcomes.
            showProgress("打开麦克风,请稍后.");
            //打开麦克风
            RalvidorManager.getInstance().openMic(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    img_voice.setImageResource(R.mipmap.team_icon_novoice);
                    GroupSession.currentGroup.setOpenVoice(true);
                    dismissLoading();
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 扬声器开关
     */
    private void toggleSpeaker() {
        //判断是否已经打开扬声器
        if (GroupSession.currentGroup.isOpenSound()) {
            // Mirrors toggleMic, using the session's sound flag and the sound icons.
            showProgress("关闭扬声器,请稍后.");
            //关闭扬声器
            RalvidorManager.getInstance().closeSpeaker(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    img_sound.setImageResource(R.mipmap.team_icon_sound);
                    GroupSession.currentGroup.setOpenSound(false);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                }
            });

        } else {
            showProgress("打开扬声器,请稍后.");
            //打开扬声器
            RalvidorManager.getInstance().openSpeaker(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    img_sound.setImageResource(R.mipmap.team_icon_nosound);
                    GroupSession.currentGroup.setOpenSound(true);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                }
            });
        }
    }

    public void loadTeamInfo() {
        ((TeamPresenter) presenter).release();
    }

    @Override
    public void showMembers(final List<TeamMember> members) {
        // The adapter and title are updated on the UI thread, because this can be called from
        // another thread.
        mapActivity.runOnUiThread(new Runnable() {
            public void run() {
                memberAdapter.setMemberList(members);
                updateMemberCount();
            }
        });
    }

    public void registerUser() {
        ((TeamPresenter) presenter).loadTeamMembers(userName, userPhotoUrl);
    }

    @Override
    public void showMemberInfo(TeamMember memberInfo) {
        // Only a member who already has a location is redrawn. A changed URL makes loadMarkerPhoto
        // rebuild the marker, and resetMap false keeps the camera still.
        MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(memberInfo.getMemberId());
        if (memberLocationInPack != null) {
            updateMemberMarker(memberLocationInPack.getLocationType(), memberLocationInPack, memberInfo.getUrl(), false);
        }

    }

    @Override
    public void appendMembers(List<TeamMember> teamMembers) {
        // Unlike showMembers, this updates the adapter on the calling thread and does not refresh
        // the count.
        memberAdapter.setMemberList(teamMembers);
        ((TeamPresenter) presenter).refreshMembers();
    }

    @Override
    public void onImageOrNameUpdated(UpdateInfoInPack updateInfoInPack) {
        ((TeamPresenter) presenter).updateMembers(updateInfoInPack, memberAdapter == null ? new ArrayList<TeamMember>() : memberAdapter.memberList, 0);
    }

    @Override
    public void onHeadOrNameUpdated(UpdateInfoInPack updateInfoInPack) {
        ((TeamPresenter) presenter).updateMembers(updateInfoInPack, memberAdapter == null ? new ArrayList<TeamMember>() : memberAdapter.memberList, 1);
    }

    @Override
    public void onSelectLastLocation(SelectLastLocationInPack selectLastLocationInPack) {
        ((TeamPresenter) presenter).queryLastLocation(selectLastLocationInPack, memberAdapter == null ? userId : memberAdapter.getSelectedMemberId());
    }

    @Override
    public void showLocation(MemberLocationInPack memberLocationInPack) {
        if (memberLocationInPack != null) {
            // Always resets the map for the pack's location type first, which clears its markers
            // and the destination markers.
            resetLocationState(memberLocationInPack.getLocationType());
            // On the indoor map (map type 2) with yourself selected, a floor mismatch passes the
            // member's floor to selectFloorByKey and returns before tracking starts.
            if (mapActivity.getMapHelper().getMapType() == 2 && userId.equals(memberAdapter.getSelectedMemberId())) {
                // parseInt requires a numeric floorId here. When the floors differ, tracking
                // starts later, after a floor change.
                if (mapboxHelper.getFloorNum() != Integer.parseInt(memberLocationInPack.getFloorId())) {
                    mapboxHelper.selectFloorByKey(Integer.parseInt(memberLocationInPack.getFloorId()));
                    return;
                } else {
                    mapboxHelper.setMapVisible(false);
                }
            }

            ((TeamPresenter) presenter).startTracking(memberLocationInPack);

            // With no destination there is nothing more to redraw.
            if (shopTip == null) {
                return;
            }

            // The destination is drawn only when it is on the same kind of map as the member. For
            // an indoor member it must also be on the same floor: floorId "2" with floorNumber 2
            // draws it, and "3" does not.
            if (memberLocationInPack.getLocationType() == 0 && shopTip.getMap_type() == 1) {
                updateEndMarker();
            } else if (memberLocationInPack.getLocationType() == 1 && shopTip.getMap_type() == 0) {
                if (!TextUtils.isEmpty(memberLocationInPack.getFloorId())
                        && Integer.parseInt(memberLocationInPack.getFloorId()) == shopTip.getFloorNumber()) {
                    updateTargetMarker();
                }
            }
        }
    }

    public void moveToFloor(int floor) {
        // Clears the indoor map and destination markers, then tells the presenter to stop tracking
        // on that floor.
        resetLocationState(1);
        ((TeamPresenter) presenter).stopTracking(floor);
    }

    /**
     * 显示位置
     */
    @Override
    public void showMemberLocation(final int locationType, final MemberLocationInPack memberLocationInPack, final String photoUrl, final boolean isSelf) {
        // isSelf becomes resetMap, so only your own marker re-centres the camera and opens its
        // info window.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateMemberMarker(locationType, memberLocationInPack, photoUrl, isSelf);
            }
        });
    }

    @Override
    public void showLocationOnMap(final MemberLocationInPack memberLocationInPack) {
        // Removes the member's marker from the map matching its location type, on the UI thread.
        if (memberLocationInPack == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                removeMarkerByType(memberLocationInPack.getLocationType(), memberLocationInPack.getMemberId());
            }
        });
    }

    @Override
    public void showLocationAddress(final MemberLocationInPack locationInPack, final String address) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateMemberMarker(locationInPack.getLocationType(), locationInPack, address, false);
            }
        });
    }

    @Override
    public void onCreateGroupAnswer(CommonAnswer commonAnswer) {
        // The list and count are refreshed. The map is re-shown only when the answer is about the
        // selected member.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
            updateMemberCount();
            if (Integer.parseInt(memberAdapter.getSelectedMemberId()) == commonAnswer.getId()) {
                showLocation(((TeamPresenter) presenter).getMemberLocation(commonAnswer.getId()));
            }
        }
    }

    /**
     * 更新选中成员并刷新成员列表
     */
    private void applyAnswerToMember(String memberId, CommonAnswer commonAnswer) {
        // Sets the selection before removing the member, so the adapter never keeps a removed
        // member selected.
        if (memberAdapter != null) {
            memberAdapter.setSelectedMemberId(memberId);
            memberAdapter.removeMember(commonAnswer);
            updateMemberCount();
        }
    }

    @Override
    public void onTeamCommandAnswer(CommonAnswer commonAnswer) {
        // Dismisses the progress shown when removing a member. If the removed member was selected,
        // the selection falls back to you and your location is shown. Otherwise the selection
        // stays, and the removed member's marker is deleted from its map before the presenter
        // drops the member. For example, with 7 selected and 9 removed, 7 stays selected and 9's
        // marker goes.
        dismissLoading();
        int memberId = commonAnswer.getId();
        int existingId = Integer.parseInt(memberAdapter.getSelectedMemberId());

        if (memberId == existingId) {
            applyAnswerToMember(userId, commonAnswer);
            removeMember(memberId);
            showLocation(((TeamPresenter) presenter).getMemberLocation(Integer.parseInt(userId)));
        } else {
            String existingIdStr = existingId + "";
            applyAnswerToMember(existingIdStr, commonAnswer);
            MemberLocationInPack memberLocationInPack = ((TeamPresenter) presenter).getMemberLocation(memberId);
            if (memberLocationInPack != null) {
                removeMarkerByType(memberLocationInPack.getLocationType(), memberId);
            }
            removeMember(memberId);
        }
    }

    @Override
    public void onTeamMemberJoined(TeamMember teamMember) {
        // Re-sends your own name and photo before adding the new member to the presenter.
        registerUser();
        onMemberAdded(teamMember);
    }

    @Override
    public void onTeamStateChanged() {
        // A null group means the team no longer exists, so the screen leaves.
        if (GroupSession.currentGroup == null) {
            ToastUtils.showToast(mapActivity, "该队伍已不存在!");
            mapActivity.onBackPressed();
            return;
        }
        // Repeats the same reload steps as initView.
        registerUser();
        loadTeamInfo();
        attachPresenter();

    }

    @Override
    public void attachPresenter() {
        ((TeamPresenter) presenter).loadTip();
        // Set after the destination is requested, so the next showSearchTip also moves the camera.
        pendingRefresh = true;
    }

    @Override
    public void onTeamDissolved() {
        // Clears the destination, removes both destination markers and hides the destination panel
        // for non-leaders.
        shopTip = null;
        clearTargetMarkers();
        refreshShopName();
    }

    private void clearTargetMarkers() {
        // Both markers are set to null so that updateTargetMarker and updateEndMarker create new
        // ones next time.
        if (targetMarker != null) {
            mapboxHelper.updateMarker(targetMarker);
            targetMarker = null;
        }

        if (endMarker != null) {
            gaodeMap.removeMarker(endMarker);
            endMarker = null;
        }
    }

    /**
     * 展示查询Tip
     */
    @Override
    public void showSearchTip(final Tip tip) {
        if (!viewDestroyed) {
            // The tip is adjusted with the indoor map's building id before use. The camera moves
            // only on the first tip after attachPresenter.
            shopTip = MallUtils.fixMallTip(tip, mapboxHelper.getBuildingId());
            refreshShopName();
            handleMapTypeClick(pendingRefresh);
            pendingRefresh = false;
        }
    }
}

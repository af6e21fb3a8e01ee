/*
 * Keeps this device's side of a team session: it reacts to server answers, registers the user,
 * reports location on a timer, orders members and turns received coordinates into map points and
 * tips. handleAnswer dispatches on the answer type. It either clears GroupSession.currentGroup and
 * the voice room through resetGroup and calls the GroupListener set by setListener, or logs out
 * and prompts on the main thread. startLocationReporting runs a Timer that refreshes
 * currentLocation every five seconds. promoteCurrentLocation copies that point into
 * targetLocation, and later ticks use it to skip AMap fixes within five meters. Outgoing data goes
 * through NettyClient.
 */
package netty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.CoordinateUtils;
import com.ixteria.shoppingmall.utils.DeviceUtils;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.GeoPoint;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import ralvidor.RalvidorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.Tip;
import map.gaode.MapManager;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.IndoorMapManager;

import netty.bean.CommonAnswer;
import netty.bean.MemberLocationInPack;
import netty.bean.TeamMember;
import netty.constants.Constants;
import netty.packet.ExtendedPack;
import netty.packet.TeamInfoPack;

public class GroupManager {

    /**
     * Null when no reporting is running; startLocationReporting creates a Timer only while this is
     * null, so repeated starts do not stack timers, and stopLocationReporting clears it again.
     */
    private Timer locationTimer;
    private GroupListener groupListener;
    /**
     * Reference point set by promoteCurrentLocation; while it is non-null and its flag is not 1,
     * AMap fixes closer than five meters to it are not uploaded.
     */
    private ExtendedPack targetLocation;
    /**
     * Last packet built by the reporting timer, written on the Timer thread and read by
     * promoteCurrentLocation.
     */
    private ExtendedPack currentLocation;
    /**
     * Holds the most recent message dialog; each showMessageDialog call replaces it.
     */
    private ConfirmDialog dialog;

    /**
     * Callbacks through which answers reach the UI; every call site checks for a null listener, so
     * running without one is allowed.
     */
    public interface GroupListener {
        //重连的监听
        void onReconnect();

        /**
         * Receives answers of type -4086 unchanged.
         */
        void onMemberAnswer(CommonAnswer answer);

        //收到自己的应答处理
        void onSelfAnswer(CommonAnswer answer);

        //更新队员的应答
        void onMemberUpdate(CommonAnswer answer);
    }

    public void setListener(GroupListener listener) {
        groupListener = listener;
    }

    /**
     * Bound to the main looper so reloadGroup can show its prompt whatever thread delivered the
     * answer.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Any answer type not listed is ignored. Own-user checks compare CoreApp's user id string with
     * String.valueOf(answer.getId()), for example "1024" against id 1024.
     */
    public void handleAnswer(CommonAnswer answer) {
        switch (answer.getAnswerType()) {
            // Logs out on the main thread and asks the user to log in again (see reloadGroup).
            case -4095:
                reloadGroup();
                break;
            case -4089://退出
                //判断一下是不是自己
                if (CoreApp.getInstance().getUserId().equals(String.valueOf(answer.getId()))) {
                    resetGroup();
                    if (groupListener != null) {
                        groupListener.onSelfAnswer(answer);
                    }
                } else {
                    if (groupListener != null) {
                        groupListener.onMemberUpdate(answer);
                    }
                }
                break;
            case -4088://踢出
                // Action type 3 only refreshes the member list; any other kick clears the local
                // group even when another id was named, and the dialog appears only when the id is
                // this user's.
                if (answer.getActionType() == 3) {
                    if (groupListener != null) {
                        groupListener.onMemberUpdate(answer);
                    }
                } else {
                    resetGroup();
                    if (CoreApp.getInstance().getUserId().equals(String.valueOf(answer.getId()))) {
                        if (CoreApp.getInstance().getTopActivity() != null && CoreApp.getInstance().getTopActivity().get() != null) {
                            showMessageDialog(CoreApp.getInstance().getTopActivity().get(), "您被踢出队伍了");
                        }
                    }
                }
                break;
            // The group is cleared in every case; the user whose id is carried gets onSelfAnswer,
            // others see a dialog whose button calls onReconnect.
            case -4092:
                Log.i("TeamNetty", "解散队伍的通知");
                resetGroup();
                //解散队伍，自己退出
                if (CoreApp.getInstance().getUserId().equals(String.valueOf(answer.getId()))) {
                    if (groupListener != null) {
                        groupListener.onSelfAnswer(answer);
                    }
                } else {
                    if (CoreApp.getInstance().getTopActivity() != null && CoreApp.getInstance().getTopActivity().get() != null) {
                        showMessageDialog(CoreApp.getInstance().getTopActivity().get(), "您的队伍被解散了");
                    }
                }
                break;
            case -4086:
                if (groupListener != null) {
                    groupListener.onMemberAnswer(answer);
                }
                break;
        }
    }

    /**
     * Does nothing when no user id is stored. The work is posted to the main thread in this order:
     * logout, stop CoreApp's location timer, then show the prompt only if an activity is still
     * alive.
     */
    public synchronized void reloadGroup() {
        if (!TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CoreApp.getInstance().logout();
                    CoreApp.getInstance().stopLocationTimer();
                    if (!CoreApp.getInstance().hasActivities()) {
                        return;
                    }
                    if (CoreApp.getInstance().getTopActivity() != null && CoreApp.getInstance().getTopActivity().get() != null) {
                        showReloadPrompt(CoreApp.getInstance().getTopActivity().get());
                    }
                }
            });
        }
    }

    //重置队伍信息
    public void resetGroup() {
        // handleAnswer calls this before notifying the listener, so listeners already see no
        // current group.
        GroupSession.currentGroup = null;
        leaveVoiceRoom();
    }

    /**
     * Skipped for a missing or finishing activity; a click on the prompt goes to onReconnect.
     */
    private void showReloadPrompt(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogManager.getInstance().showRobLoginPrompt(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupListener != null) {
                    groupListener.onReconnect();
                }
            }
        });
    }

    /**
     * Same activity guard as showReloadPrompt; the single OK button calls onReconnect.
     */
    private void showMessageDialog(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ConfirmDialog(activity, R.layout.custom_dialog_layout);
        dialog.create()
                .setTitleOnly(msg)
                .setOkButton("我知道了")
                .setOnOkListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (groupListener != null) {
                            groupListener.onReconnect();
                        }
                    }
                })
                .show();
    }

    public void leaveVoiceRoom() {
        //已在语音房间里时退出房间
        if (RalvidorManager.getInstance().isJoinRoom()) {
            RalvidorManager.getInstance().quitRoom();
        }
    }

    /**
     * 注册到服务器
     */
    public void registerToServer() {
        // Any exception in this block, including the index lookup when the photo URL lacks
        // Constants.pathPrefix, ends in the error toast instead of a send.
        try {
            SharedPreferences preferences = CoreApp.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE);
            String userId = CoreApp.getInstance().getUserId();
            String userName = preferences.getString("userName", "");
            String userPhoto = preferences.getString("userPhotoUrl", "");
            String photoName = "null";
            if (!TextUtils.isEmpty(userPhoto)) {
                // split treats the prefix as a regular expression; the segment after the first
                // match becomes the photo name, and an empty URL keeps the literal "null".
                String[] urls = userPhoto.split(Constants.pathPrefix);
                photoName = urls[1];
            }
            if (!TextUtils.isEmpty(userId)) {
                int code = CoreApp.getAppContext().getPackageManager().getPackageInfo(CoreApp.getAppContext().getPackageName(), 0).versionCode;
                String teamCode = DeviceUtils.getDeviceId(CoreApp.getAppContext());//teamcode为设备Id
                // Example: version code 42, name Ann and no photo give
                // "ANDROIDV1.0.1;1v42;Ann;null".
                String localtion = "ANDROIDV1.0.1;1v" + code + ";" + userName + ";" + photoName;
                Log.i("TeamNetty", "registNetty");
                // The device id goes first and the user id second into the register packet;
                // NettyClient drops the call when not connected.
                NettyClient.getInstance().uploadLocationReport(teamCode, userId, localtion);
            } else {
                ToastUtils.showToast(CoreApp.getAppContext(), "你还没有登录，请先登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(CoreApp.getAppContext(), "连接组队异常");
        }
    }

    /**
     * 开启定时上传点的线程
     */
    public void startLocationReporting() {
        Log.i("TeamNetty", "postLoca");
        // The first run comes five seconds after this call, then every five seconds on the Timer's
        // own thread.
        if (locationTimer == null) {
            locationTimer = new Timer();
            locationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick returns early without an open MainActivity or a live connection,
                    // so nothing is built while offline.
                    MainActivity mainActivity = MallUtils.getMainActivity();
                    //没有activity的时候,返回
                    if (mainActivity == null || mainActivity.isFinishing()) {
                        return;
                    }
                    //netty没有连接的时候返回
                    if (!NettyClient.getInstance().isConnected()) {
                        return;
                    }
                    try {
                        if (mainActivity != null) {
                            IndoorMapAdapter indoorMap = mainActivity.getIndoorMap();
                            if (indoorMap != null) {
                                BRTLocalPoint localPoint = indoorMap.getCurrentLocation();
                                // An indoor fix wins: it is converted with BRTConvert and uploaded
                                // with its floor, and the return means AMap is not consulted even
                                // when the conversion yields null.
                                if (localPoint != null) {
                                    LatLng latLng = BRTConvert.toLatLng(localPoint.getX(), localPoint.getY());
                                    if (latLng != null) {
                                        currentLocation = MallUtils.buildPointPacket(latLng, localPoint.getFloor());
                                        NettyClient.getInstance().uploadLocation(currentLocation);
                                    }
                                    return;
                                }
                            }
                        }
                        //没有室内定位点时使用高德定位
                        MapManager mapManager = mainActivity.getMapHelper().getGaodeProvider();
                        // Reached only when there is no indoor map or no indoor point.
                        com.amap.api.maps.model.LatLng aMapLoc = mapManager.getCurrentLatLng();
                        if (aMapLoc != null) {
                            currentLocation = MallUtils.buildLocationPacket(aMapLoc);
                            // With no reference point, or one whose flag is 1, every fix is sent;
                            // otherwise only fixes more than 5 m from targetLocation, so 7.2 m
                            // sends and 3 m does not.
                            if (targetLocation != null && targetLocation.getFlag() != 1) {
                                //验证定位有效性，超过五米汇报
                                float distance = mapManager.calculateDistance(new com.amap.api.maps.model.LatLng(targetLocation.getLatitude(), targetLocation.getLongitude()), aMapLoc);
                                if (distance > 5) {
                                    currentLocation = MallUtils.buildLocationPacket(aMapLoc);
                                    NettyClient.getInstance().uploadLocation(currentLocation);
                                }
                            } else {
                                NettyClient.getInstance().uploadLocation(currentLocation);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 5000, 5000);
        }
    }

    /**
     * 关闭定时上传点的线程
     */
    public void stopLocationReporting() {
        // Cancelling stops future ticks; clearing the field lets startLocationReporting create a
        // fresh Timer.
        if (null != locationTimer) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    /**
     * 保存当前位置点，作为之后距离判断的参照
     */
    public void promoteCurrentLocation() {
        // Copies the reference; later ticks assign new packets to currentLocation, so
        // targetLocation stays fixed until the next call.
        targetLocation = currentLocation;
    }

    /**
     * id must be a decimal integer string or parseInt throws; new members start in state 1.
     */
    public TeamMember buildMember(String id, String nack, String url) {
        TeamMember member = new TeamMember();
        member.setMemberId(Integer.parseInt(id));
        member.setNeckName(nack);
        member.setUrl(url);
        member.setState((byte) 1);
        return member;
    }

    /**
     * 把队员排序并赋值
     */
    public void loadSortedMembers(final String userId, final String name, final String url, final String leaderId, final ResultCallback<List<TeamMember>> collback) {
        // Runs on a new thread and reports through collback on that thread;
        // GroupSession.currentGroup must be set before calling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TeamMember> List = new ArrayList<>();
                // Creates and stores this user's own entry on first use, then places it ahead of
                // the other members before sorting.
                if (GroupSession.currentGroup.getMyTeamMember() == null) {
                    GroupSession.currentGroup.setMyTeamMember(buildMember(userId, name, url));
                }
                List.add(GroupSession.currentGroup.getMyTeamMember());
                if (GroupSession.currentGroup.getTeamMembers() != null) {
                    List.addAll(GroupSession.currentGroup.getTeamMembers());
                }
                // Order is leader first, then this user, then higher state before lower: states 1
                // and 0 give -1, so the state-1 member comes first. An empty leaderId makes every
                // pair equal, and the stable sort keeps the own entry first followed by list
                // order. Both leaderId and userId must parse as integers.
                Collections.sort(List, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        TeamMember m1 = (TeamMember) o1;
                        TeamMember m2 = (TeamMember) o2;
                        return compareMembers(m1, m2);
                    }

                    private int compareMembers(TeamMember m1, TeamMember m2) {
                        if (!TextUtils.isEmpty(leaderId)) {
                            //队长放第一位
                            if (m1.getMemberId() == Integer.parseInt(leaderId) || m2.getMemberId() == Integer.parseInt(leaderId)) {
                                if (m1.getMemberId() == Integer.parseInt(leaderId)) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            } else if (m1.getMemberId() == Integer.parseInt(userId) || m2.getMemberId() == Integer.parseInt(userId)) {
                                //自己的放第二位
                                if (m1.getMemberId() == Integer.parseInt(userId)) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            } else {
                                return m2.getState() - m1.getState();
                            }
                        } else {
                            return 0;
                        }
                    }
                });
                collback.onSuccess(List);
            }
        }).start();
    }

    /**
     * 更新队员状态
     */
    public void updateMemberState(CommonAnswer answer) {
        // Only the first member in teamMembers with the answer's id is updated; the own entry kept
        // apart from that list is not touched, and an unknown id changes nothing.
        if (GroupSession.currentGroup != null && GroupSession.currentGroup.getTeamMembers() != null) {
            for (int i = 0; i < GroupSession.currentGroup.getTeamMembers().size(); i++) {
                if (GroupSession.currentGroup.getTeamMembers().get(i).getMemberId() == answer.getId()) {
                    GroupSession.currentGroup.getTeamMembers().get(i).setState(answer.getOnOrOffLine());
                    return;
                }
            }
        }
    }

    /**
     * 查询要匹配的位置点是商城还是某个室内地图的点
     */
    public void queryTip(TeamInfoPack infoPack, final ResultCallback<Tip> callback) {
        // isMall stays true unless the flag is 1 and the indoor provider's building id is not
        // contained in the title.
        boolean isMall = true;
        MapSwitcher mapSwitcher = CoreApp.getInstance().getMapHelper();
        if (mapSwitcher != null && infoPack.getFlag() == 1) {
            IndoorMapManager indoorMap = mapSwitcher.getZhishiProvider();
            if (indoorMap != null) {
                String id = indoorMap.getBuildingId();//匹配室内地图Id和服务返回Id
                if (!infoPack.getTitle().contains(id)) {
                    isMall = false;
                } else {
                    isMall = true;
                }
            }
        }

        if (!isMall) {
            // For a building that does not match, the tip is built straight from the title.
            callback.onSuccess(MallUtils.tipForMall(infoPack.getTitle()));
        } else {
            //按Flag判断
            byte flag = infoPack.getFlag();
            String title = infoPack.getTitle();
            // Without a map switcher the method returns without calling the callback; flags other
            // than 0 and 1 also produce no callback.
            if (mapSwitcher == null) {
                return;
            }
            // Flag 0 geocodes the title through AMap and falls back to the packet's own point when
            // no AMap provider exists.
            if (flag == 0) {//Flag为零
                MapManager amapManager = mapSwitcher.getGaodeProvider();
                if (amapManager == null) {
                    callback.onSuccess(MallUtils.tipFromNavPoint(infoPack));
                    return;
                }
                amapManager.geocode(title, callback);
            } else if (flag == 1) {//Flag为1
                // Flag 1 searches the current indoor map's floor POIs for the title and answers
                // with the first hit; a null or empty result sends nothing.
                IndoorMapManager indoorManager = mapSwitcher.getZhishiProvider();
                if (indoorManager == null || indoorManager.getCurrentMap() == null) {
                    callback.onSuccess(MallUtils.tipFromNavPoint(infoPack));
                    return;
                }
                indoorManager.getCurrentMap().searchFloorPoi(title, new MapCallback.DataCallback<BRTPoiEntity>() {
                    @Override
                    public void onResult(List<BRTPoiEntity> results) {
                        if (results != null && results.size() > 0 && callback != null) {
                            BRTPoiEntity bean = results.get(0);
                            Tip tip = MallUtils.tipFromBrtPoiLatLng(bean);
                            callback.onSuccess(tip);
                        }
                    }
                });
            }
        }
    }

    /**
     * 将经纬度换算成浮点数
     */
    public double[] toLatLngArray(int longtitude, int latitude) {
        // Inputs are degrees times one million, and zero in either means no fix and gives null.
        // Example: 121473701 and 31230416 become 121.473701 and 31.230416, returned longitude
        // first.
        if (latitude == 0 || longtitude == 0) {
            return null;
        }
        double latArray = latitude / 1e6;
        double lngArray = longtitude / 1e6;
        return new double[]{lngArray, latArray};
    }

    /**
     * 根据坐标返回经纬度浮点数
     */
    public double[] toCoordinates(MemberLocationInPack pack) {
        // X is passed as longitude and Y as latitude.
        return toLatLngArray(pack.getXcoor(), pack.getYcoor());
    }

    /**
     * 将原始坐标转换为Latlng
     */
    public GeoPoint toGeoLatLng(double[] coor) {
        // coor[0] is longitude and coor[1] latitude, the order toLatLngArray returns.
        return CoordinateUtils.wgs84ToGcj02(coor[0], coor[1]);
    }

    public GeoPoint toGeoPoint(MemberLocationInPack pack) {
        // Null when the packet carries a zero coordinate.
        double[] coor = toCoordinates(pack);
        if (coor == null) {
            return null;
        }
        GeoPoint latlng = toGeoLatLng(coor);
        return latlng;
    }
}

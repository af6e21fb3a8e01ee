/*
 * Guides the user along an indoor route already planned on the map and drives the hand-off back to
 * the route page. Each location callback ends in refreshNavigation, which keeps the last fix,
 * marks the passed route, updates the remaining metres and minutes, and shows and speaks the next
 * turn. readyToNavigate holds speech back while the parking hint scrolls, and markReadyToNavigate
 * replays the last fix once the scroll ends. Reaching the end, or tapping continue, sets arrived,
 * writes the next stage into NaviCache through nextStage and returns to the route page; arrived
 * then stops further updates.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.IndoorNaviEntity;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.view.AutoScrollTextView;

import map.zhishi.IndoorMapAdapter;
import map.zhishi.NavigationConstants;

/**
 * Indoor navigation page over the route that NavigationRoutsFragment planned. Each indoor fix moves
 * the passed part of the route, shows and speaks the next turn, and on arrival hands the next
 * NaviCache stage back to the route page.
 */
public class IndoorNavigationFragment extends BaseMapFragment {

    /**
     * 到达终点的距离(米)
     */
    private static final double ARRIVE_DISTANCE = 5;
    /**
     * 步行速度(米/分钟)
     */
    private static final int WALK_SPEED = 60;

    LinearLayout indoor_navi_bottom_hint;
    TextView tv_indoor_bottom_title_distance;
    TextView tv_indoor_bottom_title_time;
    TextView tv_indoor_bottom_content_foor;
    TextView tv_indoor_bottom_content_foor1;
    TextView tv_indoor_title;
    TextView tv_indoor_content;
    LinearLayout indoor_navi_title;
    ImageView indoor_navi_icon;
    TextView tv_continue;
    LinearLayout linear_bottom_title;
    LinearLayout linear_bottom_content;
    RelativeLayout relative_hint;
    AutoScrollTextView tv_notify;
    TextView tv_signal;

    /**
     * The host activity, cast in initData; all map access goes through it, so the host must be a
     * BaseMapActivity or the cast throws.
     */
    private BaseMapActivity mapActivity;
    private IndoorNaviEntity naviEntity;
    /**
     * 推荐车位的提示滚动结束前不播报
     */
    private boolean readyToNavigate = true;
    /**
     * Set on arrival or on continue and never cleared; after that refreshNavigation ignores fixes
     * and canExit lets back leave.
     */
    private boolean arrived = false;
    /**
     * The last accepted fix, replayed by markReadyToNavigate and updateNavigation so the hint
     * refreshes without waiting for a new fix.
     */
    private BRTLocalPoint lastPoint;
    /**
     * The last spoken hint with its metre counts removed. A hint equal to it is not spoken again,
     * and emptying it forces the next hint to be spoken.
     */
    private String lastHintText = "";

    /**
     * The bundle must hold the IndoorNaviEntity under "navi"; initData reads it and initView
     * dereferences it.
     */
    public static IndoorNavigationFragment newInstance(Bundle bundle) {
        IndoorNavigationFragment fragment = new IndoorNavigationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indoor_navigation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mapActivity = (BaseMapActivity) getActivity();
        naviEntity = (IndoorNaviEntity) getArguments().getSerializable("navi");
    }

    @Override
    protected void initView() {
        // Shows an empty title when the route has no end point.
        tv_indoor_title.setText(naviEntity.getEndPoint() == null ? "" : naviEntity.getEndPoint().getAddrName());
        tv_indoor_content.setText("开始导航");
        // 室内到室外可直接转到室外导航
        tv_continue.setVisibility(naviEntity.getType() == 2 ? View.VISIBLE : View.GONE);
        showRouteSummary();
        // 前往推荐车位时先滚动显示车位提示, 滚动结束后再开始播报
        if (naviEntity.isSecond() && mapActivity instanceof MainActivity) {
            // Speech stays off until markReadyToNavigate; fixes still update the screen meanwhile.
            readyToNavigate = false;
            relative_hint.setVisibility(View.VISIBLE);
            tv_notify.setText("已为您推荐车位 " + naviEntity.getContent());
            tv_notify.startScroll();
            ((MainActivity) mapActivity).showPBottomView();
            ((MainActivity) mapActivity).startHintScroll();
        } else {
            relative_hint.setVisibility(View.GONE);
        }
        if (mapActivity instanceof MainActivity) {
            ((MainActivity) mapActivity).showParkImage();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private IndoorMapAdapter getIndoorMap() {
        return mapActivity.getIndoorMap();
    }

    /**
     * 全程距离, 时间和起终点楼层
     */
    private void showRouteSummary() {
        BRTRouteResult route = getIndoorMap().getRouteResult();
        if (route == null) {
            return;
        }
        tv_indoor_bottom_title_distance.setText((int) route.length + "米");
        // Minutes round up and never go below 1. For 250 m, 250/60 = 4.17, shown as 5; for 30 m,
        // 0.5 gives 1; for 0 m, 0 is raised to 1.
        tv_indoor_bottom_title_time.setText("约" + Math.max(1, (int) Math.ceil(route.length / WALK_SPEED)) + "分钟");
        // Floor labels are filled only when both route ends are set; otherwise the views keep
        // their previous text.
        if (getIndoorMap().getStartPoint() != null && getIndoorMap().getEndPoint() != null) {
            tv_indoor_bottom_content_foor.setText(getIndoorMap().getFloorLabel(getIndoorMap().getStartPoint().getmBRTPoint().getFloorNumber()));
            tv_indoor_bottom_content_foor1.setText(getIndoorMap().getFloorLabel(getIndoorMap().getEndPoint().getmBRTPoint().getFloorNumber()));
        }
    }

    /**
     * 推荐车位的提示滚动结束
     */
    public void markReadyToNavigate() {
        readyToNavigate = true;
        // Replaying the last fix speaks the current hint at once: lastHintText is never set while
        // speech is off, so the hint counts as new.
        if (lastPoint != null) {
            refreshNavigation(lastPoint);
        }
    }

    /**
     * 点击车位提示: 收起提示并开始导航
     */
    public void onParkHintClick() {
        if (mapActivity instanceof MainActivity) {
            ((MainActivity) mapActivity).hidePBottomView();
        }
        relative_hint.setVisibility(View.GONE);
        markReadyToNavigate();
    }

    /**
     * 回到当前室内位置
     */
    public void startIndoorLocating() {
        // Only clears the indoor map's cache; nothing else changes here.
        getIndoorMap().clearCache();
    }

    /**
     * 返回键: 导航中回到路线页面
     */
    public boolean canExit() {
        // If not yet arrived and the route page sits directly below in fragmentStack, back returns
        // to it, and false tells the caller not to leave. In every other case, true lets the
        // normal back action run.
        if (!arrived && mapActivity.fragmentStack.size() > 1
                && mapActivity.fragmentStack.get(mapActivity.fragmentStack.size() - 2) instanceof NavigationRoutsFragment) {
            mapActivity.backToRoutes();
            return false;
        }
        return true;
    }

    /**
     * 切换楼层后按最近的定位重新提示
     */
    public void updateNavigation(boolean isJumpFloor) {
        if (isJumpFloor) {
            // After a floor jump the same hint is spoken again, because clearing lastHintText
            // makes any key new.
            lastHintText = "";
        }
        if (lastPoint != null) {
            refreshNavigation(lastPoint);
        }
    }

    public void onLocationRefresh(BRTLocationManager manager, BRTLocalPoint point, boolean isFirstLocation, boolean isRouteLocated) {
        refreshNavigation(point);
    }

    @Override
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint point, boolean isFirstLocation, boolean isRouteLocated) {
        refreshNavigation(point);
    }

    @Override
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint point, boolean isFirstLocation) {
        refreshNavigation(point);
    }

    /**
     * A rotation of -1000.0 is ignored, as is any rotation while the map view is null.
     */
    public void onDeviceRotation(BRTLocationManager manager, double rotation) {
        if (rotation != -1000.0 && getIndoorMap().getMapView() != null) {
            getIndoorMap().getMapView().processDeviceRotation(rotation);
        }
    }

    /**
     * 根据当前位置刷新导航提示, 到达终点时结束
     */
    private synchronized void refreshNavigation(BRTLocalPoint localPoint) {
        // 页面未初始化时忽略定位
        if (mapActivity == null) {
            return;
        }
        // The method is synchronized on the fragment, so fixes from the several callbacks are
        // handled one at a time and lastPoint, arrived and lastHintText stay consistent.
        BRTRouteResult route = getIndoorMap().getRouteResult();
        // A null fix, a finished guide, a destroyed view or a missing route leaves every field
        // untouched, lastPoint included.
        if (localPoint == null || arrived || viewDestroyed || route == null) {
            return;
        }
        lastPoint = localPoint;
        // Any accepted fix hides the weak-signal notice that onLocationError shows.
        tv_signal.setVisibility(View.GONE);
        BRTPoint point = BRTPoint.from(localPoint);
        getIndoorMap().showRoutePassed(point);
        double remain = route.distanceToRouteEnd(point);
        // Arrival is judged by the distance left along the route, not in a straight line: with 4.2
        // m left, at or below the ARRIVE_DISTANCE of 5, the guide ends.
        if (remain <= ARRIVE_DISTANCE) {
            onArrived();
            return;
        }
        tv_indoor_bottom_title_distance.setText((int) remain + "米");
        // Same rounding as the summary: 130 m left gives 130/60 = 2.17, shown as 3 minutes.
        tv_indoor_bottom_title_time.setText("约" + Math.max(1, (int) Math.ceil(remain / WALK_SPEED)) + "分钟");
        BRTRoutePart part = route.getNearestRoutePart(point);
        // Without a nearest part or hint, distance and time are updated but the turn text and icon
        // keep their last values.
        if (part == null) {
            return;
        }
        BRTDirectionalHint hint = part.getDirectionalHintForLocationFromHints(point, part.getRouteDirectionalHint());
        if (hint == null) {
            return;
        }
        String text;
        int icon;
        // This is the last hint of this floor's part and another part follows, so the text points
        // to the next part's floor with the first direction icon; the value from calcAngle is
        // shown as metres.
        if (hint.getNextHint() == null && part.getNextPart() != null) {
            // 本层路线的最后一段: 提示换层
            text = "前方" + (int) getIndoorMap().calcAngle(hint, point) + "米请前往"
                    + getIndoorMap().getFloorLabel(part.getNextPart().getFloorInfo().getFloorNumber()) + "层";
            icon = NavigationConstants.DIRECTION_ICONS[0];
        } else {
            BRTDirectionalHint next = hint.getNextHint() == null ? hint : hint.getNextHint();
            // A direction string missing from DIRECTION_TEXTS gives indexOf -1, which max turns
            // into 0, so the first text and icon are used instead of throwing.
            int index = Math.max(0, Arrays.asList(NavigationConstants.DIRECTION_TEXTS).indexOf(next.getDirectionString()));
            // With no next hint at all, the text counts metres to the route end instead of to a
            // turn.
            text = hint.getNextHint() == null ? "前方" + (int) remain + "米到达终点"
                    : "前方" + (int) getIndoorMap().calcAngle(hint, point) + "米" + NavigationConstants.DIRECTION_TEXTS[index];
            icon = NavigationConstants.DIRECTION_ICONS[index];
        }
        tv_indoor_content.setText(text);
        indoor_navi_icon.setImageResource(icon);
        // 同一段路只播报一次
        String hintKey = text.replaceAll("[0-9]+米", "");
        // While speech is off, the text is shown but neither spoken nor recorded.
        if (readyToNavigate && !hintKey.equals(lastHintText)) {
            lastHintText = hintKey;
            CoreApp.getInstance().getMapManager().speak(text);
        }
    }

    /**
     * 到达终点: 记下下一个导航阶段, 回到路线页面继续
     */
    private void onArrived() {
        // arrived is set first so that fixes coming in during the hand-off are dropped.
        arrived = true;
        tv_indoor_content.setText("已到达目的地附近");
        CoreApp.getInstance().getMapManager().speak("已到达目的地附近,本次导航结束");
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        if (naviCache != null) {
            // With arrived true, stage 0 with navi type 2 and traType 1 gives 9 + 1 = 10.
            naviCache.setNaviStage(nextStage(naviCache, naviEntity.getTraType(), true));
        }
        mapActivity.returnToRoutes(true);
    }

    /**
     * 室外->室内: 到达推荐车位后步行去终点(6), 到达终点后结束(13);
     * 室内->室外: 到达出口后开始室外导航(驾车10, 步行12), 手动转出时重新规划(9, 11)
     */
    static int nextStage(NaviCache naviCache, int traType, boolean arrived) {
        // Traces: stage 0 with naviType 2 gives 9 for traType 1, or 11 otherwise, plus 1 when
        // arrived, so 10 or 12 on arrival. Stage 0 with any other naviType gives 13. Stage 1 or 2
        // gives 6 when a second indoor start exists, else 13. Any other stage gives 13.
        switch (naviCache.getNaviStage()) {
            case 0:
                return naviCache.getNaviType() == 2 ? (traType == 1 ? 9 : 11) + (arrived ? 1 : 0) : 13;
            case 1:
            case 2:
                return naviCache.getSecondIndoorStart() == null ? 13 : 6;
            default:
                return 13;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                // 不走完室内路线, 直接转到室外导航
                NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
                if (naviCache != null) {
                    // With arrived false the outdoor stage is not incremented: stage 0 with
                    // naviType 2 and traType 2 gives 11.
                    naviCache.setNaviStage(nextStage(naviCache, naviEntity.getTraType(), false));
                }
                // Setting arrived stops later fixes from speaking or triggering onArrived after
                // leaving.
                arrived = true;
                mapActivity.returnToRoutes(false);
                break;
            case R.id.image_back:
            case R.id.linear_indoor_close:
                // The back buttons go through canExit first, which may return to the route page
                // instead of leaving.
                if (canExit()) {
                    mapActivity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the parking views that initView showed on MainActivity before the base teardown
        // runs.
        if (mapActivity instanceof MainActivity) {
            ((MainActivity) mapActivity).hidePBottomView();
            ((MainActivity) mapActivity).hideParkImage();
        }
        super.onDestroyView();
    }

    @Override
    public void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint point) {
        // The notice stays until the next accepted fix hides it.
        if (!viewDestroyed) {
            tv_signal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFloorSwitched(BRTFloorInfo floorInfo) {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onEventReceived(Object event) {

    }

    @Override
    public void onFloorChanged(BRTMapView mapView, BRTFloorInfo floorInfo) {

    }
}

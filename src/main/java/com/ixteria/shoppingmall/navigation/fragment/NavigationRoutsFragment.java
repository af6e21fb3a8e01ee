package com.ixteria.shoppingmall.navigation.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.AMapNaviPath;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorNaviEntity;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.indoor.IndoorNaviHelper;
import com.ixteria.shoppingmall.navigation.location.NavActionListener;
import com.ixteria.shoppingmall.navigation.presenter.RoutePresenter;
import com.ixteria.shoppingmall.navigation.ui.WalkRouteCalculateActivity;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ViewAnimations;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.NavBottomView;
import com.ixteria.shoppingmall.view.PointSwitchView;

import ralvidor.RalvidorManager;

import java.util.List;
import java.util.Map;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.Tip;
import map.entity.ZCBRTPoint;
import map.gaode.NaviManager;
import map.zhishi.IndoorMapAdapter;

/**
 * Acts as the page's click handler, the presenter's NearbyView, the PointSwitchView waypoint
 * listener and the AMap RouteCallback. The presenter comes from createRoutePresenter, and every
 * use casts it back to RoutePresenter, so an override of that factory must still return a
 * RoutePresenter.
 */
public class NavigationRoutsFragment extends BaseMapFragment implements View.OnClickListener, NavigationContract.NearbyView, PointSwitchView.WayPointListener, NaviManager.RouteCallback {
    @BindView(R.id.relative_center)
    RelativeLayout relative_center;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;
    @BindView(R.id.stub_point_title)
    ViewStub mStubPointTitle;
    @BindView(R.id.view_bottom)
    NavBottomView view_bottom;
    @BindView(R.id.image_traffic)
    ImageView image_traffic;
    @BindView(R.id.tv_expire_date)
    TextView tv_expire_date;
    @BindView(R.id.tv_indoor_foor)
    TextView tv_indoor_foor;
    /**
     * Null until initPointTitle inflates the point-title stub. While it is null, getRoutePlanType
     * falls back to myLocationTip and destTip. After inflation it holds the live start, end and
     * waypoint tips.
     */
    private PointSwitchView pointSwitchView;
    private LinearLayout pointTitleLayout;
    private LinearLayout switchLayout;
    private Bundle arguments;
    private MainActivity mainActivity;
    private LinearLayout travelLayout;

    /**
     * Set by the driving and walking buttons before onTravelModeClick runs. resolveIndoorNaviType
     * and syncTravelModeFromStage read it so that the button choice wins over the distance or
     * stage default, and they reset it. A successful indoor solve also resets it.
     */
    private boolean travelModeChanged = false;
    /**
     * Cleared when swapStartAndEnd starts a plan, so a second swap is ignored until a route
     * callback, a failure path or a same-point rejection sets it back to true.
     */
    private boolean routeReady = true;
    private Handler handler = new Handler();
    private IndoorMapAdapter indoorMapManager = null;
    /**
     * startIconRes is the bitmap drawn for indoor markers in addIndoorMarker; endIconRes is the
     * outdoor destination marker on the AMap layer.
     */
    private int startIconRes = R.mipmap.car_icon_rob;
    private int endIconRes = R.mipmap.outdoor_icon_dot;
    private Tip destTip;          // Destination from search fragment
    private Tip myLocationTip;    // Current GPS/departure tip

    /**
     * Copied from mainActivity.mapVisibility in initView and compared with 2 in onDestroy.
     */
    private int fromMode = 0;
    /**
     * Created with three slots when the stub is inflated: index 0 is the cycling view, 1 is
     * driving and 2 is walking. The value of travelModeIndex therefore doubles as an index into
     * this array.
     */
    private TextView[] travelModeViews = null;
    private boolean pointTitleShown = false;

    // ===== Layout offsets =====
    private int expandedOffset = 0;
    /**
     * expandedOffset and collapsedOffset are the point-title heights plus 30, measured by the
     * layout listener in initPointTitle with the travel row shown and with it hidden. A value of 0
     * means not yet measured, and updateTopOffset then applies nothing.
     */
    private int collapsedOffset = 0;
    /**
     * The selected travel button: 1 is driving and 2 is walking. It starts at 0, the cycling slot,
     * so the first selectCarMode or selectWalkMode deselects travelModeViews[0].
     */
    private int travelModeIndex = 0;
    /**
     * When false, the next onIndoorTipsLoaded only stores the inlet and outlet tips and re-arms
     * the flag. showCachedRoute clears it because the outdoor path is already drawn and only the
     * inlet data needs refreshing.
     */
    private boolean routeCalcReady = true;

    private MapSwitcher mapController;
    /**
     * The outdoor mode passed to presenter.startNavigation. selectCarMode, selectWalkMode,
     * onTravelModeClick and onRouteModeChanged change it; syncTravelModeFromStage leaves it alone.
     */
    private int travelMode; // 1=driving, 2=walking

    /**
     * Set by startNavigation for plan type 2. Once the indoor leg is solved, checkStartIndoorNavi
     * sees it and opens the indoor navigation page; startNaviPage clears it.
     */
    boolean waitingIndoorNavi = false;

    /**
     * Cached result of the inlet lookup. loadEntrance and loadExit reuse it instead of querying
     * again, so clearRouteData and refreshAfterPointChange null it whenever the endpoints change.
     * carTotal holds the latest totals delivered to onCarTotalLoaded.
     */
    private NearbyInletAndOutletEntity nearbyEntrance = null;
    private CarTotalEntity carTotal = null;
    /**
     * Summary text built by buildRouteSummary and spoken by playNaviVoice. planIndoorRoute resets
     * it to empty, so the next solved route rebuilds it instead of reusing the old length.
     */
    private String routeDistanceText;

    // ===== Route calculation callback =====
    private BRTMapRouteManager.BRTRouteManagerListener routeListener = new BRTMapRouteManager.BRTRouteManagerListener() {
        // Both callbacks do their UI work through handler.post, the Handler created with the
        // fragment. Each checks destroyed inside the posted Runnable, because the fragment may be
        // gone by the time the solve returns.
        @Override
        public void didSolveRouteWithResult(BRTMapRouteManager routeManager, final BRTRouteResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner and routeReady are reset before the destroyed check, so a late
                    // result after destruction still leaves the loading state consistent.
                    dismissLoading();
                    routeReady = true;
                    if (destroyed) return;
                    travelModeChanged = false;
                    mainActivity.clearRouteState();
                    showRouteResult(result);
                    // Start and end are read back from the indoor map, not from pointSwitchView.
                    // For a mixed route the bottom view therefore shows the leg actually solved,
                    // for example from the mall inlet to the shop.
                    updateRouteView(MallUtils.tipFromBrtPoint(getIndoorMap().getStartPoint().getmBRTPoint()),
                            MallUtils.tipFromBrtPoint(getIndoorMap().getEndPoint().getmBRTPoint()),
                            true);
                    // May open the indoor navigation page at once, when navigation was already
                    // requested or the NaviCache is in stage 2, 4, 6 or 8.
                    checkStartIndoorNavi();
                }
            });
        }

        @Override
        public void didFailSolveRouteWithError(BRTMapRouteManager routeManager, BRTMapRouteManager.BRTRouteException exception) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    if (destroyed) return;
                    routeReady = true;
                    // Clears any partial route and the car-space label, so no stale path stays on
                    // the map after a failed solve.
                    getIndoorMap().clearRoute();
                    tv_indoor_foor.setVisibility(View.GONE);
                    // When the solve used car mode (indoorNaviType 1), the toast asks the user to
                    // switch to walking; any other type gets the generic failure text.
                    String errorMsg = indoorNaviType == 1 ? "起终点暂无驾车路线,请切换至步行!" : "线路规划失败!";
                    ToastHelper.getInstance().showToast(mainActivity, errorMsg);
                }
            });
        }
    };

    // ===== Indoor route points =====
    private Tip indoorInletTip = null;
    /**
     * indoorInletTip (element 0) and outletTip (element 1) come from onIndoorTipsLoaded. Outdoor
     * legs start or end at outletTip, and indoor legs at indoorInletTip. buildNaviCache copies
     * both into the NaviCache, and clearRouteData clears them.
     */
    private Tip outletTip = null;
    /**
     * The last pair handed to the indoor planner by planIndoorRoute. onMapReleased re-plans with
     * it, and clearRouteData nulls both.
     */
    ZCBRTPoint startPoint;
    ZCBRTPoint endPoint;

    /**
     * drivingPaths and routeIndexes are parallel: routeIndexes[i] is the route id for
     * drivingPaths.get(i), and onRoutesCalculated stores both in driving mode. walkPath and
     * walkRouteIndex hold the single walking path. Non-null values let showCachedRoute redisplay a
     * route without a new request.
     */
    private List<AMapNaviPath> drivingPaths = null;
    private int[] routeIndexes;
    private AMapNaviPath walkPath = null;
    private int walkRouteIndex;
    /**
     * Latest outdoor location from onLocationUpdate(LatLng). onFloorChanged moves the indoor map
     * to it once and then nulls it.
     */
    LatLng pendingLatLng;
    private boolean destroyed = false;

    // ===== Route request stage =====
    private static final int STAGE_INDOOR_CLICK_OPEN_DRAWER = 56;
    private static final int STAGE_ROUTE_OUTDOOR_INDOOR = 55;
    private static final int STAGE_ROUTE_INDOOR_SWITCH = 58;

    /**
     * Records which map (outdoor or indoor) the start or end click came from, so onMapReleased
     * knows how to restore the map after search. hidePointTitle resets it to the drawer value,
     * whose branch calls backToPoi.
     */
    private int pendingRouteStage = STAGE_INDOOR_CLICK_OPEN_DRAWER;
    /**
     * Which endpoint onPointPicked replaces: 0 is the start and 2 is the end. Any other value
     * makes onPointPicked only clear route data.
     */
    private int pendingAction; // 0: start point, 2: end point

    /**
     * Top map padding passed to mainActivity.setMapPadding. -1 is the value used when no point
     * title is shown.
     */
    private int topOffset = -1;
    private int bottomViewHeight;
    private int indoorNaviType = 0; // 0=walk, 1=car
    /**
     * Indoor map angle saved in onPause. addIndoorMarker applies it once and then resets it to 0,
     * and onNaviStageBack rotates back to it for indoor-only routes.
     */
    private double mapRotation = 0;
    /**
     * Handed back to DialogManager on every show call together with the new content, and replaced
     * by whatever DialogManager returns.
     */
    private Dialog dialog = null;

    @Override
    protected BasePresenter createPresenter() {
        return createRoutePresenter();
    }

    /**
     * Returns this so the fragment can be created and configured in one expression. initView reads
     * "obj" and "poiMode" from the bundle and closes the page when "obj" is missing.
     */
    public NavigationRoutsFragment withArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_natigation_search_poi;
    }

    @Override
    @OnClick({R.id.image_back, R.id.tv_travel_driving, R.id.tv_travel_walking, R.id.image_switch, R.id.image_point_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                mainActivity.onBackPressed();
                break;
            case R.id.image_point_back:
                // Modes 24 and 25 enter routing directly, because handleIndoorEntry and
                // showOutdoorStage call navigateHere for them. There is no POI view to return to,
                // so the fragment is left instead.
                if (24 == arguments.getInt("poiMode") || 25 == arguments.getInt("poiMode")) {
                    mainActivity.onBackPressed();
                } else {
                    backToPoi();
                }
                break;
            case R.id.image_switch:
                swapStartAndEnd();
                break;
            case R.id.tv_travel_driving:
                // The flag must be set before onTravelModeClick, so that resolveIndoorNaviType,
                // reached from there, uses the clicked mode instead of the distance rule.
                travelModeChanged = true;
                onTravelModeClick(1);
                //切换路线规划之后自动刷新
                refreshRoute();
                break;
            case R.id.tv_travel_walking:
                travelModeChanged = true;
                onTravelModeClick(2);
                //切换路线规划之后自动刷新
                refreshRoute();
                break;
            default:
                break;
        }
    }

    /**
     * Hide point title layout with state reset
     */
    private void hidePointTitle() {
        // Resetting the stage means a later onMapReleased falls into the backToPoi branch.
        pointTitleShown = false;
        pendingRouteStage = STAGE_INDOOR_CLICK_OPEN_DRAWER;

        if (pointTitleLayout != null) {
            ViewAnimations.hideWithSlide(pointTitleLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide-out finishes, the travel row is made visible again so the
                    // next initPointTitle shows the expanded layout, and the top padding returns
                    // to -1.
                    pointTitleLayout.setVisibility(View.GONE);
                    setTravelLayoutVisibility(View.VISIBLE);
                    if (mStubPointTitle != null) {
                        mStubPointTitle.setVisibility(View.GONE);
                    }
                    // Reset map padding
                    setBottomOffsets(-1, bottomViewHeight);
                }
            });
        }
    }

    /**
     * Swap start and end points
     */
    private void swapStartAndEnd() {
        // Ignored while a plan is running or when a tip is missing; checkMissingTips shows the
        // dialog for the missing tip. routeReady stays false until a route callback or a failure
        // path sets it back.
        if (!routeReady || checkMissingTips()) return;

        routeReady = false;

        //交换之前进行数据重置
        clearRouteData();

        // The earlier clearRouteData call matters here. Without it, leftover cached paths or a
        // NaviCache would make planRoute redraw the old direction or follow a stale stage instead
        // of requesting the swapped route.
        pointSwitchView.swapTips();
        clearSwitchState();
        setTravelLayoutVisibility(View.VISIBLE);

        // animate false makes updateRouteView show the presenter's straight distance while the new
        // plan is pending.
        updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), false);

        //数据重置保证了赋值可以走一次请求
        planRoute();
    }

    /**
     * Show bottom info with measured distance
     */
    private void showBottomInfo(Tip endTip, double distance) {
        // The bottom view changes size with its content, so its height is measured again to keep
        // the map's bottom padding in step.
        view_bottom.updateTip(endTip, distance);
        observeBottomHeight();
    }

    /**
     * 刷新路由
     */
    public void refreshRoute() {
        // The animate flag is hasRoute(), so the bottom view animates only when a path for the
        // selected mode is already cached; otherwise it shows the straight distance.
        updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), hasRoute());
    }

    /**
     * Route planned update bottom navigation view
     */
    public void updateRouteView(Tip startTip, Tip endTip, boolean animate) {
        // A null start means the page is in POI view rather than routing, and only then is the
        // welfare POI block shown.
        if (null == startTip) {
            view_bottom.setIsShowMapFuliPoi(true);
        } else {
            view_bottom.setIsShowMapFuliPoi(false);
        }

        // The plan type comes from the tips in pointSwitchView, or from myLocationTip and destTip
        // before the title is inflated.
        view_bottom.updateNaviMode(startTip, endTip, travelModeIndex, animate, getRoutePlanType());

        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();

        // While indoor navigation is awaited with a stage-0 cache, the indoor/outdoor switch is
        // enabled and the travel row hidden. Any nonzero stage hides the switch instead.
        if (waitingIndoorNavi && naviCache != null && naviCache.getNaviStage() == 0) {
            view_bottom.enableSwitch(true);
            setTravelLayoutVisibility(View.GONE);
        }

        if (naviCache != null && naviCache.getNaviStage() != 0) {
            view_bottom.hideSwitch();
        }

        // Without animation, the bottom view shows the presenter's straight distance between the
        // tips. With animation, or with no end, only the height is measured again.
        if (!animate && endTip != null) {
            showBottomInfo(endTip, ((RoutePresenter) presenter).measureDistance(startTip, endTip));
        } else {
            observeBottomHeight();
        }
    }

    /**
     * Show route result distance
     */
    public void showRouteResult(BRTRouteResult result) {
        // Existing routeDistanceText wins over the result: a summary is built only when the text
        // is empty and a result is given. showRouteResult(null) redisplays the saved text, and
        // when both are empty nothing changes.
        if (result != null && TextUtils.isEmpty(routeDistanceText)) {
            view_bottom.showSinglePathText(buildRouteSummary(result));
            observeBottomHeight();
        } else if (!TextUtils.isEmpty(routeDistanceText)) {
            view_bottom.showSinglePathText(routeDistanceText);
            observeBottomHeight();
        }
    }

    /**
     * 清空bottomView的switch状态
     */
    public void clearSwitchState() {
        view_bottom.setSwitchState(false);
    }

    /**
     * Show loading state
     */
    private void showRouteLoading() {
        showProgress("开始线路规划");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Setup that does not depend on the arguments: the status bar, the traffic toggle turned
        // off and the bottom view's action listener.
        setStatusBarResource(R.drawable.home_title);
        image_traffic.setSelected(false);

        view_bottom.setNavActionListener(navActionListener);

        // The center block appears after a one-second delay. The null check covers the view being
        // unbound if the fragment is gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != relative_center) {
                    relative_center.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);


        // Clearing the search text opens the search fragment, creating it on first use; tapping
        // search just goes back.
        et_search.setClearListener(new ClearableEditTextWithIcon.OnDeleteIconClickListener() {
            @Override
            public void onDeleteClick() {
                if (mainActivity != null) {
                    if (mainActivity.searchFragment == null) {
                        mainActivity.initSearchFragment();
                    }
                    mainActivity.showSearchFragment(R.id.fragment_container);
                }
            }

            @Override
            public void onSearchClick() {
                mainActivity.onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        // The page only works inside MainActivity, which supplies the map controller, indoor map,
        // fragment stack and padding; any other host is closed.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mapController = mainActivity.getMapHelper();

        } else {
            getActivity().onBackPressed();
            return;
        }

        arguments = getArguments();
        if (arguments == null) {
            ToastHelper.getInstance().showToast(mainActivity, "参数异常.");
            mainActivity.onBackPressed();
            return;
        }
        // The outdoor map is cleared here, before the destination is checked, and again after the
        // navigation event, so no markers from the previous page remain.
        mapController.reset();
        //获取目的地
        destTip = (Tip) arguments.getSerializable("obj");
        // Without a destination the page shows a toast and closes.
        if (destTip == null) {
            ToastHelper.getInstance().showToast(mainActivity, "请选择有效的地点.");
            mainActivity.onBackPressed();
            return;
        }
        showFuliPoi(destTip);
        // Saved so onDestroy can hide the map again when it was in mode 2 as this page opened.
        fromMode = mainActivity.mapVisibility;
        mainActivity.onNavigationEvent(View.VISIBLE, "onChooisePoiResult-" + destTip.getAction_type());
        mapController.reset();
        // Requests car-space totals when the indoor building matches the id that syncIndoorStore
        // checks.
        syncIndoorStore();

        //福利超市失效时间
        if (!TextUtils.isEmpty(destTip.getExpireDate())) {
            tv_expire_date.setText("失效时间：" + destTip.getExpireDate());
            tv_expire_date.setVisibility(View.VISIBLE);
        }

        // poiMode selects the opening layout: 3, 5 and 25 mark an outdoor destination, and 4, 6,
        // 21 and 24 an indoor one. Other modes show neither stage.
        switch (arguments.getInt("poiMode")) {
            case 3:
            case 5:
            case 25:
                showOutdoorStage(destTip);
                break;
            case 4:
            case 6:
            case 21:
            case 24:
                showIndoorStage();
                break;
            default:
                break;
        }
    }

    private void showFuliPoi(Tip tip) {
        // Only indoor tips (map type 0) are looked up. floorPoiMap is keyed first by floor number,
        // then by POI id, and a hit is passed to the bottom view.
        if (null != mainActivity.floorPoiMap && tip.getMap_type() == 0) {
            Map<String, MapFuliPoiBean> temp = mainActivity.floorPoiMap.get(tip.getFloorNumber());
            if (null != temp) {
                MapFuliPoiBean mapFuliPoiBean = temp.get(tip.getPoiID());
                if (null != mapFuliPoiBean) {
                    view_bottom.setFuliPoi(mapFuliPoiBean);
                }
            }
        }

    }

    /**
     * 点击返回POI页面的时候
     * 回填数据
     */
    public void backToPoi() {
        // Returns from routing to the POI view. It hides the title, drops all route state
        // including the NaviCache, restores destTip as the only endpoint, and redraws its marker
        // on the map that poiMode selects.
        hidePointTitle();
        clearRouteData();

        mapController.reset();

        tv_indoor_foor.setVisibility(View.GONE);

        if (pointSwitchView != null) {
            pointSwitchView.setEndpoints(null, destTip);
        }

        switch (arguments.getInt("poiMode")) {
            case 3:
            case 5:
            case 25:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                mapController.getGaodeProvider().addMarker(new com.amap.api.maps.model.LatLng(destTip.getLat(), destTip.getLng()), endIconRes, true);
                mapController.getGaodeProvider().moveToLocation(new com.amap.api.maps.model.LatLng(destTip.getLat(), destTip.getLng()));
                break;
            case 4:
            case 6:
            case 21:
            case 24:
                if (mapController.getMapType() == 1) {
                    mainActivity.switchToIndoor();
                }
                locateIndoorDest();
                break;
            default:
                break;
        }

        // 重新设置地图padding
        onMapLoaded();

        // onMapLoaded above has already re-applied the padding. The null start makes
        // updateRouteView show the POI layout with the straight distance.
        clearSwitchState();
        updateRouteView(null, destTip, false);
    }

    /**
     * 室外开启
     */
    private void showOutdoorStage(Tip endTip) {
        // Outdoor entry: the bottom view in state 0, the destination marker, then the current AMap
        // location saved as the start.
        showDefaultState(0);
        markDestination(true, endTip);
        saveMyLocation();
        //计算室外起点到终点的距离
        showBottomInfo(endTip, ((RoutePresenter) presenter).measureDistance(null, endTip));
        // Mode 25 goes straight on to route planning through navigateHere.
        if (25 == arguments.getInt("poiMode")) {
            navActionListener.navigateHere();
        }
    }

    /**
     * 室内开启
     */
    private void showIndoorStage() {
        // Indoor entry mirrors showOutdoorStage, but first switches the map indoors, clears the
        // activity's route state and moves to the destination, then shows the distance.
        showDefaultState(0);
        //默认进入选中的室内
        getIndoorMap().setRouteType(destTip.getFloorNumber());
        //关闭室外,开启室内
        mainActivity.switchToIndoor();
        //关闭底部出入口路线
        mainActivity.clearRouteState();
        //定位移动到室内选中地点
        handleIndoorEntry();
        //计算距离
        showBottomInfo(destTip, ((RoutePresenter) presenter).measureDistance(null, destTip));
    }

    private void handleIndoorEntry() {
        // Mode 24 plans at once; otherwise an analytics event is recorded and the map is centred
        // on the destination.
        if (24 == arguments.getInt("poiMode")) {
            navActionListener.navigateHere();
        } else {
            CoreApp.getInstance().recordEventWithDetail("122", "", "");

            locateIndoorDest();
        }
    }

    /**
     * 在指定位置填入图标
     *
     * @param hasMarker false时先清空地图
     */
    private void markDestination(boolean hasMarker, Tip endTip) {
        // Passing false clears the whole outdoor map before the marker is placed, as onMapReleased
        // does when no route is cached.
        if (!hasMarker) mapController.reset();
        if (mapController.getMapType() == 2) {
            mainActivity.switchToOutdoor();
        }
        com.amap.api.maps.model.LatLng latLnt = new com.amap.api.maps.model.LatLng(endTip.getLat(), endTip.getLng());
        mapController.getGaodeProvider().addMarker(latLnt, endIconRes, true);
        if (!TextUtils.isEmpty(endTip.getAddrName())) {
            et_search.setText(endTip.getAddrName());
            et_search.setSelection(endTip.getAddrName().length());
        }
    }

    /**
     * 保存出发点
     */
    private void saveMyLocation() {
        // The saved tip is named "我的位置", the name that initStartLocation and startNavigation
        // compare against. When AMap has no location, the previous myLocationTip is kept.
        com.amap.api.maps.model.LatLng latLng = mapController.getGaodeProvider().getCurrentLatLng();
        if (latLng != null) {
            myLocationTip = new Tip("我的位置", "", latLng.latitude, latLng.longitude);
        }
    }

    /**
     * 在室内地图上定位终点
     */
    private void locateIndoorDest() {
        // Does nothing until the indoor map is ready. The marker is drawn only when the
        // destination floor's overlay already exists; otherwise the overlay is added. While the
        // title is hidden, onFloorChanged also draws the marker when that floor is shown.
        if (getIndoorMap().isReady()) {
            mainActivity.prepareIndoorMap();
            // If floor name exists, directly use floor name
            if (!TextUtils.isEmpty(destTip.getFloorName())) {
                if (getIndoorMap().containsOverlay(destTip.getFloorName())) {
                    showIndoorMarker(destTip);
                } else {
                    getIndoorMap().addOverlay(destTip.getFloorName());
                }
            } else {
                if (getIndoorMap().containsOverlay(Integer.valueOf(destTip.getFloorNumber()))) {
                    showIndoorMarker(destTip);
                } else {
                    getIndoorMap().addOverlay(Integer.valueOf(destTip.getFloorNumber()));
                }
            }
        }
    }

    private void showIndoorMarker(Tip endTip) {
        addIndoorMarker(endTip, -1);
    }

    /**
     * 转换位置
     */
    private void addIndoorMarker(Tip endTip, int iconZIndex) {
        // Only one indoor marker is kept. The tip passes through MallUtils.convertCoord before the
        // map LatLng is built, and the saved rotation is applied once and then reset, so later
        // calls only zoom. iconZIndex is handed to the camera call; showIndoorMarker passes -1.
        getIndoorMap().clearMarkers();
        Tip tip = MallUtils.convertCoord(endTip);
        LatLng latLng = new LatLng(tip.getLat(), tip.getLng());
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), startIconRes);
        getIndoorMap().addMarker(latLng, "", bmp);
        /*固定当前的移动角度*/
        if (mapRotation != 0) {
            getIndoorMap().getMapView().moveCameraWithBearing(latLng, mapRotation, iconZIndex);
            mapRotation = 0;
        } else {
            //重置角度
            getIndoorMap().getMapView().moveCameraZoom(latLng, iconZIndex);
        }
    }

    private IndoorMapAdapter getIndoorMap() {
        // The adapter is fetched from MainActivity on first use and cached. If the activity
        // returns null, it is asked again on the next call.
        if (indoorMapManager == null) {
            indoorMapManager = mainActivity.getIndoorMap();
        }
        return indoorMapManager;
    }

    private void fillSearchText() {
        // Fill search field with destination
        if (!TextUtils.isEmpty(destTip.getAddrName())) {
            et_search.setText(destTip.getAddrName());
            et_search.setSelection(destTip.getAddrName().length());
        }
        // Replaces the center title with the search bar; the field stays clickable but not
        // focusable.
        linear_search.setVisibility(View.VISIBLE);
        tv_center.setVisibility(View.GONE);
        et_search.setClickable(true);
        et_search.setFocusable(false);
    }


    /**
     * 默认显示终点位置
     */
    private void showDefaultState(int state) {
        // Shared start for both entry stages: the bottom-view state, a height measurement and the
        // search text.
        view_bottom.showNaviState(state, destTip);
        observeBottomHeight();

        // Fill search field with destination
        fillSearchText();
    }

    protected RoutePresenter createRoutePresenter() {
        return new RoutePresenter();
    }

    /**
     * 初始化pointTitle
     */
    private void initPointTitle() {
        // The first call inflates the stub and wires its views. Later calls only re-show the stub
        // and slide the title in when it is hidden.
        if (pointSwitchView != null) {
            if (!pointTitleShown) {
                mStubPointTitle.setVisibility(View.VISIBLE);
                pointTitleShown = true;
                animateTitleIn();
            }
        } else {
            mStubPointTitle.inflate();
            travelModeViews = new TextView[3];
            pointSwitchView = (PointSwitchView) getView().findViewById(R.id.mPointTitleView);
            pointTitleLayout = (LinearLayout) getView().findViewById(R.id.relative_point_title);
            travelModeViews[0] = (TextView) getView().findViewById(R.id.tv_travel_cycling);
            travelModeViews[1] = (TextView) getView().findViewById(R.id.tv_travel_driving);
            travelModeViews[2] = (TextView) getView().findViewById(R.id.tv_travel_walking);
            travelLayout = (LinearLayout) getView().findViewById(R.id.linear_travel);
            pointSwitchView.setListener(this);
            // Measures the title once in each layout: with the travel row visible for
            // expandedOffset and hidden for collapsedOffset, each height plus 30. For example, a
            // 150 px title gives 180. Once both are non-zero, the listener removes itself on the
            // next layout pass.
            pointTitleLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int old_left, int old_top, int old_right, int old_bottom) {
                    if (expandedOffset != 0 && collapsedOffset != 0) {
                        pointTitleLayout.removeOnLayoutChangeListener(this);
                    } else {
                        // Height with travel mode shown
                        if (expandedOffset == 0 && travelLayout.getVisibility() == View.VISIBLE) {
                            expandedOffset = view.getHeight() + 30;
                            setBottomOffsets(expandedOffset, bottomViewHeight);
                        }
                        // Height with travel mode hidden
                        if (collapsedOffset == 0 && travelLayout.getVisibility() == View.GONE) {
                            collapsedOffset = view.getHeight() + 30;
                            setBottomOffsets(collapsedOffset, bottomViewHeight);
                        }
                    }
                }
            });
            for (int i = 0; i < travelModeViews.length; i++) {
                travelModeViews[i].setOnClickListener(this);
            }
            switchLayout = (LinearLayout) getView().findViewById(R.id.image_switch);
            switchLayout.setOnClickListener(this);
            getView().findViewById(R.id.image_point_back).setOnClickListener(this);
            // The third argument is true when the controller reports map type 2, the type for
            // which other methods call switchToOutdoor.
            if (mapController.getMapType() == 2) {
                pointSwitchView.setTips(myLocationTip, destTip, true);
            } else {
                pointSwitchView.setTips(myLocationTip, destTip, false);
            }

            // The swap control is shown only when both a start and a destination exist. Without a
            // location, myLocationTip is null and the control keeps its layout default.
            if (null != myLocationTip && null != destTip) {
                switchLayout.setVisibility(View.VISIBLE);
            }
            pointTitleShown = true;
            animateTitleIn();
        }
    }

    private void setTravelLayoutVisibility(int visibility) {
        // A null travel row (stub not yet inflated) or an unchanged visibility is skipped.
        if (travelLayout != null && travelLayout.getVisibility() != visibility) {
            travelLayout.setVisibility(visibility);
        }
    }

    /**
     * 根据起终点和出行方式确定室内导航类型(0步行,1驾车,-1待定)
     */
    private int resolveIndoorNaviType(Tip startTip, Tip endTip) {
        // Returns indoorNaviType (0 walk, 1 car, -1 pending) and may change the selected travel
        // button. type follows planRouteByType's meaning: 0 outdoor only, 1 outdoor start with an
        // indoor end, 2 the reverse, 3 indoor only.
        int type = MallUtils.compareMapType(startTip, endTip);
        double distance = 0;
        // After a button click, the chosen mode decides; otherwise the distance between the
        // outdoor tip and the mall decides.
        if (travelModeChanged) {//根据选中的出行方式来判断
            travelModeChanged = false;
            switch (type) {
                case 1:
                    if (travelModeIndex == 1) {
                        Tip gTip = pointSwitchView.getGoTip();
                        // An indoor end with category id 110601 sets car directly, category 0
                        // starts an asynchronous vote among nearby POIs, and any other category
                        // means walking.
                        if (gTip.getCategoryId() == 110601) {
                            indoorNaviType = 1;
                        } else {
                            indoorNaviType = -1;
                            if (gTip.getCategoryId() == 0) {
                                // The search result arrives later and overwrites indoorNaviType.
                                // The -1 set just above is what makes planRoute, when it is the
                                // caller, wait 2000 ms before planning. The final argument 10 is
                                // passed to searchNearbyPois unchanged.
                                getIndoorMap().searchNearbyPois(((RoutePresenter) presenter).toIndoorLatLng(gTip),
                                        gTip.getFloorNumber(), new MapCallback.DataCallback<BRTPoiEntity>() {
                                            @Override
                                            public void onResult(List<BRTPoiEntity> pois) {
                                                //周边的poi大多数是车位时按驾车规划
                                                if (pois != null && pois.size() > 0) {
                                                    int walkPoint = 0;
                                                    int carPoint = 0;
                                                    for (BRTPoiEntity poi : pois) {
                                                        if (poi.getCategoryId() == 110601) {
                                                            carPoint++;
                                                        } else {
                                                            walkPoint++;
                                                        }
                                                    }
                                                    // Ties go to car. For example, 3 POIs with category
                                                    // 110601 and 3 others give indoorNaviType 1, while 2
                                                    // and 3 give 0; a null or empty list gives 0.
                                                    if (carPoint >= walkPoint)
                                                        indoorNaviType = 1;
                                                    else indoorNaviType = 0;
                                                } else {
                                                    indoorNaviType = 0;
                                                }
                                            }
                                        }, 10);
                            } else {
                                indoorNaviType = 0;
                            }
                        }
                        distance = 0;
                        break;
                    }
                    // Reached when travelModeIndex is not 1, so both walking and the initial
                    // cycling slot give walking indoors.
                    indoorNaviType = 0;
                    distance = 0;
                    break;
                case 2:
                    // Same rule as case 1, but judged on the start tip, since here the start is
                    // the indoor end of the route.
                    if (travelModeIndex == 1) {
                        Tip sTip = pointSwitchView.getMyTip();
                        if (sTip.getCategoryId() == 110601) {
                            indoorNaviType = 1;
                        } else {
                            indoorNaviType = -1;
                            if (sTip.getCategoryId() == 0) {
                                getIndoorMap().searchNearbyPois(((RoutePresenter) presenter).toIndoorLatLng(sTip),
                                        sTip.getFloorNumber(), new MapCallback.DataCallback<BRTPoiEntity>() {
                                            @Override
                                            public void onResult(List<BRTPoiEntity> pois) {
                                                //周边的poi大多数是车位时按驾车规划
                                                if (pois != null && pois.size() > 0) {
                                                    int walkPoint = 0;
                                                    int carPoint = 0;
                                                    for (BRTPoiEntity poi : pois) {
                                                        if (poi.getCategoryId() == 110601) {
                                                            carPoint++;
                                                        } else {
                                                            walkPoint++;
                                                        }
                                                    }
                                                    if (carPoint >= walkPoint)
                                                        indoorNaviType = 1;
                                                    else indoorNaviType = 0;
                                                } else {
                                                    indoorNaviType = 0;
                                                }
                                            }
                                        }, 10);
                            } else {
                                indoorNaviType = 0;
                            }
                        }
                        distance = 0;
                        break;
                    }
                    indoorNaviType = 0;
                    distance = 0;
                    break;
                case 3:
                    distance = -1;
                    // Indoor-only: walking index 2 maps to 0 and driving index 1 to 1. Index 0
                    // stays 0 and goes on to selectWalkMode.
                    indoorNaviType = travelModeIndex == 2 ? 0 : travelModeIndex;
                    if (indoorNaviType == 1) {
                        selectCarMode();
                        distance = -1;
                        break;
                    }
                    selectWalkMode();
                    break;
                default:
                    break;
            }
        } else {
            // Distance mode runs only when both tips exist; otherwise distance stays 0 and neither
            // button is selected. The entrance is the centre point returned by
            // getIndoorDiscCenter.
            if (startTip != null && endTip != null) {
                //获得出入口Location
                Tip entrance = getIndoorMap().getIndoorDiscCenter();
                switch (type) {
                    case 0:
                        distance = ((RoutePresenter) presenter).measureDistance(startTip, endTip);
                        break;
                    case 1:
                        // For an indoor end, the distance is measured from the start to that
                        // centre. Above 1000, the same category and vote rule as above chooses the
                        // indoor type; otherwise the route is walked indoors.
                        distance = ((RoutePresenter) presenter).measureDistance(startTip, entrance);
                        if (distance > 1000) {
                            Tip gTip = pointSwitchView.getGoTip();
                            if (gTip.getCategoryId() == 110601) {
                                indoorNaviType = 1;
                            } else {
                                indoorNaviType = -1;
                                if (gTip.getCategoryId() == 0) {
                                    getIndoorMap().searchNearbyPois(((RoutePresenter) presenter).toIndoorLatLng(gTip),
                                            gTip.getFloorNumber(), new MapCallback.DataCallback<BRTPoiEntity>() {
                                                @Override
                                                public void onResult(List<BRTPoiEntity> pois) {
                                                    //周边的poi大多数是车位时按驾车规划
                                                    if (pois != null && pois.size() > 0) {
                                                        int walkPoint = 0;
                                                        int carPoint = 0;
                                                        for (BRTPoiEntity poi : pois) {
                                                            if (poi.getCategoryId() == 110601) {
                                                                carPoint++;
                                                            } else {
                                                                walkPoint++;
                                                            }
                                                        }
                                                        if (carPoint >= walkPoint)
                                                            indoorNaviType = 1;
                                                        else indoorNaviType = 0;
                                                    } else {
                                                        indoorNaviType = 0;
                                                    }
                                                }
                                            }, 10);
                                } else {
                                    indoorNaviType = 0;
                                }
                            }
                            break;
                        }
                        indoorNaviType = 0;
                        break;
                    case 2:
                        // For an indoor start, the distance is measured from the outdoor end to
                        // the centre, and the start tip's category decides.
                        distance = ((RoutePresenter) presenter).measureDistance(endTip, entrance);
                        if (distance > 1000) {
                            Tip sTip = pointSwitchView.getMyTip();
                            if (sTip.getCategoryId() == 110601) {
                                indoorNaviType = 1;
                            } else {
                                indoorNaviType = -1;
                                if (sTip.getCategoryId() == 0) {
                                    getIndoorMap().searchNearbyPois(((RoutePresenter) presenter).toIndoorLatLng(sTip),
                                            sTip.getFloorNumber(), new MapCallback.DataCallback<BRTPoiEntity>() {
                                                @Override
                                                public void onResult(List<BRTPoiEntity> pois) {
                                                    //周边的poi大多数是车位时按驾车规划
                                                    if (pois != null && pois.size() > 0) {
                                                        int walkPoint = 0;
                                                        int carPoint = 0;
                                                        for (BRTPoiEntity poi : pois) {
                                                            if (poi.getCategoryId() == 110601) {
                                                                carPoint++;
                                                            } else {
                                                                walkPoint++;
                                                            }
                                                        }
                                                        if (carPoint >= walkPoint)
                                                            indoorNaviType = 1;
                                                        else indoorNaviType = 0;
                                                    } else {
                                                        indoorNaviType = 0;
                                                    }
                                                }
                                            }, 10);
                                } else {
                                    indoorNaviType = 0;
                                }
                            }
                            break;
                        }
                        indoorNaviType = 0;
                        break;
                    case 3:
                        // Indoor-only routes are always walked in this branch; -1 keeps the
                        // selection below from running.
                        distance = -1;
                        indoorNaviType = 0;
                        selectWalkMode();
                        break;
                    default:
                        break;
                }
            }

            // For example, a start 2500 from the centre selects driving and 600 selects walking,
            // while 0 (missing tips) and -1 leave the buttons as they are. For type 0 the whole
            // start-to-end distance is compared with the same 1000.
            if (distance > 1000) {
                selectCarMode();
            } else if (distance > 0) {
                selectWalkMode();
            }
        }
        // Debug print of the plan type, distance and resulting indoor type to standard output.
        System.out.println(type + "==indoorNaviType====" + distance + "======" + indoorNaviType);
        return indoorNaviType;
    }

    // ===== Travel mode selection =====

    /**
     * 切换到驾车
     */
    private void selectCarMode() {
        // Changes nothing when driving is already selected. Otherwise it moves the selection from
        // the current view, including the initial cycling slot 0, and sets the outdoor travelMode
        // to match. selectWalkMode works the same way for index 2.
        if (travelModeIndex != 1) {
            travelModeViews[travelModeIndex].setSelected(false);
            travelModeIndex = 1;
            travelModeViews[travelModeIndex].setSelected(true);
            travelMode = 1;
        }
    }

    /**
     * 切换到步行
     */
    private void selectWalkMode() {
        if (travelModeIndex != 2) {
            travelModeViews[travelModeIndex].setSelected(false);
            travelModeIndex = 2;
            travelModeViews[travelModeIndex].setSelected(true);
            travelMode = 2;
        }
    }

    /**
     * 根据导航阶段切换出行方式
     */
    private void syncTravelModeFromStage() {
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        // Requires a NaviCache; planRoute calls this only on that branch. Stages 1 and 2 default
        // to car indoors and select the driving button, and stages 3 to 8 default to walking. A
        // pending button click overrides the default, with index 2 mapped to 0 and 1 to 1;
        // travelMode is left unchanged.
        switch (naviCache.getNaviStage()) {
            case 1:
            case 2:
                if (travelModeChanged) {
                    travelModeChanged = false;
                    indoorNaviType = travelModeIndex == 2 ? 0 : travelModeIndex;
                } else {
                    indoorNaviType = 1;
                    if (travelModeIndex != 1) {
                        travelModeViews[travelModeIndex].setSelected(false);
                        travelModeIndex = 1;
                        travelModeViews[travelModeIndex].setSelected(true);
                    }
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (travelModeChanged) {
                    travelModeChanged = false;
                    indoorNaviType = travelModeIndex == 2 ? 0 : travelModeIndex;
                } else {
                    indoorNaviType = 0;
                    if (travelModeIndex != 2) {
                        travelModeViews[travelModeIndex].setSelected(false);
                        travelModeIndex = 2;
                        travelModeViews[travelModeIndex].setSelected(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新上部的高度
     */
    public void updateTopOffset(int state) {
        // State 0 picks the height measured with the travel row shown. Any other value, such as
        // the 8 from useCollapsedOffset, picks the collapsed height. Nothing is applied before
        // that height is measured or while the title is hidden.
        if (state == 0) {
            topOffset = expandedOffset;
        } else {
            topOffset = collapsedOffset;
        }
        if (topOffset != 0 && pointTitleShown)
            setBottomOffsets(topOffset, bottomViewHeight);
    }

    /**
     * 驾车和步行点击刷新路由
     */
    private void onTravelModeClick(int index) {
        // Clicking the mode that is already selected does nothing. The old button is deselected
        // after the new one is selected.
        if (travelModeIndex == index) return;
        travelModeViews[index].setSelected(true);
        if (travelModeIndex != -1)
            travelModeViews[travelModeIndex].setSelected(false);
        // Determine travel mode based on current map type
        switch (index) {
            // With map type 2 only indoorNaviType changes. Otherwise the outdoor travelMode
            // changes; walking also resets the indoor type to 0, while driving keeps it.
            case 1:
                if (mapController.getMapType() == 2) {
                    indoorNaviType = 1;
                } else {
                    travelMode = 1;
                }
                break;
            case 2:
                if (mapController.getMapType() == 2) {
                    indoorNaviType = 0;
                } else {
                    travelMode = 2;
                    indoorNaviType = 0;
                }
                break;
            default:
                break;
        }
        // Recalculate route based on travel mode
        travelModeIndex = index;
        // On map type 2, a live NaviCache re-plans the current stage leg with the clicked indoor
        // type; without one, the indoor route is planned between the two tips. On the other map
        // type, the NaviCache and indoor route are dropped, and a cached path for the new mode is
        // shown, or planRoute runs when there is none.
        if (mapController.getMapType() == 2) {
            if (ActivityTracker.getInstance().getNaviCache() != null)
                exitOutNaviByNaviCache(true);
            else
                planIndoorRoute(pointSwitchView.getMyTip(), pointSwitchView.getGoTip());
        } else {
            ActivityTracker.getInstance().setNaviCache(null);
            getIndoorMap().clearRoute();
            if (showCachedRoute()) {
                planRoute();
            } else {
                // When a cached path was shown, this call only updates indoorNaviType from the
                // clicked mode; its return value is not needed.
                resolveIndoorNaviType(pointSwitchView.getMyTip(), pointSwitchView.getGoTip());
            }
        }
    }

    /**
     * driving和walking如果暂存在求出的路线,进行切换直接显示暂存路线
     *
     * @return 是否需要重新规划
     */
    private boolean showCachedRoute() {
        // Returns true when the selected mode has no cached path and a new plan is needed. For
        // driving, the path and id follow the bottom view's selected option; for walking, the
        // single stored path is used.
        boolean plan = true;
        if (travelModeIndex == 1 && null != drivingPaths) {
            if (mainActivity.getMapHelper().getMapType() == 1) {
                view_bottom.updatePathOptions(drivingPaths);
                observeBottomHeight();
            }
            // Clearing routeCalcReady makes the inlet reload triggered by syncRouteStart only
            // refresh indoorInletTip and outletTip in onIndoorTipsLoaded. No second outdoor plan
            // is started over the cached one.
            routeCalcReady = false;
            syncRouteStart();
            showCarSpaceInfo(null, null);
            showRouteOverview(image_traffic.isSelected(), drivingPaths.get(view_bottom.getDrivingMode1Index()), routeIndexes[view_bottom.getDrivingMode1Index()]);

            plan = false;
        } else if (travelModeIndex == 2 && null != walkPath) {
            if (mainActivity.getMapHelper().getMapType() == 1) {
                view_bottom.showSinglePath(walkPath);
                observeBottomHeight();
            }
            routeCalcReady = false;
            syncRouteStart();
            tv_indoor_foor.setVisibility(View.GONE);
            showRouteOverview(image_traffic.isSelected(), walkPath, walkRouteIndex);

            plan = false;
        }
        return plan;
    }

    /**
     * 起终点出入口请求(显示相关车位个数数据)
     */
    private void syncRouteStart() {
        int naviType = getRoutePlanType();
        // Only mixed routes (types 1 and 2) need inlet data. The cached nearbyEntrance is fed back
        // through onNearbyLoaded, which shows a toast and resets routeReady when it is null.
        if (naviType == 1 || naviType == 2) {
            onNearbyLoaded(nearbyEntrance);
        }
    }

    private void animateTitleIn() {
        // Padding is applied after the slide-in, so the map centres against the final title
        // height.
        ViewAnimations.showWithSlide(pointTitleLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setBottomOffsets(topOffset, bottomViewHeight);
            }
        });
    }

    private void resetRouteLayout() {
        // Returns the map to the side the plan type starts on: type 1 switches outdoors and type 3
        // indoors, while other types leave the map as it is.
        if (getRoutePlanType() == 1) {
            if (mapController.getMapType() == 2) mainActivity.switchToOutdoor();
        } else if (getRoutePlanType() == 3 && mapController.getMapType() == 1) {
            mainActivity.switchToIndoor();
        }

        tv_indoor_foor.setVisibility(View.GONE);
    }

    /**
     * 拿到起始节点(生成临时点---NavCache)
     *
     * @return
     */
    private NaviCache buildNaviCache() {
        // A snapshot of the current tips, the plan type and the inlet and outlet tips.
        // startNavigation stores it in ActivityTracker for types 1 and 2, and the stage it later
        // carries drives the replans in this class.
        NaviCache naviCache = new NaviCache();
        naviCache.setStartTip(pointSwitchView.getMyTip());
        naviCache.setEndTip(pointSwitchView.getGoTip());
        naviCache.setNaviType(getRoutePlanType());
        naviCache.setIndoorTip(indoorInletTip);
        naviCache.setOutTip(outletTip);
        return naviCache;
    }

    /**
     * 满足条件时进入室内导航页面
     */
    public void checkStartIndoorNavi() {
        // Opens the page when startNavigation left waitingIndoorNavi set or the cached stage is 2,
        // 4, 6 or 8; for other stages the solved route is only shown.
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        // 室内外直接规划完路线自动进入室内
        if (waitingIndoorNavi ||
                (naviCache != null &&
                        (naviCache.getNaviStage() == 2 ||
                                naviCache.getNaviStage() == 4 ||
                                naviCache.getNaviStage() == 6 ||
                                naviCache.getNaviStage() == 8))) {
            startNaviPage();
        }
    }

    /**
     * 开启室内导航
     */
    private void startIndoorNavi() {
        // Indoor navigation needs an indoor location; without one the user is told and nothing
        // else happens.
        if (getIndoorMap().getCurrentLocation() == null) {
            ToastHelper.getInstance().showToast(mainActivity, "未检测到您的室内定位.");
        } else {
            if (mapController.getMapType() == 1) {
                mainActivity.switchToIndoor();
            }
            mainActivity.prepareIndoorMap();
            // With indoor map data ready, the navigation page opens directly. Otherwise the indoor
            // leg is planned first: to the inlet for type 2, and between the two tips for type 3.
            if (hasIndoorMap()) {
                NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
                if (waitingIndoorNavi && naviCache != null && naviCache.getNaviStage() == 0) {
                    view_bottom.enableSwitch(true);
                }
                startNaviPage();
            } else {
                switch (getRoutePlanType()) {
                    case 2:
                        routeToTip(indoorInletTip);
                        break;
                    case 3:
                        planIndoorRoute(pointSwitchView.getMyTip(), pointSwitchView.getGoTip());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void routeToTip(Tip tip) {
        // Updates the car-space label, then plans indoors from the current start to the given tip.
        showCarSpaceInfo(tip, pointSwitchView.getMyTip());
        planIndoorRoute(pointSwitchView.getMyTip(), tip);
    }

    /**
     * 开启室外导航(驾车或步行)
     */
    private void startOutdoorNavi() {
        Tip startTip = null;
        // Requests audio focus and detaches the presenter's route listener before handing over to
        // a navigation screen.
        RalvidorManager.getInstance().requestFous(mainActivity);
        ((RoutePresenter) presenter).registerRouteListener(null);
        if (travelModeIndex == 1) {
            // Driving goes to startDriveNavi. For type 1 it passes the destination to the helper
            // along with the inlet.
            if (getRoutePlanType() == 1) {
                startDriveNavi(pointSwitchView.getGoTip());
            } else {
                startDriveNavi(null);
            }
        } else {
            // Walking stops any running AMap navigation and opens WalkRouteCalculateActivity. The
            // outdoor leg ends at outletTip for type 1 and starts there for type 2.
            mapController.getGaodeProvider().getSearchHelper().getNavi().stopNavi();
            Intent intent = new Intent(mainActivity, WalkRouteCalculateActivity.class);
            Bundle bundle = new Bundle();
            if (getRoutePlanType() == 1) {
                bundle.putSerializable("endPoint", pointSwitchView.getGoTip());
            }
            Tip endTip;
            switch (getRoutePlanType()) {
                case 0:
                    startTip = pointSwitchView.getMyTip();
                    endTip = pointSwitchView.getGoTip();
                    break;
                case 1:
                    startTip = pointSwitchView.getMyTip();
                    endTip = outletTip;
                    break;
                case 2:
                    startTip = outletTip;
                    endTip = pointSwitchView.getGoTip();
                    break;
                default:
                    endTip = null;
                    break;
            }
            // When no leg start was chosen, as for type 3, the saved myLocationTip is sent
            // instead. isWalk is true for every index other than 0.
            bundle.putSerializable("startNaviPoint", startTip == null ? myLocationTip : startTip);
            bundle.putSerializable("endNaviPoint", endTip);
            intent.putExtras(bundle);
            intent.putExtra("isWalk", travelModeIndex != 0);
            startActivity(intent);
        }
    }

    /**
     * 打开高德驾车导航页面
     */
    public void startDriveNavi(Tip tip) {
        Tip startTip;
        Tip endTip;
        // Same leg choice as startOutdoorNavi: type 0 uses the two tips, type 1 goes from the
        // start to outletTip, and type 2 from outletTip to the destination.
        switch (getRoutePlanType()) {
            case 0:
                startTip = pointSwitchView.getMyTip();
                endTip = pointSwitchView.getGoTip();
                break;
            case 1:
                startTip = pointSwitchView.getMyTip();
                endTip = outletTip;
                break;
            case 2:
                startTip = outletTip;
                endTip = pointSwitchView.getGoTip();
                break;
            default:
                endTip = null;
                startTip = null;
                break;
        }
        AmapNaviParams params = new AmapNaviParams(new Poi(startTip.getAddrName(),
                new com.amap.api.maps.model.LatLng(startTip.getLat(), startTip.getLng()), ""), null,
                new Poi(endTip.getAddrName(), new com.amap.api.maps.model.LatLng(endTip.getLat(), endTip.getLng()), ""),
                AmapNaviType.DRIVER, AmapPageType.NAVI);
        // The built-in voice is turned off and the existing navigation instance destroyed before
        // the AMap route page opens. IndoorNaviHelper receives the tip, the inlet and the plan
        // type.
        params.setUseInnerVoice(false);
        mapController.getGaodeProvider().getSearchHelper().destroyNavi();
        AmapNaviPage.getInstance()
                .showRouteActivity(mainActivity, params, new IndoorNaviHelper(tip, indoorInletTip, getRoutePlanType()));
    }

    /**
     * 起终点的室内室外组合类型
     */
    private int getRoutePlanType() {
        Tip startTip;
        Tip endTip;
        // Before the title stub is inflated, the saved location and destination are used as start
        // and end.
        if (pointSwitchView == null) {
            startTip = this.myLocationTip;
            endTip = this.destTip;
        } else {
            startTip = pointSwitchView.getMyTip();
            endTip = pointSwitchView.getGoTip();
        }
        return MallUtils.compareMapType(startTip, endTip);
    }

    private boolean isSameStartAndEnd() {
        // Only tips of the same map type can be rejected. Indoor tips (type 0) match when floor
        // number and name agree; others match on name, or when the presenter measures them less
        // than 10 apart. A match shows a toast and returns true.
        if (pointSwitchView != null && pointSwitchView.getMyTip() != null && pointSwitchView.getGoTip() != null &&
                pointSwitchView.getMyTip().getMap_type() == pointSwitchView.getGoTip().getMap_type()) {
            if (pointSwitchView.getMyTip().getMap_type() == 0) {
                if (pointSwitchView.getMyTip().getFloorNumber() == pointSwitchView.getGoTip().getFloorNumber()
                        && pointSwitchView.getMyTip().getAddrName().equals(pointSwitchView.getGoTip().getAddrName())) {
                    ToastHelper.getInstance().showToast(mainActivity, "不能选择同一起点跟终点");
                    return true;
                }
            } else {
                if (pointSwitchView.getMyTip().getAddrName().equals(pointSwitchView.getGoTip().getAddrName())) {
                    ToastHelper.getInstance().showToast(mainActivity, "不能选择同一起点跟终点");
                    return true;
                }
                if (((RoutePresenter) presenter).measureDistance(pointSwitchView.getMyTip(), pointSwitchView.getGoTip()) < 10) {
                    ToastHelper.getInstance().showToast(mainActivity, "您已在终点附近");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始路线规划
     */
    private void planRoute() {
        // There is nothing to plan before the title is inflated. The outdoor map is cleared on
        // every attempt.
        if (pointSwitchView == null) return;

        if (switchLayout != null) {
            switchLayout.setVisibility(View.VISIBLE);
        }
        mapController.reset();
        // A same-point rejection re-enables swapping and returns the map to the start side.
        if (isSameStartAndEnd()) {
            routeReady = true;
            resetRouteLayout();
        } else {
            // Appends the start, end and switch state to the activity's log buffer.
            if (null != mainActivity && null != mainActivity.getLogBuffer()) {
                mainActivity.getLogBuffer().append("##起点坐标:" + pointSwitchView.getMyTip() + "##终点坐标:" +
                        pointSwitchView.getGoTip() + (null == view_bottom ? "##不存在地图切换" : "##是否切换:" + view_bottom.getSwitchState()) + "!!");
            }
            NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
            // 是否切换--室内室外（处理切换--室内室外）
            if (view_bottom != null && view_bottom.getSwitchState() &&
                    naviCache == null) {
                // With the bottom switch on and no NaviCache, only the indoor leg is planned: from
                // the inlet to the destination for type 1, and from the start to the inlet for
                // type 2.
                switch (getRoutePlanType()) {
                    case 1:
                        planIndoorRoute(indoorInletTip, pointSwitchView.getGoTip());
                        break;
                    case 2:
                        planIndoorRoute(pointSwitchView.getMyTip(), indoorInletTip);
                        break;
                    default:
                        break;
                }
            } else if (naviCache == null) {
                // Without a cache, the indoor type is resolved first. -1 means a nearby-POI vote
                // is still running, so planning waits 2000 ms; if the vote is slower,
                // planIndoorRoute still sends walking.
                if (resolveIndoorNaviType(pointSwitchView.getMyTip(), pointSwitchView.getGoTip()) == -1) {
                    // 等待周边poi查询结果
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            planRouteByType();
                        }
                    }, 2000);
                } else {
                    planRouteByType();
                }
            } else {
                // With a cache, the stage decides both the travel button and which leg is planned.
                syncTravelModeFromStage();
                planRouteByCache();
            }
            //进行路线规划上报
            reportRoute();
        }
    }

    /**
     * 路线规划上报
     */
    private void reportRoute() {
        if (null == pointSwitchView || null == pointSwitchView.getGoTip())
            return;

        // Destinations with map type 0 are reported as indoor routes, all others as outdoor.
        if (pointSwitchView.getGoTip().getMap_type() == 0) {
            MapDataCache.reportDevice("INDOOR-ROUTE");
        } else {
            MapDataCache.reportDevice("OUTDOOR-ROUTE");
        }
    }

    /**
     * 导航上报
     */
    private void reportNavi() {
        if (null == pointSwitchView || null == pointSwitchView.getGoTip())
            return;

        // Navigation starts use the same indoor/outdoor split on the destination's map type.
        if (pointSwitchView.getGoTip().getMap_type() == 0) {
            MapDataCache.reportDevice("INDOOR-NAV");
        } else {
            MapDataCache.reportDevice("OUTDOOR-NAV");
        }
    }

    private void planRouteByType() {
        switch (getRoutePlanType()) {
            //普通路线规划
            case 0:
                // Type 0 is a plain outdoor plan with waypoints. The result returns to this
                // fragment through onRoutesCalculated or onCalculateFailed.
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                showRouteLoading();
                ((RoutePresenter) presenter).startNavigation(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), travelMode, pointSwitchView.getWayTips(), this);
                break;
            case 1:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                // Type 1 looks up mall entrances near the destination and type 2 looks up exits
                // near the start. Both continue through onNearbyLoaded and onIndoorTipsLoaded
                // before the outdoor leg is requested.
                loadEntrance();
                break;
            case 2:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                loadExit();
                break;
            //室内路线规划
            case 3:
                // Indoor-only plans switch the top padding to the collapsed title height.
                useCollapsedOffset();
                tv_indoor_foor.setVisibility(View.GONE);
                startIndoorRoute(pointSwitchView.getMyTip(), pointSwitchView.getGoTip());
                break;
            default:
                break;
        }
    }

    /**
     * 根据导航阶段进行路线规划
     */
    private void planRouteByCache() {
        Tip startTip = null;
        Tip endTip = null;
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        // Requires a NaviCache. Stages 1 and 2 plan from the inlet to the second indoor start, and
        // stages 5 and 6 from that second start to the end. Stages 3, 4, 7 and 8 use the fallbacks
        // below, and stages 9 to 12 re-plan the outdoor leg from outletTip and return. For
        // example, stage 5 plans secondIndoorStart to endTip.
        switch (naviCache.getNaviStage()) {
            case 1:
            case 2:
                startTip = indoorInletTip;
                endTip = naviCache.getSecondIndoorStart();
                if (null == startTip) startTip = naviCache.getSecondIndoorStart();
                if (null == endTip) endTip = naviCache.getEndTip();
                break;
            case 3:
            case 4:
            case 7:
            case 8:
                break;
            case 5:
            case 6:
                startTip = naviCache.getSecondIndoorStart();
                endTip = naviCache.getEndTip();
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                showRouteLoading();
                updateRouteView(outletTip, pointSwitchView.getGoTip(), false);
                ((RoutePresenter) presenter).startNavigation(outletTip, pointSwitchView.getGoTip(), travelMode, null, this);
                return;
            default:
                return;
        }

        // Missing points fall back to the inlet as the start and the cached end as the
        // destination.
        if (null == startTip) startTip = indoorInletTip;//起点
        if (null == endTip) endTip = naviCache.getEndTip();//终点

        if (mapController.getMapType() == 1) {
            mainActivity.switchToIndoor();
        }
        useCollapsedOffset();
        tv_indoor_foor.setVisibility(View.GONE);
        startIndoorRoute(startTip, endTip);
    }

    /**
     * 选择靠车位近的出入口点
     *
     * @param location :选取的中心点
     */
    private void loadNearbyInlets(Tip location, int routeType) {
        // Every early return resets routeReady and dismisses the spinner, since no presenter
        // callback follows.
        if (null == getIndoorMap()) {
            routeReady = true;
            dismissLoading();
            return;
        }
        String FloorId = String.valueOf(location.getFloorNumber());
        // Tips with coordinate type 0 are converted with toMapCoords; other tips send their lat
        // and lng directly. routeType is 1 for entrance lookups and 0 for exits, and the floor id
        // is the floor number as text.
        if (location.getCoordType() == 0) {
            LatLng latLng = new LatLng(location.getLat(), location.getLng());
            double[] mapCoord = getIndoorMap().toMapCoords(latLng);
            if (mapCoord != null) {
                ((RoutePresenter) presenter).loadNearbyInlets(mapController.getZhishiProvider().getBuildingId(), mapCoord[0], mapCoord[1], routeType, FloorId);
            } else {
                routeReady = true;
                dismissLoading();
            }
        } else {
            ((RoutePresenter) presenter).loadNearbyInlets(mapController.getZhishiProvider().getBuildingId(), location.getLat(), location.getLng(), routeType, FloorId);
        }

    }

    /**
     * 起点为空或为我的位置时,用当前定位作为起点
     */
    private void initStartLocation() {
        // Runs only when the start is missing or is the "我的位置" tip. An indoor location wins, then
        // a non-zero AMap location; with neither, the start is left unchanged.
        if (null != pointSwitchView && (null == pointSwitchView.getMyTip() || pointSwitchView.getMyTip().getAddrName().equals("我的位置"))) {
            BRTLocalPoint localPoint = null;
            if (null != mainActivity)
                localPoint = getIndoorMap().getCurrentLocation();
            mainActivity.getLogBuffer().append("##获取起点--室内定位:" + localPoint + "!!");
            if (localPoint != null) {
                myLocationTip = MallUtils.tipFromLocalPoint(localPoint);
                pointSwitchView.setStartTip(myLocationTip);
            } else {
                com.amap.api.maps.model.LatLng gaoDeLatLnt = mapController.getGaodeProvider().getCurrentLatLng();

                mainActivity.getLogBuffer().append("##获取起点--室外定位:" + gaoDeLatLnt + "!!");

                if (gaoDeLatLnt != null && gaoDeLatLnt.longitude != 0 && gaoDeLatLnt.latitude != 0) {
                    myLocationTip = new Tip();
                    myLocationTip.setLat(gaoDeLatLnt.latitude);
                    myLocationTip.setLng(gaoDeLatLnt.longitude);
                    myLocationTip.setAddrName("我的位置");
                    pointSwitchView.setStartTip(myLocationTip);
                }
            }
        }
    }

    /**
     * 校验起点和终点缺少
     */
    private boolean checkMissingTips() {
        // Returns true when a tip is missing. The start is checked first, so with both missing
        // only the start dialog (0) is shown.
        boolean hasEmpty = true;
        if (pointSwitchView.getMyTip() == null) {
            showMissingTipDialog(0);
        } else if (pointSwitchView.getGoTip() == null) {
            showMissingTipDialog(1);
        } else {
            hasEmpty = false;
        }
        return hasEmpty;
    }

    /**
     * 提示起点和终点缺少
     */
    private void showMissingTipDialog(final int routeType) {
        String requestType = "";
        switch (routeType) {
            case 0:
                requestType = "起点";
                break;
            case 1:
                requestType = "终点";
                break;
            default:
                break;
        }

        // The dialog button calls onStartClick(null) in both cases, so the search page opens with
        // pendingAction 0.
        dialog = DialogManager.getInstance().showIndoorChoiceDialog(mainActivity, dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(null);
            }
        }, requestType);
    }

    @Override
    public void onTipLocated(Tip tip) {
        // Accepts only tips with a POI id, floor id and floor name; they replace the destination
        // and open the share dialog.
        if (tip != null && !TextUtils.isEmpty(tip.getPoiID()) && !TextUtils.isEmpty(tip.getFloorId())
                && !TextUtils.isEmpty(tip.getFloorName())) {
            if (pointSwitchView == null) {
                this.destTip = tip;
            } else {
                pointSwitchView.setEndTip(tip);
            }
            showAddPoiDialog(tip);
        }
    }

    private void showAddPoiDialog(Tip mTipValue) {
        dialog = DialogManager.getInstance().showShareDialog(mainActivity, dialog, mTipValue, getIndoorMap());
    }

    public void onRefresh() {

    }

    /**
     * 切回室外后重新规划路线
     */
    private void resetAndPlanRoute() {
        // Returns the map outdoors and shows the cached path for the selected mode, planning only
        // when none exists.
        tv_indoor_foor.setVisibility(View.GONE);
        mainActivity.switchToOutdoor();
        showCarSpaceInfo(null, null);
        if (showCachedRoute()) {
            planRoute();
        }
    }

    /**
     * 使用隐藏出行方式时的标题高度
     */
    private void useCollapsedOffset() {
        if (pointTitleShown) {
            // 8 is just a non-zero state; updateTopOffset treats any non-zero value as collapsed.
            updateTopOffset(8);
        }
    }

    /**
     * 使用显示出行方式时的标题高度
     */
    private void useExpandedOffset() {
        if (pointTitleShown) {
            updateTopOffset(0);
        }
    }

    @Override
    public void onNearbyLoaded(NearbyInletAndOutletEntity nearbyEntity) {
        // The result is cached even when it is null or incomplete, so syncRouteStart and
        // loadEntrance reuse it. Both a car entry and a walking entry are required; otherwise the
        // attempt ends with a toast.
        nearbyEntrance = nearbyEntity;
        if (nearbyEntity == null || nearbyEntity.getCarEntry() == null || nearbyEntity.getWalkEntry() == null) {
            if (nearbyEntity == null) {
                ToastHelper.getInstance().showToast(mainActivity, "获取商场出入口失败,请重试.");
            } else {
                ToastHelper.getInstance().showToast(mainActivity, "暂无商场出入口数据.");
            }
            routeReady = true;
            dismissLoading();
            return;
        }

        // The last argument to loadInletTips comes back as routeType in onIndoorTipsLoaded: type 1
        // passes 0 and type 2 passes 1.
        switch (getRoutePlanType()) {
            case 1:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                ((RoutePresenter) presenter).loadInletTips(nearbyEntrance, travelModeIndex, 0);
                break;
            case 2:
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                ((RoutePresenter) presenter).loadInletTips(nearbyEntrance, travelModeIndex, 1);
                break;
            default:
                dismissLoading();
                break;
        }
    }

    @Override
    public void onNearbyError() {
        // Ends the attempt the same way as the failure path in onNearbyLoaded.
        routeReady = true;
        dismissLoading();
        ToastHelper.getInstance().showToast(mainActivity, "获取商场出入口失败,请重试.");
    }

    @Override
    public void onCarTotalLoaded(CarTotalEntity totals) {
        carTotal = totals;
    }

    @Override
    public void onRouteCleared() {

    }

    /**
     * 拿到出入口点后进行室外路线规划
     *
     * @param inletTips
     * @param routeType
     */
    @Override
    public void onIndoorTipsLoaded(List<Tip> inletTips, int routeType) {
        // Exactly two tips are expected, inlet then outlet; anything else ends the attempt.
        if (inletTips == null || inletTips.size() != 2) {
            routeReady = true;
            dismissLoading();
            return;
        }
        indoorInletTip = inletTips.get(0);
        outletTip = inletTips.get(1);
        // A false routeCalcReady, set by showCachedRoute, absorbs this call once: the tips are
        // stored and the flag re-armed, with no outdoor route requested.
        if (!routeCalcReady) {
            routeCalcReady = true;
        } else {
            // routeType 0 plans the outdoor leg from the start to outletTip, and routeType 1 plans
            // it from outletTip to the destination.
            switch (routeType) {
                case 0:
                    showRouteLoading();
                    ((RoutePresenter) presenter).startNavigation(pointSwitchView.getMyTip(), outletTip, travelMode, pointSwitchView.getWayTips(), this);
                    showCarSpaceInfo(pointSwitchView.getMyTip(), indoorInletTip);
                    break;
                case 1:
                    showRouteLoading();
                    ((RoutePresenter) presenter).startNavigation(outletTip, pointSwitchView.getGoTip(), travelMode, pointSwitchView.getWayTips(), this);
                    showCarSpaceInfo(pointSwitchView.getMyTip(), indoorInletTip);
                    break;
                default:
                    dismissLoading();
                    break;
            }
        }
    }

    @Override
    public void onRouteError(String sMsg) {
        // Ends the attempt and shows the presenter's message.
        routeReady = true;
        ToastHelper.getInstance().showToast(mainActivity, sMsg);
        dismissLoading();
    }

    /**
     * 室内开启路线规划
     *
     * @param start
     * @param end
     */
    private void startIndoorRoute(Tip start, Tip end) {
        // Both tips are required. Indoor overlays are cleared and the map prepared before
        // planning.
        if (null != start && null != end) {
            if (mapController.getMapType() == 1) {
                mainActivity.switchToIndoor();
            }
            getIndoorMap().clearOverlays();
            mainActivity.prepareIndoorMap();
            planIndoorRoute(start, end);
        }
    }

    // ===== Car parking info display =====

    /**
     * 根据出入口显示室内车位数据
     * 显示可停的车位
     */
    private void showCarSpaceInfo(Tip startTip, Tip endTip) {
        // The label is shown only when the map is not type 2, driving is selected, totals are
        // loaded and the plan type is 1; for example, 12 empty and 88 occupied reads 车位余12/100. In
        // every other case outside map type 2, totals are requested again and the label is hidden.
        if (mapController.getMapType() == 2) {
            tv_indoor_foor.setVisibility(View.GONE);
        } else {
            if (travelModeIndex == 1 && carTotal != null && getRoutePlanType() == 1) {
                tv_indoor_foor.setVisibility(View.VISIBLE);
                tv_indoor_foor.setText("车位余" + carTotal.getEmptySpotCount() + "/" + (carTotal.getEmptySpotCount() + carTotal.getOccupidSpotCount()));
            } else {
                syncIndoorStore();
                tv_indoor_foor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否存在室内地图数据
     *
     * @return
     */
    public boolean hasIndoorMap() {
        return getIndoorMap() != null && getIndoorMap().isReady();
    }

    /**
     * 在当前模式下，是否已经线路规划好
     *
     * @return
     */
    public boolean hasRoute() {
        // Depends on the selected button: driving needs at least one path and walking needs the
        // stored path. The cycling slot 0 never counts.
        if (travelModeIndex == 1) {
            return null != drivingPaths && drivingPaths.size() > 0;
        } else if (travelModeIndex == 2) {
            return null != walkPath;
        }
        return false;

    }

    // 播放导航语音
    public void playNaviVoice() {
        // Requests audio focus first. Stage 1 prefixes the summary with a start phrase; every
        // other case speaks routeDistanceText alone.
        RalvidorManager.getInstance().requestFous(mainActivity);
        NaviCache nc = ActivityTracker.getInstance().getNaviCache();
        if (nc != null && nc.getNaviStage() == 1)
            CoreApp.getInstance().getMapManager().speak("开始为您导航 " + routeDistanceText);
        else
            CoreApp.getInstance().getMapManager().speak(routeDistanceText);

    }

    private void startNaviPage() {
        // The waiting flag is consumed before the checks below.
        waitingIndoorNavi = false;

        // When an IndoorNavigationFragment is already on top of the stack, no second page is
        // opened.
        if (mainActivity.fragmentStack != null && mainActivity.fragmentStack.size() > 0
                && mainActivity.fragmentStack.get(mainActivity.fragmentStack.size() - 1) instanceof IndoorNavigationFragment) {
            return;
        }

        // The planned indoor route is cleared before the navigation page takes over.
        getIndoorMap().clearRoute();

        IndoorNaviEntity entity = null;

        boolean hasSecondStart = false;

        String desName = "";

        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();

        // Without a cache, the page gets no second start and an empty destination name.
        if (naviCache != null) {
            hasSecondStart = naviCache.getSecondIndoorStart() != null;
            desName = naviCache.getSecondIndoorStart() == null ? "" : naviCache.getSecondIndoorStart().getAddrName();
        }

        entity = new IndoorNaviEntity(getRoutePlanType(),
                hasSecondStart,
                indoorNaviType,
                pointSwitchView.getGoTip(),
                desName);

        // For type 2 with driving selected and paths cached, the first path and the outlet's name
        // are attached to the entity.
        if (getRoutePlanType() == 2
                && travelModeIndex == 1 && drivingPaths != null && drivingPaths.size() > 0) {
            entity.setmAMapNaviPath(drivingPaths.get(0));
            entity.setInletAndOutletName(outletTip.getAddrName());
        }

        playNaviVoice();

        mainActivity.openPage(entity);

    }

    /**
     * 根据路线规划的结果
     * 进行路线全长显示
     *
     * @param result
     */
    private String buildRouteSummary(BRTRouteResult result) {
        // Example: a result length of 236.7 from floor 1 to floor 3 gives 全长236米 plus the upward
        // phrase with floor 3's label. The cast drops the fraction, and equal floors give only the
        // length.
        BRTPoint startPoint = getIndoorMap().getStartPoint().getmBRTPoint();
        BRTPoint endPoint = getIndoorMap().getEndPoint().getmBRTPoint();
        if (startPoint != null && endPoint != null) {
            if (startPoint.getFloorNumber() > endPoint.getFloorNumber()) {
                routeDistanceText = "全长" + (int) result.length + "米,需下行至" + getIndoorMap().getFloorLabel(endPoint.getFloorNumber()) + "层";

            } else if (startPoint.getFloorNumber() < endPoint.getFloorNumber()) {
                routeDistanceText = "全长" + (int) result.length + "米,需上行至" + getIndoorMap().getFloorLabel(endPoint.getFloorNumber()) + "层";

            } else {
                routeDistanceText = "全长" + (int) result.length + "米";
            }

            return routeDistanceText;
        }

        // Without both points, the previous text is returned, which planIndoorRoute has just reset
        // to empty.
        return routeDistanceText;
    }

    /**
     * 获取商场入口
     */
    private void loadEntrance() {
        // A cached lookup is replayed through onNearbyLoaded; otherwise entrances are requested
        // around the destination with routeType 1.
        if (nearbyEntrance != null) {
            showProgress("正在获取商场入口,请稍后.");
            onNearbyLoaded(nearbyEntrance);
        } else {
            showProgress("正在获取商场入口,请稍后.");
            loadNearbyInlets(pointSwitchView.getGoTip(), 1);
        }
    }

    /**
     * 获取商场出口
     */
    private void loadExit() {
        // Mirror of loadEntrance that looks up exits around the start with routeType 0.
        if (nearbyEntrance == null) {
            showProgress("正在获取商场出口,请稍后.");
            loadNearbyInlets(pointSwitchView.getMyTip(), 0);
        } else {
            showProgress("正在获取商场出口,请稍后.");
            onNearbyLoaded(nearbyEntrance);
        }
    }

    /**
     * 最开始都是需要清除所有的状态
     */
    private void clearRouteData() {
        // Clear route data to prevent invalid data when switching start/end points
        routeIndexes = null;
        // The list is emptied before it is dropped. Removing the NaviCache here also ends the
        // staged navigation for every other ActivityTracker reader.
        if (null != drivingPaths) {
            drivingPaths.clear();
            drivingPaths = null;
        }
        walkPath = null;

        nearbyEntrance = null;
        indoorInletTip = null;
        outletTip = null;

        startPoint = null;
        endPoint = null;

        ActivityTracker.getInstance().setNaviCache(null);
        // Hide car info
        tv_indoor_foor.setVisibility(View.GONE);

    }

    /**
     * 进行室内之间的路线规划，需要室内坐标转化
     *
     * @param start : 起始地点
     * @param end   : 终点位置
     */
    private void planIndoorRoute(Tip start, Tip end) {
        // Emptying the text makes showRouteResult build a new summary for this solve.
        routeDistanceText = "";

        //先显示一个loading的图
        showRouteLoading();

        // Both tips pass through MallUtils.convertCoord before their floor, lat and lng are packed
        // into BRTPoint.
        start = MallUtils.convertCoord(start);
        end = MallUtils.convertCoord(end);

        startPoint = new ZCBRTPoint(new BRTPoint(start.getFloorNumber(), start.getLat(), start.getLng()), start.getPoiID());
        endPoint = new ZCBRTPoint(new BRTPoint(end.getFloorNumber(), end.getLat(), end.getLng()), end.getPoiID());

        mainActivity.getLogBuffer().append("##室内线路规划--indoorNaviType:" + indoorNaviType);

        tv_indoor_foor.setVisibility(View.GONE);

        // -1 (vote still pending) is sent as walking (0). startPoint and endPoint are kept so
        // onMapReleased can re-plan the same pair.
        getIndoorMap().planRoute(startPoint, endPoint, routeListener, indoorNaviType == -1 ? 0 : indoorNaviType);
    }

    // ===== 路线计算回调 =====

    @Override
    public void onCalculateFailed() {
        // No message is shown; only the running state and the spinner are reset.
        routeReady = true;

        dismissLoading();

    }

    @Override
    public void onRoutesCalculated(final int[] indexes, final List<AMapNaviPath> navis) {
        // routeReady is reset on the calling thread, before the destroyed check and the post.
        routeReady = true;

        if (destroyed) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Driving keeps every returned path for the option list; walking accepts a result
                // only when it holds a single path.
                switch (travelModeIndex) {
                    case 1:
                        if (navis != null && navis.size() > 0) {
                            drivingPaths = navis;
                            routeIndexes = indexes;
                            view_bottom.updatePathOptions(drivingPaths);
                            observeBottomHeight();
                        }
                        break;
                    case 2:
                        if (null != navis && navis.size() == 1) {//步行
                            useExpandedOffset();
                            walkPath = navis.get(0);
                            walkRouteIndex = indexes[0];
                            view_bottom.showSinglePath(walkPath);
                            observeBottomHeight();
                        }
                        break;
                    default:
                        break;
                }

                // The first returned path is drawn with the traffic toggle's state, or without
                // traffic when the toggle is unbound.
                if (navis != null && navis.size() > 0) {
                    if (image_traffic == null) {
                        showRouteOverview(false, navis.get(0), indexes[0]);
                    } else {
                        showRouteOverview(image_traffic.isSelected(), navis.get(0), indexes[0]);
                    }
                    updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), true);
                }

                dismissLoading();

                // Stages 10 and 12 start outdoor navigation as soon as the leg is planned.
                NaviCache nc = ActivityTracker.getInstance().getNaviCache();
                if (nc != null && (nc.getNaviStage() == 10 || nc.getNaviStage() == 12))
                    startOutdoorNavi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted Runnables check this flag, so results that arrive after destruction stop before
        // touching views.
        destroyed = true;
        RalvidorManager.getInstance().releaseTheAudioFocus();
        // fromMode is the map's visibility mode when initView ran. Only mode 2 (hidden) hides the
        // map again.
        if (fromMode == 2) {
            mainActivity.onNavigationEvent(View.GONE, "route-onDestroy");
        }
    }

    private void showRouteOverview(boolean traffic, AMapNaviPath router, int routeIndex) {
        ((RoutePresenter) presenter).showRouteOverview(traffic, router, routeIndex);
    }

    @Override
    public void onInitFailed() {
        ToastHelper.getInstance().showToast(mainActivity, "初始化路径规划失败,请重试.");
    }

    @Override
    public void onWayPointRemoved() {

    }

    @Override
    public void onStartClick(Tip startPoint) {
        // The stage recorded here decides how onMapReleased restores the map after the
        // search page closes.
        if (mapController.getMapType() == 1) {
            // pendingAction 0 tells onPointPicked to replace the start.
            pendingRouteStage = STAGE_ROUTE_OUTDOOR_INDOOR;
        } else {
            pendingRouteStage = STAGE_ROUTE_INDOOR_SWITCH;
        }
        pendingAction = 0;
        openSearchPage();

    }

    @Override
    public void onEndClick(Tip endPoint) {
        if (mapController.getMapType() == 1) {
            pendingRouteStage = STAGE_ROUTE_OUTDOOR_INDOOR;
        } else {
            pendingRouteStage = STAGE_ROUTE_INDOOR_SWITCH;
        }
        // pendingAction 2 tells onPointPicked to replace the end.
        pendingAction = 2;
        openSearchPage();

    }

    @Override
    public void onWayPointClick(Tip wayPoint, int index) {
    }

    /**
     * 用选中的点替换起点或终点
     *
     * @param tip
     */
    public void onPointPicked(final Tip tip) {
        // Route data is cleared before the tip changes, so the next plan starts fresh. Choosing an
        // end also fills the start from the current location when the start is missing or is
        // "我的位置".
        clearRouteData();
        switch (pendingAction) {
            case 0:
                pointSwitchView.setStartTip(tip);
                refreshAfterPointChange();
                break;
            case 2:
                initStartLocation();
                pointSwitchView.setEndTip(tip);
                refreshAfterPointChange();
                break;
            default:
                break;
        }
    }

    private void refreshAfterPointChange() {
        // Shows the new endpoints with the straight distance, then plans.
        nearbyEntrance = null;
        clearSwitchState();
        setTravelLayoutVisibility(View.VISIBLE);

        updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), false);
        planRoute();
    }

    private void openSearchPage() {
        Bundle arg = new Bundle();
        // The search page is pushed onto MainActivity's stack with poiMode 9; onMapReleased later
        // restores the map according to pendingRouteStage.
        arg.putInt("poiMode", 9);
        mainActivity.pushFragment(NavigationSearchFragment.newInstance(arg));
    }

    public void setBottomOffsets(int yOffset, int bottomheight) {
        // Stores both values, so onMapLoaded, updateTopOffset and observeBottomHeight can re-apply
        // them or change one without losing the other.
        bottomViewHeight = bottomheight;
        topOffset = yOffset;
        mainActivity.setMapPadding(topOffset, bottomViewHeight);
    }

    @Override
    public void onMapLoaded() {
        // Re-applies the stored padding, for example after backToPoi redraws the map.
        mainActivity.setMapPadding(topOffset, bottomViewHeight);
    }

    public void exitOutNavi() {
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        mainActivity.getLogBuffer().append("##exitOutNavi###mNaviCache:" + naviCache);
        // Without a cache, the page returns to the POI view. With one, it switches indoors and
        // re-plans the current stage leg with that stage's default indoor type.
        if (naviCache == null) {
            backToPoi();
        } else {
            mainActivity.switchToIndoor();
            exitOutNaviByNaviCache(false);
        }
    }

    /**
     * true如果手动进入就选择真实的室外点进行规划,
     * false标识是自动跳出,选择的是室内点或者是室内出口点进行规划
     *
     * @param isSelectModel
     */
    private void exitOutNaviByNaviCache(boolean isSelectModel) {
        // Requires a NaviCache. isSelectModel false forces the stage default indoor type (car for
        // stages 1 and 2, walking for the rest); true keeps the type set by the clicked button.
        mainActivity.getLogBuffer().append("##exitOutNaviByNaviCache###isSelectModel:" + isSelectModel);
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        mainActivity.getLogBuffer().append("##exitOutNaviByNaviCache###mNaviCache:" + naviCache);
        BRTLocalPoint locallatLng = getIndoorMap().getCurrentLocation();
        int naviStage = naviCache.getNaviStage();
        switch (naviStage) {
            case 1:
            case 2:
                updateRouteView(naviCache.getIndoorTip(), naviCache.getSecondIndoorStart(), false);
                if (!isSelectModel) {
                    indoorNaviType = 1;
                }
                // In even stages the leg starts at the live indoor location when there is one,
                // otherwise at the cached tip. For example, stage 2 with a location plans from
                // there to the second indoor start, while stage 1 plans from the cached indoor
                // tip.
                if (locallatLng != null && naviStage == 2) {
                    planIndoorRoute(MallUtils.tipFromLocalPoint(locallatLng), naviCache.getSecondIndoorStart());
                } else {
                    planIndoorRoute(naviCache.getIndoorTip(), naviCache.getSecondIndoorStart());
                }
                break;
            case 3:
            case 4:
            case 7:
            case 8:
                if (!isSelectModel) {
                    indoorNaviType = 0;
                }
                updateRouteView(naviCache.getIndoorTip(), naviCache.getEndTip(), false);
                // Stages 4 and 8 use the live location, and stages 3 and 7 the cached indoor tip;
                // all four end at the cached end.
                if (locallatLng != null && (naviStage == 4 || naviStage == 8)) {
                    planIndoorRoute(MallUtils.tipFromLocalPoint(locallatLng), naviCache.getEndTip());
                } else {
                    planIndoorRoute(naviCache.getIndoorTip(), naviCache.getEndTip());
                }
                break;
            case 5:
            case 6:
                if (!isSelectModel) {
                    indoorNaviType = 0;
                }
                updateRouteView(naviCache.getSecondIndoorStart(), naviCache.getEndTip(), false);
                if (locallatLng != null && naviStage == 6) {
                    planIndoorRoute(MallUtils.tipFromLocalPoint(locallatLng), naviCache.getEndTip());
                } else {
                    planIndoorRoute(naviCache.getSecondIndoorStart(), naviCache.getEndTip());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从导航页面返回后根据导航阶段恢复路线
     */
    public void onNaviStageBack(boolean delayBack) {
        // Without a cache, the plan type decides. Type 0 re-plans outdoors. Type 3 either re-plans
        // indoors after restoring the saved rotation or, when delayBack is set, returns to the POI
        // view after 500 ms. All other types return at once.
        NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
        if (naviCache == null) {
            switch (getRoutePlanType()) {
                case 0:
                    updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), false);
                    planRouteByType();
                    break;
                case 3:
                    if (delayBack) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backToPoi();
                            }
                        }, 500);
                        break;
                    }
                    mainActivity.rotateMap(mapRotation);
                    updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), false);
                    planIndoorRoute(pointSwitchView.getMyTip(), pointSwitchView.getGoTip());
                    break;
                default:
                    backToPoi();
                    break;
            }
        } else {
            BRTLocalPoint locallatLng = getIndoorMap().getCurrentLocation();
            int naviStage = naviCache.getNaviStage();
            // With a cache, stages 5 and 6 re-plan the indoor walk (stage 6 from the live
            // location) and stages 9 and 11 re-plan the outdoor leg from outletTip. Stages 10 and
            // 12 start outdoor navigation directly, stage 13 returns to the POI view, and other
            // stages do nothing.
            switch (naviStage) {
                case 5:
                case 6:
                    indoorNaviType = 0;
                    updateRouteView(naviCache.getSecondIndoorStart(), naviCache.getEndTip(), false);
                    if (locallatLng != null && naviStage == 6) {
                        planIndoorRoute(MallUtils.tipFromLocalPoint(locallatLng), naviCache.getEndTip());
                    } else {
                        planIndoorRoute(naviCache.getSecondIndoorStart(), naviCache.getEndTip());
                    }
                    break;
                case 9:
                case 11:
                    tv_indoor_foor.setVisibility(View.GONE);
                    if (mapController != null && mapController.getMapType() == 2) {
                        mainActivity.switchToOutdoor();
                    }
                    showRouteLoading();
                    updateRouteView(outletTip, pointSwitchView.getGoTip(), false);
                    ((RoutePresenter) presenter).startNavigation(outletTip, pointSwitchView.getGoTip(), travelMode, null, this);
                    break;
                case 10:
                case 12:
                    tv_indoor_foor.setVisibility(View.GONE);
                    if (mapController != null && mapController.getMapType() == 2) {
                        mainActivity.switchToOutdoor();
                    }
                    updateRouteView(outletTip, pointSwitchView.getGoTip(), false);
                    startOutdoorNavi();
                    break;
                case 13:
                    backToPoi();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the bottom view's actions. initData registers it, and showOutdoorStage and
     * handleIndoorEntry also call it directly.
     */
    NavActionListener navActionListener = new NavActionListener() {
        @Override
        public void startNavigation() {
            // Rejects "我的位置" as the destination once the title exists; same-point tips only reset
            // the layout.
            if (pointSwitchView != null && pointSwitchView.getGoTip().getAddrName().equals("我的位置")) {
                ToastHelper.getInstance().showToast(mainActivity, "不能以我的位置为终点.");
                return;
            }


            if (isSameStartAndEnd()) {
                resetRouteLayout();
                return;
            }

            NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();

            if (naviCache != null) {
                // A stage-0 cache is dropped, and the method runs again down the no-cache path.
                // Stages 1 to 8 resume indoor navigation, and stages 9 to 12 outdoor navigation.
                switch (naviCache.getNaviStage()) {
                    case 0:
                        ActivityTracker.getInstance().setNaviCache(null);
                        startNavigation();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        startIndoorNavi();
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        startOutdoorNavi();
                        break;
                    default:
                        break;
                }

            } else {
                waitingIndoorNavi = false;
                int type = getRoutePlanType();

                switch (type) {
                    case 0:
                    case 1:
                        if (type == 1) {
                            if (!NetworkUtils.isNetworkConnected(mainActivity))
                                return;
                            // The NaviCache is created only after the network check passes. A
                            // failed check therefore leaves no stage state behind.
                            ActivityTracker.getInstance().setNaviCache(buildNaviCache());
                        }
                        // Types 0 and 1 start outdoor navigation only with a cached path; with
                        // none for either mode, the route is planned instead.
                        if (walkPath == null && (null == drivingPaths || drivingPaths.size() <= 0)) {
                            resetAndPlanRoute();
                        } else {
                            startOutdoorNavi();
                        }
                        break;
                    case 2:
                        // There is no break here: type 2 sets waitingIndoorNavi and runs on into
                        // the type 3 code, so checkStartIndoorNavi opens the page once its indoor
                        // leg is solved. A network failure returns with the flag still set and
                        // skips reportNavi.
                        waitingIndoorNavi = true;
                    case 3:
                        if (!NetworkUtils.isNetworkConnected(mainActivity))
                            return;
                        if (type == 2) {
                            ActivityTracker.getInstance().setNaviCache(buildNaviCache());
                        }
                        startIndoorNavi();
                        break;
                    default:
                        break;
                }

            }

            reportNavi();
        }

        @Override
        public void navigateHere() {
            // The title must exist before the start is filled, and planning runs only when both
            // tips are present.
            initPointTitle();
            // init location
            initStartLocation();

            if (!checkMissingTips()) {
                view_bottom.setIsShowMapFuliPoi(false);
                planRoute();
            }

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void shareLocation() {
            Tip tip = null;
            if (pointSwitchView == null) {
                tip = destTip;
            } else {
                tip = pointSwitchView.getGoTip();
            }

            // Indoor tips that lack a POI id, floor id or floor name are first located through the
            // presenter. Complete indoor tips and all outdoor tips open the share dialog directly.
            if (tip.getMap_type() == 0) {
                if (!TextUtils.isEmpty(tip.getPoiID()) && !TextUtils.isEmpty(tip.getFloorId())
                        && !TextUtils.isEmpty(tip.getFloorName())) {
                    showAddPoiDialog(tip);
                } else {
                    ((RoutePresenter) presenter).locateTip(tip);
                }
            } else {
                showAddPoiDialog(tip);
            }
        }

        @Override
        public void showIndoorMap() {
            // Acts only when the controller is not on map type 2 and the inlet is known.
            if (mapController.getMapType() != 2) {
                if (indoorInletTip == null) {
                    ToastHelper.getInstance().showToast(mainActivity, "请先获取出入口信息.");
                } else {
                    tv_indoor_foor.setVisibility(View.GONE);
                    updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), hasIndoorMap());
                    // Mixed routes hide the travel row and redisplay the saved indoor summary with
                    // the collapsed title height.
                    if (getRoutePlanType() == 2
                            || getRoutePlanType() == 1) {
                        setTravelLayoutVisibility(View.GONE);
                        useCollapsedOffset();
                        showRouteResult(null);
                    }
                    //存在室内数据
                    if (hasIndoorMap()) {
                        // With indoor data ready, only the map and the car-space label change.
                        // Otherwise the indoor leg is planned, from the inlet for type 1 and to
                        // the inlet for type 2.
                        if (mapController.getMapType() == 1) {
                            mainActivity.switchToIndoor();
                        }
                        switch (getRoutePlanType()) {
                            case 1:
                                showCarSpaceInfo(indoorInletTip, pointSwitchView.getGoTip());
                                break;
                            case 2:
                                showCarSpaceInfo(pointSwitchView.getMyTip(), indoorInletTip);
                                break;
                            default:
                                break;
                        }
                    } else {

                        switch (getRoutePlanType()) {
                            case 1:
                                startIndoorRoute(indoorInletTip, pointSwitchView.getGoTip());
                                break;
                            case 2:
                                startIndoorRoute(pointSwitchView.getMyTip(), indoorInletTip);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void showOutdoorMap() {
            // Only from map type 2: mixed routes get the travel row and the expanded height back,
            // then the outdoor path is shown or re-planned.
            if (mapController.getMapType() == 2) {
                int type = getRoutePlanType();
                if (type == 1 || type == 2) {
                    setTravelLayoutVisibility(View.VISIBLE);
                    useExpandedOffset();
                }
                resetAndPlanRoute();
                updateRouteView(pointSwitchView.getMyTip(), pointSwitchView.getGoTip(), hasRoute());
            }
        }

        @Override
        public void onDrivingModeChanged(int index) {
            // The index is checked against both parallel arrays before the drawn option is
            // switched.
            if (drivingPaths.size() > index && routeIndexes.length > index) {
                showRouteOverview(image_traffic.isSelected(), drivingPaths.get(index), routeIndexes[index]);
            }
        }

        @Override
        public void showRouteDetail() {
            mainActivity.setRelativeMapActionVisibility(View.GONE);
        }

        @Override
        public void onDetailClosed() {
            mainActivity.setRelativeMapActionVisibility(View.VISIBLE);
        }

        @Override
        public void onIndoorActionClick() {

        }

        @Override
        public void onDiscountClick(MapActivityBean.DiscBean bean) {
            MallUtils.navigateToDiscount(mainActivity, bean);
        }

        @Override
        public void onSpecClick(MapActivityBean.SpecBean bean) {
            MallUtils.openActivityPage(mainActivity, bean);
        }
    };

    /**
     * 返回可以逐级返回
     *
     * @return
     */
    public boolean handleBack() {
        boolean isLastFragment = false;
        // Returns true only when nothing is left to close. An open detail panel closes first; then
        // a shown route title returns to the POI view.
        if (view_bottom != null && view_bottom.isDetailShown()) {
            view_bottom.showDetail(false);
        } else if (pointTitleShown) {
            backToPoi();
        } else {
            isLastFragment = true;
        }
        return isLastFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the activity that this page is visible each time it resumes.
        if (mainActivity != null)
            mainActivity.onNavigationEvent(View.VISIBLE, "NavigationRoutsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The indoor angle is saved for addIndoorMarker and onNaviStageBack.
        if (getIndoorMap() != null) {
            mapRotation = getIndoorMap().getAngle();
        }
    }

    @Override
    public void onMapReleased() {
        switch (pendingRouteStage) {
            case STAGE_ROUTE_OUTDOOR_INDOOR:
                // Back from search over the outdoor map: with no cached path, only the destination
                // marker is redrawn on a cleared map; otherwise the path for the selected mode is
                // shown.
                if (mapController.getMapType() == 2) {
                    mainActivity.switchToOutdoor();
                }
                if (walkPath == null && (null == drivingPaths || drivingPaths.size() <= 0)) {
                    markDestination(false, destTip);
                } else {
                    onRouteModeChanged(travelModeIndex);
                }
                break;
            case STAGE_INDOOR_CLICK_OPEN_DRAWER:
                backToPoi();
                break;
            case STAGE_ROUTE_INDOOR_SWITCH:
                // Back from search over the indoor map: re-plans with the stored points only when
                // the indoor map has no end point. Here indoorNaviType is passed as is.
                if (mapController.getMapType() == 1) {
                    mainActivity.switchToIndoor();
                    mainActivity.clearRouteState();
                }
                if (null == getIndoorMap().getEndPoint()) {
                    getIndoorMap().clearOverlays();
                    getIndoorMap().planRoute(startPoint, endPoint, routeListener, indoorNaviType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据出行方式显示已有路线,没有则重新规划
     */
    public void onRouteModeChanged(int mode) {
        // Shows the cached path without traffic, or plans when none exists. Driving uses the
        // bottom view's selected option.
        switch (mode) {
            case 1:
                travelMode = 1;
                if (drivingPaths != null && drivingPaths.size() > 0) {
                    ((RoutePresenter) presenter).showRouteOverview(false, drivingPaths.get(view_bottom.getDrivingMode1Index()), routeIndexes[view_bottom.getDrivingMode1Index()]);
                    break;
                }
                planRoute();
                break;
            case 2:
                travelMode = 2;
                if (walkPath == null) {
                    planRoute();
                    break;
                }
                ((RoutePresenter) presenter).showRouteOverview(false, walkPath, walkRouteIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventReceived(Object object) {
        // Map taps are ignored while the route title is shown.
        if (pointTitleShown) return;

        mapController.reset();
        if (object instanceof Poi) {
            ((RoutePresenter) presenter).locatePoi((Poi) object);
        } else if (object instanceof BRTPoi) {
            BRTPoi poi = (BRTPoi) object;
            if (poi != null && !TextUtils.isEmpty(poi.getPoiID())) {
                // A welfare POI on the tapped floor triggers a search with its bean. A second
                // search without the bean follows unless the activity is already searching a shop.
                if (mainActivity != null && mainActivity.floorPoiMap != null) {
                    Map<String, MapFuliPoiBean> temp = mainActivity.floorPoiMap.get(poi.getFloorNumber());
                    if (temp != null) {
                        MapFuliPoiBean mapFuliPoiBean = temp.get(poi.getPoiID());
                        if (mapFuliPoiBean != null) {
                            mainActivity.requestSearch(poi.getPoiID(), mapFuliPoiBean);
                        }
                    }
                }
                if (mainActivity != null && !mainActivity.isSearchingShop) {
                    mainActivity.requestSearch(poi.getPoiID(), null);
                }
            }
        }
    }

    public void showSearchPoi(Object object, SearchPoiEntity searchPoiEntity) {
        Tip tempTip = MallUtils.tipFromSearchPoi(searchPoiEntity);
        // Only a MapFuliPoiBean is shown in the welfare block; anything else clears it. The
        // distance comes from the search entity.
        if (object != null && (object instanceof MapFuliPoiBean)) {
            view_bottom.setFuliPoi((MapFuliPoiBean) object);
        } else {
            view_bottom.setFuliPoi(null);
        }
        onPoiSelected(tempTip, (float) tempTip.getDistance());
    }

    @Override
    public void onFloorSwitched(BRTFloorInfo lastFloorInfo) {
    }

    @Override
    public void onFloorChanged(BRTMapView mapView, BRTFloorInfo floorInfo) {
        // Handled only on map type 2 while the fragment is attached.
        if (mapController.getMapType() != 2 || !isAdded()) return;

        // Without the title, the destination marker is drawn when the shown floor is the indoor
        // destination's floor. With the title, the map is hidden when indoor data is not ready, or
        // else moved once to the pending location.
        if (!pointTitleShown) {
            if (destTip.getMap_type() == 0 &&
                    destTip.getFloorNumber() == floorInfo.getFloorNumber()) {
                showIndoorMarker(destTip);
            }
        } else {
            if (!hasIndoorMap()) {
                getIndoorMap().setMapVisible(false);
            } else if (pendingLatLng != null && getIndoorMap() != null) {
                getIndoorMap().moveTo(pendingLatLng);
                pendingLatLng = null;
            }
        }

    }

    @Override
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint newLatlng, boolean fuzzyLocation) {
        if (!isAdded() || null == mapController) return;

        // The indoor location is drawn only when it is on the floor currently shown.
        if (mapController.getMapType() == 2 && newLatlng.getFloor() == getIndoorMap().getCurrentFloorNum()) {
            getIndoorMap().setLocalPoint(newLatlng);
        }
    }

    @Override
    public void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint location) {

    }

    /**
     * 搜索页面选中地点后显示距离
     *
     * @param tip
     * @param distance
     */
    @Override
    public void onPoiSelected(Tip tip, float distance) {
        // Tips without an address name are ignored. On map type 2 the indoor overlays are cleared
        // for the new marker; otherwise the whole AMap view is cleared.
        if (!TextUtils.isEmpty(tip.getAddrName())) {
            destTip = tip;
            if (mapController.getMapType() == 2) {
                getIndoorMap().clearOverlays();
                showIndoorMarker(destTip);
            } else {
                mapController.getGaodeProvider().getCurrentView().clearMap();
                mapController.getGaodeProvider().addMarker(new com.amap.api.maps.model.LatLng(tip.getLat(), tip.getLng()), endIconRes, true);

            }

            if (null != pointSwitchView) {
                pointSwitchView.setGoTip(tip);
            }
            showBottomInfo(tip, (double) distance);
        }
    }

    private void syncIndoorStore() {
        // Car totals are requested only for the one building id compared here; the result arrives
        // in onCarTotalLoaded.
        if (getIndoorMap() != null && getIndoorMap().getBuildingId().equals("07550035")) {
            ((RoutePresenter) presenter).loadCarTotal(getIndoorMap().getBuildingId());
        }
    }

    @Override
    public void onLocationUpdate(LatLng newPoint) {
        super.onLocationUpdate(newPoint);

        // Kept for onFloorChanged, which moves the indoor map to it once.
        pendingLatLng = newPoint;
    }

    /**
     * Observe bottom view height changes and update map padding
     */
    private void observeBottomHeight() {
        // A one-shot listener: it removes itself on the next pre-draw, skips a zero height, and
        // returns true so the frame still draws.
        view_bottom.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view_bottom.getViewTreeObserver().removeOnPreDrawListener(this);
                        bottomViewHeight = view_bottom.getHeight();
                        if (bottomViewHeight > 0) {
                            setBottomOffsets(topOffset, bottomViewHeight);
                        }
                        return true;
                    }
                }
        );
    }
}

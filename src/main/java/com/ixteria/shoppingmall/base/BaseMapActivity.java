/*
 * Hosts an outdoor map view and a switchable indoor map in one container supplied by subclasses,
 * and sends indoor positioning fixes, floor changes, POI taps and touches either to the
 * NavigationFragment home screen or to the fragment on top of fragmentStack. initMap(Bundle) must
 * run first because it fetches the MapSwitcher and both providers that almost every other method
 * dereferences. openShop or navigateToShop then selects a building and registers locationListener,
 * and mapViewDidLoad installs the touch, floor and marker listeners. For buildings whose fixes are
 * filtered, a fix rejected by hasValidBeacon or an error falls back to the outdoor fix, which
 * handleOutdoorLocation, isInPunchArea, handleZoneFloor and handleIndoorLocation gate through
 * shared state (lastIndoorPoint, lastOutdoorLocation, pendingLocationPoints and the counters) that
 * resetFloorState clears on every accepted projection. Diagnostic text collects in logBuffer until
 * flushLog writes it to files on background threads.
 */
package com.ixteria.shoppingmall.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zalvania.locationengine.ble.ZalvaNia;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.main.bean.ShopZoneEntity;
import com.ixteria.shoppingmall.main.fragment.NavigationFragment;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorNavigationFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchShopFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationChooisePoiFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationRoutsFragment;
import com.ixteria.shoppingmall.navigation.fragment.RobStallFragment;
import com.ixteria.shoppingmall.navigation.location.LocationListener;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.SeekerFileWriter;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.LocationPoint;
import map.entity.MapConfig;
import map.gaode.MapManager;
import map.gaode.navigation.VoiceSpeaker;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.IndoorMapCallbacks;
import map.zhishi.IndoorMapManager;
import map.zhishi.geo.BeaconLocationListener;
import map.zhishi.listener.FloorChangeListener;
import map.zhishi.view.MapView_BRTMap;

/**
 * Subclasses supply the container, both map views and the layout operations through the abstract
 * methods at the end; the lifecycle overrides forward to the MapSwitcher, and onDestroy also
 * destroys the outdoor view and releases indoorMapManager.
 */
public abstract class BaseMapActivity<P extends BasePresenter> extends BaseFragmentActivity<P> {

    /*
    ===========================地图相关变量声明=======================
     */
    private List<BRTPublicBeacon> beacons;
    /**
     * Last indoor fix accepted by hasValidBeacon; handleIndoorLocation measures the outdoor fix
     * against it first, and resetFloorState sets it back to null once an outdoor point is
     * projected.
     */
    private BRTLocalPoint lastIndoorPoint;
    /**
     * Reference outdoor position written only by resetFloorState; handleIndoorLocation converts it
     * forward and uses it as the reference whenever lastIndoorPoint is null.
     */
    private LatLng lastOutdoorLocation;
    /**
     * Last outdoor fix that fell inside the projection area; handleOutdoorLocation compares each
     * new fix to it with exact double equality to spot repeats.
     */
    private LatLng previousOutdoorLatLng;
    /**
     * Nearest pending point chosen by MallUtils.findNearestPoint; onError projects its coordinates
     * and floor instead of the raw fix, and handleOutdoorLocation sets it back to null at the
     * start of each call.
     */
    private LocationPoint tempLocationPoint;
    /**
     * Result of getBuildingKey; used as the key when binding the outdoor view and as the prefix of
     * the "mapTag_buildingId" key passed to selectBuilding.
     */
    public String mapTag; //地图的利用窗口
    public Bundle savedBundle;
    public long mapStartTime;
    /**
     * Source list for buildFloorPoiMap and loadActivityPois; each entry carries one floor number
     * plus spec and disc entries keyed by POI id.
     */
    public List<MapActivityBean> activityBeans;
    /**
     * Marker map returned by buildFuliMarkers in showFloorPois; it keeps the previous floor's
     * markers when the new floor has no entries.
     */
    public Map<Long, MapFuliPoiBean> poiBeanMap;
    /**
     * Assigned lazily by getMapHelper, but switchToIndoor, switchToOutdoor and handleLocationError
     * read the field directly, so initMap(Bundle) has to have run before them.
     */
    private MapSwitcher mapHelper = null; //地图切换控制器

    /**
     * Taken from the MapSwitcher in initMap(Bundle); getIndoorMap dereferences it without a null
     * check.
     */
    public IndoorMapManager indoorMapManager = null; //快速室内地图引擎管理类

    /**
     * Outdoor provider from the same MapSwitcher; onError and isInsideMap read its current LatLng
     * as the fallback position.
     */
    public MapManager outdoorLocator = null; //高德引擎定位管理

    public boolean mapReady = false;
    /**
     * Set by navigateToShop and cleared by every indoor fix; while set, mapViewDidLoad skips the
     * first-load switch to outdoor and handleLocationError skips its fallback to outdoor.
     */
    public boolean isShopSelected = false; //店铺是否被选中
    public MapConfig mapConfig = new MapConfig();//地图配置文件
    /**
     * Floor number to (POI id to bean); wrapped in a synchronized map because buildFloorPoiMap
     * fills it on a worker thread while showFloorPois reads it on the UI thread.
     */
    public Map<Integer, Map<String, MapFuliPoiBean>> floorPoiMap = Collections.synchronizedMap(new HashMap<Integer, Map<String, MapFuliPoiBean>>());//福利活动Poi数据（集合）
    /**
     * 延时隐藏高德地图
     */
    Runnable hideMapTask = new Runnable() {
        @Override
        public void run() {
            // Posted 200 ms after switchMapState(2) and removed by switchMapState(1), so switching
            // back to outdoor within that window keeps the outdoor view visible.
            hideMap();
        }
    };
    /**
     * Restored on the map container in onResume when the activity comes back from a pause with
     * mapVisibility 1.
     */
    public FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public FrameLayout.LayoutParams miniLayoutParams = new FrameLayout.LayoutParams(1, 1);
    /**
     * Cleared in onPause and set in onResume; while false, updateIndoorLocation and
     * handleLocationError skip the UI and hand fixes to navigationListener, and updateHeading does
     * nothing.
     */
    private boolean isResumed = true;//activity状态
    /**
     * Zero means no type recorded yet; moveMapWithType stores only the first explicit type and
     * reuses it when called with -1.
     */
    private int lastMapType = 0;
    /**
     * Set on ACTION_DOWN and cleared when a POI or search result is selected; the 500 ms delayed
     * checks call resetMapState only if it is still set, so a tap that selects something within
     * that time cancels the reset.
     */
    public boolean isMapTouched = false; //地图是否被触摸过

    /**
     * Passed to showShopInMap or showShopInContext in openShop, so it receives floor, load and POI
     * events for whichever building openShop opened.
     */
    FloorChangeListener mapViewListener = new FloorChangeListener() {
        @Override
        public void onFloorChanged(BRTMapView brtMapView, final BRTFloorInfo brtFloorInfo, boolean b) {
            appendLog("##\u5207\u6362\u5230\u697c\u5c42::num:" + brtFloorInfo.getFloorNumber() + "!##");
            IndoorMapAdapter map = getIndoorMap();
            if (map != null) {
                // Floor info is refreshed through the subclass only for this one building id.
                if (map.getBuildingId().equals("07550035")) {
                    updateFloorInfo(brtFloorInfo.getFloorNumber(), brtFloorInfo.getMapID());
                }
                // On the home screen the parking button follows the new floor against the default
                // parking list, and the floorPoiMap markers are redrawn only while the home screen
                // has that option selected.
                if (isNavigationHome()) {
                    updateNavigationState(brtFloorInfo.getFloorNumber(), map.getDefaultParking());
                    ((NavigationFragment) mainFragment).onFloorChanged(brtFloorInfo);
                    if (((NavigationFragment) mainFragment).isFuliSelected()) { //显示福利活动图标
                        showFloorPois(brtFloorInfo.getFloorNumber(), map);
                    }
                } else if (fragmentStack.size() > 0) {
                    // The top fragment is captured now and receives the event 100 ms later even if
                    // the stack has changed in between.
                    final Fragment fragment = fragmentStack.get(fragmentStack.size() - 1);
                    if (fragment != null && fragment instanceof BaseMapFragment) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment != null) {
                                    ((BaseMapFragment) fragment).onFloorChanged(brtMapView, brtFloorInfo);
                                }
                            }
                        }, 100L);
                    }
                }
            }

        }

        @Override
        public void mapViewDidLoad(BRTMapView brtMapView, Error error) {
            // The loading indicator is dismissed on both success and failure.
            dismissLoading();
            if (error != null) {
                ToastHelper.getInstance().showToast(activity,
                        "\u5730\u56fe\u52a0\u8f7d\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\u662f\u5426\u6b63\u5e38.");
            } else {
                // The password check runs and the listeners are attached after every successful
                // load, not only the first.
                checkJoinPassword();
                initMapListeners();
                // Only on the first successful load without a selected shop, the config switches
                // to type 1 and indoor rendering is paused, so the outdoor map starts in front;
                // clearing isFirstMapLoad keeps later loads from repeating this.
                if (isFirstMapLoad && !isShopSelected) {
                    isFirstMapLoad = false;
                    mapConfig.setShowIndoorMap(false);
                    setMapType(1);
                    setMapInteractive(true);
                    pauseMapRender();
                }
            }
        }

        @Override
        public void onFinishLoadingFloor(BRTMapView brtMapView, BRTFloorInfo brtFloorInfo) {

        }

        @Override
        public void onClickAtPoint(BRTMapView brtMapView, BRTPoint brtPoint) {

        }

        @Override
        public void onPoiSelected(BRTMapView brtMapView, List<BRTPoi> list) {
            // Empty or null selections are ignored, and only the first POI of the list is
            // forwarded.
            if (list != null && list.size() != 0) {
                isMapTouched = false;
                // While a shop search is running, taps only show a toast and reach no fragment.
                if (isSearchingShop) {
                    ToastUtils.showToast(activity,
                            "\u6b63\u5728\u641c\u7d22\u5e97\u94fa\u4fe1\u606f,\u8bf7\u7a0d\u540e...");
                } else if (isNavigationHome()) {
                    ((NavigationFragment) mainFragment).onPoiSelected(list.get(0));
                } else if (fragmentStack.size() > 0
                        && fragmentStack.get(fragmentStack.size() - 1) instanceof BaseMapFragment) {
                    ((BaseMapFragment) fragmentStack.get(fragmentStack.size() - 1)).onEventReceived(list.get(0));
                }
            }
        }
    };

    public boolean isSearchingShop = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 地图的滑动事件
     */
    View.OnTouchListener mapTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the gesture to the map view, so panning and zooming still
            // work.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: //按下时判断是否需要隐藏定位小车图标
                    if (isNavigationHome()) {
                        // The reset after 500 ms runs only if isMapTouched is still set and the
                        // home screen is still showing; the break then skips the search branch
                        // below.
                        isMapTouched = true;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isMapTouched && isNavigationHome()) {
                                    ((NavigationFragment) mainFragment).resetMapState();
                                }
                            }
                        }, 500L);
                        break;
                    }
                    // With the shop search fragment on top, its result summary is shown 500 ms
                    // later, checked again against the stack at that time.
                    if (fragmentStack.size() > 0
                            && fragmentStack.get(fragmentStack.size() - 1) instanceof IndoorSearchShopFragment) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1)
                                        instanceof IndoorSearchShopFragment) {
                                    ((IndoorSearchShopFragment) fragmentStack.get(fragmentStack.size() - 1)).showResultSummary();
                                }
                            }
                        }, 500L);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public boolean isFirstLocation = true;

    /**
     * 楼层切换回调
     */
    public IndoorMapCallbacks.FloorViewListener floorViewListener = new IndoorMapCallbacks.FloorViewListener() {

        @Override
        public void onFloorSelected(BRTFloorInfo floorInfo) {
            // Once a floor is picked, later fixes use setLocalPoint instead of locate until
            // setPageTag sets isFirstLocation back to true. Away from home, the top of
            // fragmentStack must be a BaseMapFragment.
            if (isNavigationHome()) {
                isFirstLocation = false;
                MapDataCache.reportDevice("FLOOR-CHANGE");
            } else if (fragmentStack.size() > 0) {
                ((BaseMapFragment) fragmentStack.get(fragmentStack.size() - 1)).onFloorSwitched(floorInfo);
            }
        }
    };

    /**
     * Heading value passed to updateHeading by the heading and error callbacks; it starts at 0.
     */
    public float deviceHeading = 0f;

    /**
     * Forwarded unchanged to IndoorNavigationFragment by updateIndoorLocation and
     * updateIndoorNavLocation.
     */
    boolean isRouteLocated = false;

    /**
     * Set to false at the start of each indoor fix, and to true when hasValidBeacon rejects the
     * fix or onError runs for the filtered building; it decides between redrawing and the error
     * path.
     */
    private boolean isBeaconInvalid = false;

    /**
     * 智时室内定位监听器（每次获取到定位点时更新屏幕）
     */
    BeaconLocationListener locationListener = new BeaconLocationListener() {
        // Registered through restartLocation in registerLocationListener; all callbacks run only
        // while the activity is not finishing, except the location ones that also run when
        // mapVisibility is 1.
        @Override
        public void onBeaconsRanged(BRTLocationManager brtLocationManager, List<ZalvaNia> list) {

        }

        @Override
        public void onPublicBeaconsRanged(BRTLocationManager brtLocationManager, List<BRTPublicBeacon> list) {
            // Stored for the next onLocationChanged; until the first ranging callback the list is
            // null, so hasValidBeacon counts zero beacons and rejects every fix of the filtered
            // building.
            beacons = list;
        }

        @Override
        public void onHeadingChanged(BRTLocationManager manager, double newHeading) {
            if (!isFinishing()) {
                IndoorMapAdapter adapter = getIndoorMap();
                if (adapter != null
                        && adapter.isReady()
                        && !isFinishing()) {
                    updateHeading(adapter, manager, deviceHeading);
                }
            }
        }

        @Override
        public void onLocationChanged(BRTLocationManager manager, BRTLocalPoint localPoint) {
            // The check passes while the activity is not finishing, and also while mapVisibility
            // is 1 even if it is finishing.
            if (!isFinishing() || mapVisibility == 1) {
                isShopSelected = false;
                if (isNavigationHome()) {
                    // ensureMapShown re-adds the indoor map when the container holds fewer than
                    // two children.
                    ensureMapShown();
                }
                IndoorMapAdapter map = getIndoorMap();
                if (map != null && map.isReady() && !isFinishing()) {
                    try {
                        isBeaconInvalid = false;
                        // Beacon filtering applies only to this building id; for any other
                        // building isBeaconInvalid stays false and every fix goes straight to
                        // updateIndoorLocation.
                        if (map.getBuildingId().equals("07550070")) {
                            appendLog("\n" + MallUtils.getCurrentDateTime() + "##didUpdateImmediateLocation");
                            if (!hasValidBeacon(beacons, localPoint)) {
                                isBeaconInvalid = true;
                                appendLog("##imme\u65e0\u6548\u7684Beacon\u70b9tyLocalPoint:" + localPoint + "!##");
                            } else {
                                // resetFloorState also sets lastIndoorPoint to null, so the
                                // accepted point must be stored after it; the fix then becomes the
                                // jump reference and jumpCount restarts at 0.
                                resetFloorState(0, (LatLng) null);
                                lastIndoorPoint = localPoint;
                                jumpCount = 0;
                                previousIndoorPoint = localPoint;
                                appendLog("##imme\u6709\u6548\u7684Beacon\u70b9tyLocalPoint:" + String.valueOf(lastIndoorPoint));
                            }
                        }
                        if (isBeaconInvalid) {
                            // A fix rejected as a jump redraws the previous accepted point; a fix
                            // rejected for weak or missing beacons goes through onError with a
                            // null error and so falls back to the outdoor position.
                            if (isPendingJump) {
                                setLocationPoint(map, previousIndoorPoint);//插点
                                scrollMap(false, -600);//移动
                            } else {
                                onError(manager, (Error) null);
                            }
                        } else {
                            // Accepted fixes are never treated as the first location here; only
                            // the outdoor projection in onError passes true.
                            updateIndoorLocation(map, manager, localPoint, false);//更新插点信息
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onLocationFixed(BRTLocationManager manager, BRTLocalPoint localPoint) {
            if (!isFinishing() || mapVisibility == 1) {
                try {
                    // Fixes are forwarded to an IndoorNavigationFragment on top of the stack only
                    // for this building id; exceptions thrown here are caught and printed.
                    if ("07550035".equals(getIndoorMap().getBuildingId())) {
                        updateIndoorNavLocation(manager, localPoint, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(BRTLocationManager manager, Error error) {
            if (!isFinishing() || mapVisibility == 1) {
                IndoorMapAdapter map = getIndoorMap();
                if (map != null && map.isReady() && !isFinishing()) {
                    try {
                        // For the filtered building an error clears the jump reference, so the
                        // next accepted fix is not distance-checked against a stale point.
                        if (map.getBuildingId().equals("07550070")) {
                            isBeaconInvalid = true;
                            jumpCount = 0;
                            previousIndoorPoint = null;
                        }
                        LatLng outLatLng = outdoorLocator.getCurrentLatLng();
                        if (outLatLng != null) {
                            appendLog("\n" + MallUtils.getCurrentDateTime() + "##\u5ba4\u5916\u5750\u6807\u70b9:" + outLatLng + ";");
                            // convertForward turns the outdoor LatLng into the indoor frame that
                            // the zone polygons and handleIndoorLocation work in.
                            double[] outCoords = map.convertForward(new double[]{outLatLng.latitude, outLatLng.longitude});
                            // handleOutdoorLocation returns true only for a fix inside a
                            // projection zone that differs from the previous such fix.
                            if (map.getBuildingId().equals("07550070") && outCoords != null
                                    && handleOutdoorLocation(map, outCoords, outLatLng)) {
                                List<ShopZoneEntity> zoneList = CoreApp.getInstance().getShopZones(map.getBuildingId());
                                // Inside a punch zone the current indoor point is kept and nothing
                                // is projected.
                                if (isInPunchArea(zoneList, outCoords)) {
                                    map.setCurrentPoint(map.getCurrentLocation());
                                    scrollMap(false, -200);
                                    return;
                                }
                                // When handleZoneFloor accepts, the projected coordinates and
                                // floor come from tempLocationPoint if clustering chose one,
                                // otherwise from the converted fix and the floor that
                                // resetFloorState just stored in currentFloorNum.
                                if (handleZoneFloor(map, zoneList, outCoords, outLatLng)) {
                                    if (tempLocationPoint != null) {
                                        outCoords[0] = tempLocationPoint.getLatLng().getLatitude();
                                        outCoords[1] = tempLocationPoint.getLatLng().getLongitude();
                                        currentFloorNum = tempLocationPoint.getFloorNum();
                                    }
                                    int floorNum = currentFloorNum;
                                    BRTLocalPoint localPoint = toLocalPoint(outCoords, map, floorNum);
                                    map.setCurrentPoint(localPoint);
                                    updateIndoorLocation(map, manager, localPoint, true);
                                    // The heading is reapplied after projecting so the marker
                                    // direction matches the new point.
                                    onHeadingChanged(manager, deviceHeading);
                                    return;
                                }
                                // Rejected projection keeps the current point;
                                // handleIndoorLocation clears isNeedChangeFloorNum only while
                                // waiting out a floor change, so that case uses -300 and a
                                // distance rejection uses -500.
                                resetLocation(map);
                                if (isNeedChangeFloorNum) {
                                    scrollMap(false, -500);
                                    return;
                                }
                                scrollMap(false, -300);
                                return;
                            }
                            // isDuplicateOutdoor is set by handleOutdoorLocation when this fix
                            // repeats the previous in-zone fix exactly.
                            if (isDuplicateOutdoor) {
                                //重复的室外定位点，恢复插点并更新小车方向
                                resetLocation(map);
                                updateHeading(map, null, deviceHeading);
                                scrollMap(false, -400);
                                return;
                            }
                        }
                        // Reached with no outdoor fix, a point outside every projection zone, or a
                        // building without filtering; the current indoor location is handed to
                        // handleLocationError.
                        scrollMap(false, -100);
                        BRTLocalPoint localPoint = map.getCurrentLocation();
                        handleLocationError(map, manager, error, localPoint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Reference for jump detection in hasValidBeacon; only accepted fixes write it and errors for
     * the filtered building clear it.
     */
    private BRTLocalPoint previousIndoorPoint = null;
    /**
     * Set by hasValidBeacon only when it rejects an otherwise valid fix because it jumped too far,
     * and cleared at the start of each of its calls.
     */
    private boolean isPendingJump = false;
    /**
     * Jump rejections since the last accepted fix: a cross-floor jump is rejected twice and a
     * same-floor jump once before it is let through.
     */
    private int jumpCount = 0;
    /**
     * After five rejections handleIndoorLocation projects the fix regardless of distance.
     */
    private int outdoorSwitchCount = 0; //超出距离阈值的累计次数
    /**
     * Set by handleOutdoorLocation for a repeated in-zone outdoor fix; onError then restores the
     * current point instead of projecting.
     */
    private boolean isDuplicateOutdoor = false;
    /**
     * Far outdoor points collected by handleIndoorLocation while waiting; cleared when a nearest
     * point is found or by resetFloorState.
     */
    private List<LocationPoint> pendingLocationPoints = new ArrayList<>();
    /**
     * handleIndoorLocation sets it to true on entry and false only while it is delaying a floor
     * change; onError picks the scroll value from it.
     */
    private boolean isNeedChangeFloorNum = true;
    /**
     * Floor set by the last resetFloorState and used for the projected point in onError; starts at
     * floor 1.
     */
    private int currentFloorNum = 1;
    /**
     * Consecutive near fixes whose zone floor differs from the map floor; the fourth such fix is
     * accepted.
     */
    private int floorChangeCount = 0;
    /**
     * StringBuffer appends are synchronized; flushLog replaces the whole buffer after handing its
     * text to writeLogFile.
     */
    StringBuffer logBuffer = new StringBuffer();
    /**
     * Cleared after the first successful map load; resumeMap switches the home screen to type 2
     * only once this is false.
     */
    public boolean isFirstMapLoad = true;

    /**
     * 是否第一次在该楼层定位
     */
    private boolean isFirstLocationInFloor = true;

    /**
     * 搜索结果回调
     */
    MapCallback.ValueCallback searchResultListener = new MapCallback.ValueCallback() {
        // Set as the outdoor POI click listener in initMap; off the home screen it reaches only a
        // choose-POI or routes fragment on top of the stack, and other fragments receive nothing.
        @Override
        public void onValue(Object value) {
            if (value != null) {
                isMapTouched = false;
                if (isNavigationHome()) {
                    ((NavigationFragment) mainFragment).onPoiSelected(value);
                } else if (fragmentStack.size() != 0) {
                    if (fragmentStack.get(fragmentStack.size() - 1) instanceof NavigationChooisePoiFragment) {
                        ((NavigationChooisePoiFragment) fragmentStack.get(fragmentStack.size() - 1)).onEventReceived(value);
                    } else if (fragmentStack.get(fragmentStack.size() - 1) instanceof NavigationRoutsFragment) {
                        ((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).onEventReceived(value);
                    }
                }
            }
        }
    };

    /**
     * While false and the outdoor map is showing, each home-screen fix switches to the indoor map;
     * navigateToShop and the error fallback set it back to false.
     */
    public boolean isRouteStarted = false;

    /**
     * Receives fixes and errors while the activity is paused; onResume sets it to null, so
     * setNavigationListener must be called again after each pause.
     */
    private LocationListener navigationListener = null;

    /**
     * 为地图的子视图增加监听器
     */
    MapView_BRTMap.RouteMarkerListener mapClickListener = new MapView_BRTMap.RouteMarkerListener() {
        // Both callbacks go to the top fragment only when it is a BaseFragment.
        @Override
        public void onRouteMarkerSelected() {
            //部分需要更新主页面顶部UI的操作
            if (fragmentStack != null
                    && fragmentStack.size() > 0
                    && (fragmentStack.get(fragmentStack.size() - 1) instanceof BaseFragment)) {
                ((BaseFragment) fragmentStack.get(fragmentStack.size() - 1)).onLoadData();
            }
        }

        @Override
        public void onRouteMarkerMoved(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
            //部分需要更新主页面顶部UI的操作
            if (fragmentStack != null
                    && fragmentStack.size() > 0
                    && (fragmentStack.get(fragmentStack.size() - 1) instanceof BaseFragment)) {
                ((BaseFragment) fragmentStack.get(fragmentStack.size() - 1)).onLocationUpdate(latLng);
            }
        }
    };

    /**
     * A value of 1 lets location callbacks run while finishing and restores fullLayoutParams in
     * onResume after a pause.
     */
    public int mapVisibility = 0; //地图当前可见性状态

    /**
     * 返回地图的操作对象
     */
    public MapSwitcher getMapHelper() {
        // Assigned on first call from CoreApp and reused after that.
        if (mapHelper == null) {
            mapHelper = CoreApp.getInstance().getMapHelper();
        }
        return mapHelper;
    }


    /**
     * 获得当前的室内地图提供者
     */
    public IndoorMapAdapter getIndoorMap() {
        // Requires initMap(Bundle) to have set indoorMapManager; callers check the result for null
        // because no map may be current.
        return indoorMapManager.getCurrentMap();
    }

    /**
     * 初始化地图（在OnCreate中调用）
     */
    protected void initMap(Bundle savedInstanceState) {
        // Must run before any other map method, because the tag, the MapSwitcher and both
        // providers used everywhere else come from here.
        this.savedBundle = savedInstanceState;
        mapTag = getBuildingKey();
        mapHelper = getMapHelper();
        indoorMapManager = getMapHelper().getZhishiProvider();
        outdoorLocator = getMapHelper().getGaodeProvider();
    }


    /**
     * 初始化地图（在需要的时候手工调用）
     */
    public void initMap(MapCallback.LocationCallback locationCallback) {
        // The outdoor view is bound before its onCreate, and initIndoorMap from the subclass runs
        // before the POI listener and the location callback are attached.
        outdoorLocator.bindMapView(activity, mapTag, getGaodeMapView());
        getGaodeMapView().onCreate(savedBundle);
        mapStartTime = System.currentTimeMillis();
        initIndoorMap();
        outdoorLocator.setPoiClickListener(searchResultListener);
        mapConfig.setMap_type(1);
        setMapViewMode(1);
        outdoorLocator.getCurrentView().addLocationCallback(locationCallback);
    }

    /**
     * Clearing isFirstLocationInFloor and lastIndoorPoint keeps the first fix in the new building
     * from being compared with the old one; the existing indoor view is reused when the container
     * holds more than one child, otherwise a new map is created, and the location listener is
     * registered afterwards.
     */
    public void openShop(ShopDetailEntity entity) {
        isFirstLocationInFloor = true;
        lastIndoorPoint = null;
        scrollMap(false, -100);
        indoorMapManager.selectBuilding(mapTag + "_" + entity.getBuildingId());
        if (getMapContainer() != null
                && getMapContainer().getChildCount() > 1
                && getIndoorMapView() != null) { //普通切换地图
            indoorMapManager.showShopInMap(savedBundle,
                    getIndoorMapView(),
                    entity,
                    1,
                    mapViewListener);
        } else { // 重新创建地图
            indoorMapManager.showShopInContext(savedBundle, activity, entity, 1, mapViewListener);
        }
        registerLocationListener();
        if (entity.getBuildingId().equals("07550070")
                && mainFragment instanceof NavigationFragment) {
            ((NavigationFragment) mainFragment).hideParkButton();
        }
    }

    /**
     * 重绘当前地图（主要是绘制福利活动Poi图标）
     */
    public void loadActivityPois() {
        // Without a shop detail an empty building id is passed.
        if (getIndoorMap() != null) {
            getIndoorMap().showPois(shopDetail != null ? shopDetail.getBuildingId() : "", activityBeans);
        }
    }

    /**
     * 重建楼层福利活动Poi图标数据
     */
    public void buildFloorPoiMap() {
        // Runs on a worker thread, building one map per activity bean that merges spec and disc
        // entries by POI id; for spec ids A and B and disc ids B and C it yields three entries,
        // where B carries both. Each floor's map is replaced whole, so of two beans with the same
        // floor the later one wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activityBeans != null && activityBeans.size() > 0) {
                    for (int i = 0; i < activityBeans.size(); i++) {
                        Map<String, MapFuliPoiBean> poiMap = new HashMap<>();
                        MapActivityBean activityBean = activityBeans.get(i);
                        if (activityBean.getSpec() != null && activityBean.getSpec().size() > 0) {
                            for (int j = 0; j < activityBean.getSpec().size(); j++) {
                                MapFuliPoiBean mapFuliPoiBean = new MapFuliPoiBean();
                                mapFuliPoiBean.setFloorNum(activityBean.getFloorNum());
                                mapFuliPoiBean.setSpecBean(activityBean.getSpec().get(j));
                                mapFuliPoiBean.setPoiId(activityBean.getSpec().get(j).getPoiId());
                                poiMap.put(activityBean.getSpec().get(j).getPoiId(), mapFuliPoiBean);
                            }
                        }
                        if (activityBean.getDisc() != null && activityBean.getDisc().size() > 0) {
                            for (int j = 0; j < activityBean.getDisc().size(); j++) {
                                MapFuliPoiBean mapFuliPoiBean = poiMap.get(activityBean.getDisc().get(j).getPoiId());
                                if (mapFuliPoiBean == null) {
                                    mapFuliPoiBean = new MapFuliPoiBean();
                                    mapFuliPoiBean.setFloorNum(activityBean.getFloorNum());
                                    mapFuliPoiBean.setPoiId(activityBean.getDisc().get(j).getPoiId());
                                }
                                mapFuliPoiBean.setDiscBean(activityBean.getDisc().get(j));
                                poiMap.put(activityBean.getDisc().get(j).getPoiId(), mapFuliPoiBean);
                            }
                        }
                        floorPoiMap.put(activityBeans.get(i).getFloorNum(), poiMap);
                    }
                }
            }
        }).start();

    }

    /**
     * 注册定位服务
     */
    public void registerLocationListener() {
        // getIndoorMap must be non-null here; restartLocation restarts positioning with
        // locationListener.
        getIndoorMap().restartLocation(locationListener);
    }

    /**
     * 继续显示地图视图
     */
    public void resumeMap() {
        // The indoor map is resumed and attached before switchToIndoor; the home screen gets type
        // 2 without interaction only after the first load has happened.
        switchMapState(2);
        addMapView();
        switchToIndoor();//切换到室内地图
        if (isNavigationHome() && !isFirstMapLoad) {
            setMapType(2);
            setMapInteractive(false);
        }
    }

    /**
     * 重新添加地图到当前地图容器中
     */
    public void addMapView() {
        // Android throws when a view that already has a parent is added: the layout's own indoor
        // view stays in the container when no indoor map was open to clear, and openShop reuses it.
        if (getIndoorMap().getMapView().getParent() == null) {
            getMapContainer().addView(getIndoorMap().getMapView());
        }
        // onStart and onResume run even when the view was already attached.
        getIndoorMap().onStart();
        getIndoorMap().onResume();
    }

    /**
     * 切换地图状态（1：室外，2：室内）
     *
     * @param mapType 地图类型
     */
    private void switchMapState(int mapType) {
        // Case 1 cancels a pending hide, shows the outdoor view and pauses indoor rendering; case
        // 2 resumes indoor rendering and hides the outdoor view after 200 ms; other values do
        // nothing. Each case also records its own event code.
        switch (mapType) {
            case 1:
                mainHandler.removeCallbacks(hideMapTask);
                showMap();
                pauseMapRender();
                CoreApp.getInstance().recordEventWithDetail("100", "", "");
                break;
            case 2: {
                resumeMapRender();
                mainHandler.postDelayed(hideMapTask, 200L);
                CoreApp.getInstance().recordEventWithDetail("101", "", "");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示高德地图
     */
    @SuppressLint("WrongConstant")
    private void showMap() {
        // The outdoor view is made visible before its onResume; hideMap pauses it before hiding
        // it.
        if (getGaodeMapView() != null) {
            getGaodeMapView().setVisibility(View.VISIBLE);
            getGaodeMapView().onResume();
        }
    }

    /**
     * 恢复地图的渲染
     */
    private void resumeMapRender() {
        if (getIndoorMap() != null && getIndoorMap().getMapView() != null) {
            getIndoorMap().getMapView().onResume();
        }
    }

    /**
     * 隐藏高德地图
     */
    @SuppressLint("WrongConstant")
    private void hideMap() {
        if (getGaodeMapView() != null) {
            getGaodeMapView().onPause();
            getGaodeMapView().setVisibility(View.GONE);
        }
    }

    /**
     * 暂停地图的渲染
     */
    private void pauseMapRender() {
        if (getIndoorMap() != null && getIndoorMap().getMapView() != null) {
            getIndoorMap().getMapView().onPause();
        }
    }

    /**
     * 切换到室内地图
     */
    public void switchToIndoor() {
        // The switcher type is set first, then rendering and the subclass state follow; the home
        // screen also refreshes its button afterwards.
        mapHelper.setMapType(2);
        switchMapState(2);
        setMapState(2);
        if (isNavigationHome()) {
            ((NavigationFragment) mainFragment).updateFuliButton();
        }
    }

    /**
     * 切换到室外地图
     */
    public void switchToOutdoor() {
        // The home-screen button is hidden before the switcher changes to type 1.
        if (isNavigationHome()) {
            ((NavigationFragment) mainFragment).hideFuliButton();
        }
        mapHelper.setMapType(1);
        switchMapState(1);
        setMapState(1);
    }

    /**
     * 导航到店铺
     */
    public void navigateToShop(final ShopDetailEntity shopEntity) {
        // The current map is cleared at once, while the flags are set and the shop is opened only
        // after 500 ms.
        clearMapView();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShopSelected = true;
                isRouteStarted = false;
                openShop(shopEntity);
                resumeMap();
            }
        }, 500L);
    }

    /**
     * 移除当前的室内地图
     */
    public void clearMapView() {
        // The map is paused and stopped before its view leaves the container. With exactly two
        // children, index 0 is removed and the subclass reset runs when an indoor view exists,
        // otherwise index 1 is removed.
        if (getIndoorMap() != null) {
            getIndoorMap().onPause();
            getIndoorMap().onStop();
            if (getMapContainer().getChildCount() == 2) {//可能存在多个地图对象
                if (getIndoorMapView() != null) {
                    getMapContainer().removeViewAt(0);
                    resetIndoorMap();
                } else {
                    getMapContainer().removeViewAt(1);
                }
            }
            getMapHelper().getZhishiProvider().removeCurrentMap();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        // navigationListener is dropped on every resume; the full layout is restored only when
        // returning from a pause with mapVisibility 1.
        super.onResume();
        navigationListener = null;
        if (mapHelper != null) {
            mapHelper.prepare();
        }
        if (!isResumed && mapVisibility == 1) {
            getMapContainer().setLayoutParams(fullLayoutParams);
        }
        isResumed = true;
        System.out.println("==onResume==" + mapVisibility);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        System.out.println("==onPause==" + mapVisibility);
        // Both visibilities are only printed; -100 marks the case where no indoor view exists.
        int gdMapVis = getGaodeMapView().getVisibility();
        int indoorMapVis = getIndoorMap() != null
                && getIndoorMap().getMapView() != null
                ? getIndoorMap().getMapView().getVisibility()
                : -100;
        System.out.println(gdMapVis + "==onPause=11=" + indoorMapVis);
        if (mapHelper != null) {
            mapHelper.release();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(new Bundle());
        if (mapHelper != null) {
            mapHelper.onCreate(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapHelper != null) {
            mapHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapHelper != null) {
            mapHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        // The indoor view is destroyed before the container is cleared and before super.onDestroy;
        // the providers are released afterwards.
        if (getIndoorMap() != null && getIndoorMap().getMapView() != null) {
            getIndoorMap().getMapView().onDestroy();
        }

        getMapContainer().removeAllViews();
        super.onDestroy();
        if (outdoorLocator != null) {
            outdoorLocator.destroyCurrentView();
        }

        if (indoorMapManager != null) {
            indoorMapManager.release();
        }
    }

    /**
     * 更改地图大小
     *
     * @param mapType -1：使用上次的地图类型
     * @param msg     msg
     */
    public void moveMapWithType(int mapType, int msg) {
        // The first explicit type is kept: calls with 2, then 1, then -1 store 2 and then move
        // with 2, 1 and 2.
        if (mapType == -1) {
            mapType = lastMapType;
        } else if (lastMapType == 0) {
            lastMapType = mapType;
        }
        moveMapTo(mapType, msg);
    }

    /**
     * 从IndoorNavigationFragment 关闭抢点页面
     */
    public void closeRobStall() {
        // Acts only when the fragment below the top is a RobStallFragment: it is notified first,
        // then the top fragment is popped by onBackPressed.
        if (fragmentStack.size() > 1
                && (fragmentStack.get(fragmentStack.size() - 2) instanceof RobStallFragment)) {
            ((RobStallFragment) fragmentStack.get(fragmentStack.size() - 2)).onCancelRobSuccess();
            onBackPressed();
        }
    }

    /**
     * 刷新路径
     */
    public void refreshRoutes() {
        if (fragmentStack.size() > 0
                && (fragmentStack.get(fragmentStack.size() - 1) instanceof NavigationRoutsFragment)) {
            ((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).refreshRoute();
        }
    }

    /**
     * 终止路径
     */
    public void stopRoutes() {
        if (fragmentStack.size() > 0
                && (fragmentStack.get(fragmentStack.size() - 1) instanceof NavigationRoutsFragment)) {
            ((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).onRouteCleared();
        }
    }

    /**
     * 返回路径页面
     */
    public void backToRoutes() {
        returnToRoutes(false);
    }

    /**
     * 从室内导航返回路径规划
     *
     * @param isCross isCross
     */
    public void returnToRoutes(boolean isCross) {
        // The top fragment leaves fragmentStack before the switch, the routes fragment is told
        // whether the stage was crossed, and the fragment is removed with commitAllowingStateLoss,
        // which does not throw after the state has been saved.
        if (fragmentStack.size() > 1
                && (fragmentStack.get(fragmentStack.size() - 2) instanceof NavigationRoutsFragment)) {
            Fragment fromIndoorNavFragment = fragmentStack.get(fragmentStack.size() - 1);
            Fragment toRoutsFragment = fragmentStack.get(fragmentStack.size() - 2);
            fragmentStack.remove(fromIndoorNavFragment);
            switchFragment(fromIndoorNavFragment, toRoutsFragment, R.id.fragment_container);
            ((NavigationRoutsFragment) toRoutsFragment).onNaviStageBack(isCross);
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fromIndoorNavFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 更新室内导航操作
     *
     * @param isJumpFloor isJumpFloor
     */
    public void updateIndoorNavigation(boolean isJumpFloor) {
        // Targets the fragment second from the top, not the top one.
        if (fragmentStack.size() > 1
                && (fragmentStack.get(fragmentStack.size() - 2) instanceof IndoorNavigationFragment)) {
            ((IndoorNavigationFragment) fragmentStack.get(fragmentStack.size() - 2)).updateNavigation(isJumpFloor);
        }
    }

    /**
     * 切换地图楼层
     *
     * @param floorNum 楼层num
     */
    public void selectFloor(int floorNum) {
        // Ignored when no map is current or a navigation is running; the floor is applied as an
        // overlay and the map animates to it.
        IndoorMapAdapter map = getIndoorMap();
        if (map != null && !map.isNavigating()) {//当前地图可用并且没有在导航
            map.addOverlay(Integer.valueOf(floorNum));
            map.startAnimation();
        }
    }

    /**
     * 显示福利活动POI信息
     *
     * @param floorNum 需要显示的楼层
     * @param map      地图适配器对象
     */
    public void showFloorPois(int floorNum, IndoorMapAdapter map) {
        // A floor with no entries leaves poiBeanMap and the drawn markers unchanged.
        if (floorPoiMap != null) {
            Map<String, MapFuliPoiBean> floorPois = floorPoiMap.get(floorNum);
            if (floorPois != null && floorPois.size() > 0) {
                poiBeanMap = map.buildFuliMarkers(floorPois);
            }
        }
    }

    /**
     * 添加地图的监听器并绘制福利活动Poi
     */
    private void initMapListeners() {
        // Switches the view mode to 2, attaches the touch, floor and route marker listeners, then
        // draws the activity POIs; the home screen also adds its marker listener.
        IndoorMapAdapter map = getIndoorMap();
        if (map != null) {
            setMapViewMode(2);
            map.addOnTouchListener(mapTouchListener);
            map.addOnFloorViewListener(floorViewListener);
            map.setRouteMarkerClick(mapClickListener);
            map.startAnimation();
            loadActivityPois();
            if (isNavigationHome()) {
                ((NavigationFragment) mainFragment).addMarkerListener();
            }

        }
    }

    /**
     * 展示室内地图
     */
    public void prepareIndoorMap() {
        // The subclass hides the indoor map before switchToIndoor changes the state, and callers
        // show it again afterwards.
        hideIndoorMap();
        switchToIndoor();
    }

    /**
     * 恢复地图插值点
     *
     * @param map 地图适配器对象
     */
    private void resetLocation(IndoorMapAdapter map) {
        // Redraws whatever point the map currently holds; nothing happens if it has none.
        setLocationPoint(map, map.getCurrentLocation());
    }

    /**
     * 插点
     *
     * @param map        地图适配器对象
     * @param localPoint localPoint
     */
    private void setLocationPoint(IndoorMapAdapter map, BRTLocalPoint localPoint) {
        // A null point is ignored; off the home screen only the current point is set, without
        // moving the local marker.
        if (localPoint != null) {
            map.setCurrentPoint(localPoint);
            if (isNavigationHome()) {
                map.setLocalPoint(localPoint);
            }
        }
    }

    /**
     * 判断定位点是否有效（同楼层的Beacon数量、信号强度及跳点过滤）
     *
     * @param beaconList beaconList
     * @param localPoint localPoint
     */
    private boolean hasValidBeacon(List<BRTPublicBeacon> beaconList, BRTLocalPoint localPoint) {
        // Counts ranged beacons on the fix's floor: exactly one must reach
        // MallUtils.getRssiThreshold, two or more pass regardless, and zero or a missing list
        // fails.
        int validCount = 0;
        BRTPublicBeacon validBeacon = null;
        if (beaconList != null && beaconList.size() > 0) {
            int floor = localPoint.getFloor();
            for (BRTPublicBeacon beacon : beaconList) {
                if (beacon.getLocation() != null
                        && beacon.getLocation().getFloor() == floor) {
                    validBeacon = beacon;
                    validCount++;
                }
            }
        }
        boolean isValid = false;
        if (validCount == 1 && validBeacon != null) {
            appendLog("##\u5b58\u5728\u4e00\u4e2a\u6709\u6548\u7684Beacon\u70b9,rssi:" + validBeacon.getRssi() + "!##");
            isValid = validBeacon.getRssi() >= MallUtils.getRssiThreshold() ? true : false;
        } else if (validCount > 1) {
            appendLog("##\u5b58\u5728" + validCount + "\u4e2a\u6709\u6548\u7684Beacon\u70b9!##localPoint:" + localPoint);
            isValid = true;
        }
        isPendingJump = false;
        // A valid fix more than 5 apart from the previous accepted fix is held back as a jump:
        // with jumpCount 0, a cross-floor jump is rejected twice (0 to 1, 1 to 2) and accepted the
        // third time, a same-floor jump once; onLocationChanged resets jumpCount on acceptance.
        if (isValid && previousIndoorPoint != null && localPoint != null) {
            com.mapbox.mapboxsdk.geometry.LatLng previous = BRTConvert.toLatLng(previousIndoorPoint.getX(), previousIndoorPoint.getY());
            com.mapbox.mapboxsdk.geometry.LatLng current = BRTConvert.toLatLng(localPoint.getX(), localPoint.getY());
            double distance = GeometryEngine.distance(BRTConvert.toPoint(previous), BRTConvert.toPoint(current));
            if (distance > 5.0) {
                if (previousIndoorPoint.getFloor() != localPoint.getFloor()) {
                    if (jumpCount < 2) {
                        isPendingJump = true;
                        jumpCount++;
                        isValid = false;
                    }
                } else {
                    if (jumpCount < 1) {
                        isPendingJump = true;
                        jumpCount++;
                        isValid = false;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Appends silently do nothing if the buffer is null.
     */
    public void appendLog(String logContent) {
        if (logBuffer != null) {
            logBuffer.append(logContent);
        }
    }

    /**
     * 处理室外定位点：是否位于投影范围之内，并过滤重复的室外定位点
     *
     * @param outCoords 转换后的室内坐标
     */
    private boolean handleOutdoorLocation(IndoorMapAdapter map, double[] outCoords, LatLng outLatLng) {
        // Resets tempLocationPoint and isDuplicateOutdoor on every call; only fixes inside a
        // projection zone are compared and recorded, so a repeat returns false with
        // isDuplicateOutdoor set, and a point outside the zones returns false without it.
        boolean result = false;
        appendLog("##\u8f6c\u6362\u4e4b\u540e\u7684\u5ba4\u5185\u5750\u6807\u70b9:" + outCoords[0] + "," + outCoords[1] + ";");
        tempLocationPoint = null;
        isDuplicateOutdoor = false;
        appendLog("##\u6700\u540e\u4e00\u4e2a\u5ba4\u5916\u5b9a\u4f4d-lastOut:" + lastOutdoorLocation
                + ";\u6700\u540e\u4e00\u4e2a\u5ba4\u5185\u5b9a\u4f4d\u70b9-lastEffectiveIndoorPoint:" + lastIndoorPoint + ",\n");
        boolean isInsideMap = isInShopArea(map, outCoords);
        if (isInsideMap) {
            if (previousOutdoorLatLng != null && outLatLng.latitude == previousOutdoorLatLng.latitude
                    && outLatLng.longitude == previousOutdoorLatLng.longitude) {
                appendLog("###\u76f8\u540c\u7684\u5ba4\u5916\u5b9a\u4f4d\u70b9,\u76f4\u63a5\u8fc7\u6ee4!");
                isDuplicateOutdoor = true;
                return result;
            }
            previousOutdoorLatLng = outLatLng;
        }
        result = isInsideMap;
        return result;
    }

    /**
     * 是否位于投影区域之内
     *
     * @param map 地图适配器对象
     */
    public boolean isInsideMap(IndoorMapAdapter map) {
        // Without an outdoor fix the answer is false.
        LatLng outLatLng = outdoorLocator.getCurrentLatLng();
        return outLatLng != null
                ? isInShopArea(map, map.convertForward(new double[]{outLatLng.latitude, outLatLng.longitude}))
                : false;
    }

    /**
     * 是否位于商城区域
     */
    public boolean isInShopArea(IndoorMapAdapter map, double[] outCoords) {
        // Only type 0 zones count and the first polygon containing the point wins; a missing or
        // empty zone list or a geometry parse error yields false.
        boolean result = false;
        List<ShopZoneEntity> zoneList = CoreApp.getInstance().getShopZones(map.getBuildingId());
        if (zoneList != null && zoneList.size() > 0) {
            try {
                for (ShopZoneEntity entity : zoneList) {
                    if (entity.getType() == 0) {//投影范围
                        String gemotry = entity.getGeometry();
                        if (!TextUtils.isEmpty(gemotry) && indoorMapManager.isInsideFence(outCoords[0], outCoords[1], gemotry)) {
                            appendLog("\u6295\u5f71\u8303\u56f4\u4e4b\u5185!##");
                            return true;
                        }
                    }
                }
                return false;
            } catch (com.vividsolutions.jts.io.ParseException ex) {
                ex.printStackTrace();
                appendLog("\u6295\u5f71\u8303\u56f4\u533a\u57df\u8ba1\u7b97\u5f02\u5e38!##");
            }
        } else {
            appendLog("\u533a\u57df\u4fe1\u606f\u83b7\u53d6\u5931\u8d25!##");
        }
        return result;
    }

    /**
     * 是否位于打点区域之内
     *
     * @param zoneList   zoneList
     * @param outCoords  转换后的室内坐标
     */
    private boolean isInPunchArea(List<ShopZoneEntity> zoneList, double[] outCoords) {
        // Only type 1 zones count; onError calls this only after isInShopArea has matched a zone
        // from a list of the same building, and a parse error yields false.
        try {
            for (ShopZoneEntity zoneEntity : zoneList) {
                if (zoneEntity.getType() == 1) {//打点范围
                    String gemotry = zoneEntity.getGeometry();
                    if (!TextUtils.isEmpty(gemotry) && indoorMapManager.isInsideFence(outCoords[0], outCoords[1], gemotry)) {
                        appendLog("\u6253\u70b9\u533a\u57df\u4e4b\u5185!##");
                        return true;
                    }
                }
            }
        } catch (com.vividsolutions.jts.io.ParseException ex) {
            ex.printStackTrace();
            appendLog("\u6253\u70b9\u533a\u57df\u4e4b\u5185\u8ba1\u7b97\u5f02\u5e38!##");
        }
        return false;
    }

    /**
     * 处理Zone楼层信息
     *
     * @param zoneList  zoneList
     * @param outCoords 转换后的室内坐标
     */
    private boolean handleZoneFloor(IndoorMapAdapter map, List<ShopZoneEntity> zoneList, double[] outCoords, LatLng outLatLng) {
        // The first type 2 zone containing the point supplies the floor; with no match or a parse
        // error the point is handled as floor 1.
        boolean isGArea = false;
        int gAreaNum = 1;
        try {
            for (ShopZoneEntity zoneEntity : zoneList) {
                if (zoneEntity.getType() == 2) {//G-F1区域
                    String gemotry = zoneEntity.getGeometry();
                    if (!TextUtils.isEmpty(gemotry) && indoorMapManager.isInsideFence(outCoords[0], outCoords[1], gemotry)) {
                        gAreaNum = zoneEntity.getFloorNum();
                        isGArea = true;
                        break;
                    }
                }
            }
        } catch (com.vividsolutions.jts.io.ParseException ex) {
            ex.printStackTrace();
            appendLog("G-F1\u533a\u57df\u8ba1\u7b97\u5f02\u5e38!##");
        }
        if (isGArea) {
            appendLog("G\u533a\u57df\u4e4b\u5185::num:" + gAreaNum + "!");
            return handleIndoorLocation(map, gAreaNum, outCoords, outLatLng);
        } else {
            appendLog("L1\u533a\u57df\u4e4b\u5185::num:1!");
            return handleIndoorLocation(map, 1, outCoords, outLatLng);
        }
    }

    /**
     * 根据与上一个定位点的距离判断室外定位点是否可以投影
     */
    private boolean handleIndoorLocation(IndoorMapAdapter map, int floorNum, double[] outCoords, LatLng outLatLng) {
        // The reference is lastIndoorPoint, otherwise lastOutdoorLocation converted forward, and
        // -100 marks that neither exists so the fix is accepted. Beyond 10 from the reference, a
        // fix is queued and retried through findNearestPoint; after five failures the next one is
        // accepted, so with no cluster fixes one to five are rejected and the sixth is projected.
        isNeedChangeFloorNum = true;
        boolean result = true;
        double distance = -100.0;
        com.mapbox.mapboxsdk.geometry.LatLng outCoord = new com.mapbox.mapboxsdk.geometry.LatLng(outCoords[0], outCoords[1]);
        com.mapbox.mapboxsdk.geometry.LatLng indoorCoord = null;
        if (lastIndoorPoint != null) {//之前存在室内定位点
            indoorCoord = map.toLatLng(lastIndoorPoint.getX(), lastIndoorPoint.getY());
            distance = GeometryEngine.distance(BRTConvert.toPoint(outCoord), BRTConvert.toPoint(indoorCoord));
            appendLog("\u6700\u540e\u4e00\u4e2a\u6709\u6548\u5b9a\u4f4d\u70b9,\u8ddd\u79bb");
            appendLog(distance + "\u7c73!##");
        } else if (lastOutdoorLocation != null) {//不存在室内定位点，取室外定位点
            double[] lastlocations = map.convertForward(new double[]{lastOutdoorLocation.latitude, lastOutdoorLocation.longitude});
            indoorCoord = new com.mapbox.mapboxsdk.geometry.LatLng(lastlocations[0], lastlocations[1]);
            distance = GeometryEngine.distance(BRTConvert.toPoint(outCoord), BRTConvert.toPoint(indoorCoord));
            appendLog("\u5b58\u5728\u4e0a\u4e00\u4e2a\u5b9a\u4f4d\u70b9,\u8ddd\u79bb");
            appendLog(distance + "\u7c73!##");
        } else {
            appendLog("\u4e0d\u5b58\u5728\u4e0a\u4e00\u4e2a\u5b9a\u4f4d\u70b9!##");
        }
        if (distance == -100.0) {//第一个定位点
            appendLog("\u7b2c\u4e00\u4e2a\u5ba4\u5916\u70b9!##");
            resetFloorState(floorNum, outLatLng);
        } else if (distance > 10.0) {//大于阈值则等待符合条件的点累加
            appendLog("\u5927\u4e8e\u8ddd\u79bb\u9608\u503c!##");
            if (outdoorSwitchCount < 5) {
                pendingLocationPoints.add(new LocationPoint(outCoord, floorNum, System.currentTimeMillis()));
                tempLocationPoint = MallUtils.findNearestPoint(pendingLocationPoints, 3, indoorCoord, 5);
                appendLog("\u5c0f\u4e8e\u9608\u503c\u6b21\u6570 \u7d2f\u8ba1!##needList.size:" + pendingLocationPoints.size());
                if (tempLocationPoint != null) {
                    appendLog("##tempLatLng::LatLng:" + tempLocationPoint.getLatLng() + "##tempLatLng::floorNum:" + tempLocationPoint.getFloorNum());
                    pendingLocationPoints.clear();
                    double[] tmpMapCoords = map.convertBackward(new double[]{tempLocationPoint.getLatLng().getLatitude(), tempLocationPoint.getLatLng().getLongitude()});
                    // The chosen point is converted back to the outdoor frame before it is stored,
                    // because lastOutdoorLocation is converted forward again when it is next used
                    // as the reference.
                    resetFloorState(floorNum, new LatLng(tmpMapCoords[0], tmpMapCoords[1]));
                } else {
                    outdoorSwitchCount++;
                    appendLog("tempSwitchAreaNum\u7d2f\u8ba1:" + outdoorSwitchCount + "!");
                    result = false;
                }
            } else {
                appendLog("\u5927\u4e8e\u7d2f\u8ba1\u8ba1\u6570(\u6709\u6548\u70b9),\u8fdb\u884c\u6295\u5f71!##");
                resetFloorState(floorNum, outLatLng);
            }
        } else {//小于距离阈值
            // Near fixes on another floor are rejected while floorChangeCount goes 0, 1, 2, and
            // the fourth consecutive one is accepted.
            if (map.getCurrentFloorNum() == floorNum) {
                appendLog("\u5c0f\u4e8e\u8ddd\u79bb\u9608\u503c(\u8ddd\u79bb\u9608\u503c\u5185),\u6709\u6548\u6295\u5f71!##");
                resetFloorState(floorNum, outLatLng);
            } else if (floorChangeCount > 2) {
                appendLog("##isNeedChangeFloorNum:" + isNeedChangeFloorNum + "!");
                resetFloorState(floorNum, outLatLng);
            } else {
                appendLog("##isNeedChangeFloorNum\u7d2f\u8ba1:" + floorChangeCount + "!");
                floorChangeCount++;
                isNeedChangeFloorNum = false;
                result = false;
            }
        }

        return result;
    }

    /**
     * 重设楼层状态
     *
     * @param floorNum  当前楼层
     * @param outLatLng 室外定位点
     */
    private void resetFloorState(int floorNum, LatLng outLatLng) {
        // Runs on every accepted projection and on every accepted indoor fix (with floor 0 and a
        // null location); afterwards the next outdoor fix is measured against lastOutdoorLocation.
        lastOutdoorLocation = outLatLng;
        lastIndoorPoint = null;
        outdoorSwitchCount = 0;
        currentFloorNum = floorNum;
        pendingLocationPoints.clear();
        floorChangeCount = 0;
    }

    /**
     * 获取日志
     */
    public StringBuffer getLogBuffer() {
        // Returns the live buffer, which flushLog replaces after writing.
        return logBuffer;
    }

    /**
     * 输出日志（输出到文件）
     */
    public synchronized void flushLog() {
        // Synchronized so two flushes cannot hand the same buffer to two writers; the text is
        // captured before the buffer is replaced, and an empty buffer only shows a toast. Speech
        // logs are written separately whenever present.
        if (!TextUtils.isEmpty(logBuffer.toString()) && logBuffer.length() > 0) {
            appendLog("\nisMapVisible:" + mapVisibility);
            writeLogFile(logBuffer.toString());
            logBuffer = new StringBuffer();
        } else {
            ToastUtils.showToast(activity, " \u4e0d\u5b58\u5728\u6295\u5f71\u70b9\u65e5\u5fd7!");
        }
        String ttsLogs = VoiceSpeaker.getInstance(activity).takeLog();
        if (!TextUtils.isEmpty(ttsLogs)) {
            writeTtsFile(ttsLogs);
        }
    }


    /**
     * 保存日志到本地
     *
     * @param logContent logContent
     */
    public void writeLogFile(final String logContent) {
        // The file write runs off the UI thread; the timestamp in the name keeps separate flushes
        // from overwriting each other, and the toast goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SeekerFileWriter fileWriter = new SeekerFileWriter(activity);
                final String targetFile = "/updateLocation" + System.currentTimeMillis() + ".txt";
                fileWriter.saveToFile(targetFile, logContent);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, " \u65e5\u5fd7\u5199\u5165\u6210\u529f!##" + targetFile);
                    }
                });
            }
        }).start();
    }

    /**
     * 保存语音日志
     *
     * @param logContent logContent
     */
    public void writeTtsFile(final String logContent) {
        // Written off the UI thread with a timestamped name and no confirmation toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SeekerFileWriter(activity).saveToFile("/tts-" + System.currentTimeMillis() + ".txt", logContent);
            }
        }).start();
    }


    /**
     * The coordinates are read as latitude then longitude, converted by the map, and combined with
     * the given floor.
     */
    public BRTLocalPoint toLocalPoint(double[] outCoords, IndoorMapAdapter map, int floorNum) {
        double[] mapCoords = map.toMapCoords(new com.mapbox.mapboxsdk.geometry.LatLng(outCoords[0], outCoords[1]));
        return new BRTLocalPoint(mapCoords[0], mapCoords[1], floorNum);
    }

    /**
     * 确认地图是否显示了，没有显示就重新显示地图
     *
     * @return true为重新显示了地图， false为地图已在显示
     */
    public synchronized boolean ensureMapShown() {
        boolean result;
        // Fewer than two children means the indoor map is not attached, so resumeMap re-adds it
        // and true is returned.
        if (getMapContainer().getChildCount() < 2) {
            resumeMap();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private synchronized void updateIndoorLocation(final IndoorMapAdapter map, final BRTLocationManager manager, final
    BRTLocalPoint localPoint, final boolean isFristLocation) {
        // The work is posted to the UI thread, so it runs after the callback returns, using the
        // map, manager and point captured now.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    scrollMap(isFristLocation, localPoint.getFloor());
                    if (isNavigationHome()) {
                        ((NavigationFragment) mainFragment).setLocationHintVisibility(View.GONE);
                        // The parking button is shown or hidden only for this building id.
                        if (map.getBuildingId().equals("07550035")) {
                            if (MallUtils.isIdInList(localPoint.getFloor(), map.getDefaultParking())) {
                                ((NavigationFragment) mainFragment).showParkButton();
                            } else {
                                ((NavigationFragment) mainFragment).hideParkButton();
                            }
                        }

                        if (getMapHelper() == null) { //地图管理类为空
                            if (isFirstLocationInFloor) {
                                isFirstLocationInFloor = false;
                                updateNavigationState(localPoint.getFloor(), map.getDefaultParking());
                            }
                        } else {
                            // When no route has started and the outdoor map is showing, a fix
                            // switches to the indoor map: floor selection is deferred through
                            // setRouteType while the map is not ready, otherwise the fix's floor
                            // is selected directly.
                            if (!isRouteStarted && getMapHelper().getMapType() == 1) {//未开始路径查询
                                prepareIndoorMap();
                                showIndoorMap();
                                setMapType(2);
                                setMapInteractive(false);
                                if (!map.isReady()) {
                                    map.setRouteType(localPoint.getFloor());
                                } else {
                                    selectFloor(localPoint.getFloor());
                                }
                            }
                            appendLog("##\u5f53\u524d\u5730\u56fe:" + getMapHelper().getMapType()
                                    + "###\u5f53\u524d\u5b9a\u4f4d\u70b9:" + String.valueOf(localPoint) + "!##");
                            if (localPoint != null)
                                appendLog("##\u6240\u5728\u697c\u5c42\u5730\u56fe:" + map.getMapView().getCurrentFloorNum()
                                        + "###\u5f53\u524d\u5b9a\u4f4d\u70b9\u6240\u5728\u697c\u5c42:" + localPoint.getFloor() + "!##");
                            appendLog("##isFristLocation:" + isFirstLocation + "!##");
                            if (getMapHelper().getMapType() == 2) {
                                // locate for the first fix after setPageTag; setLocalPoint after
                                // that, or once a floor has been picked.
                                if (isFirstLocation) {
                                    map.locate(localPoint);
                                } else {
                                    map.setLocalPoint(localPoint);
                                }
                            }
                            // The parking state follows the first fix after openShop only; later
                            // fixes on other floors leave it to the floor change callback.
                            if (isFirstLocationInFloor) {
                                isFirstLocationInFloor = false;
                                updateNavigationState(localPoint.getFloor(), map.getDefaultParking());
                            }
                        }
                    } else if (fragmentStack.size() > 0) {
                        // An IndoorNavigationFragment also receives isRouteLocated; any other
                        // BaseMapFragment gets the shorter overload.
                        if (fragmentStack.get(fragmentStack.size() - 1) instanceof IndoorNavigationFragment) {
                            ((BaseMapFragment) fragmentStack.get(fragmentStack.size() - 1))
                                    .onLocationUpdate(manager, localPoint, isFristLocation, isRouteLocated);
                        } else if (fragmentStack.get(fragmentStack.size() - 1) instanceof BaseMapFragment) {
                            ((BaseMapFragment) fragmentStack.get(fragmentStack.size() - 1))
                                    .onLocationUpdate(manager, localPoint, isFristLocation);
                        }
                    }
                } else if (navigationListener != null) {
                    navigationListener.onLocationStateChanged(manager, localPoint, isFristLocation);
                }
            }
        });
    }

    /**
     * 根据所在楼层显示/隐藏车位信息
     *
     * @param currentFloorNum 当前楼层
     * @param floors          楼层列表
     */
    private void updateNavigationState(int currentFloorNum, String floors) {
        // Casts mainFragment to NavigationFragment, so callers must only use it while the home
        // screen is current.
        if (!isFinishing()) {
            if (MallUtils.isIdInList(currentFloorNum, floors)) {
                ((NavigationFragment) mainFragment).showCarlot();
            } else {
                ((NavigationFragment) mainFragment).hideCarlot();
            }
        }
    }

    private synchronized void updateIndoorNavLocation(BRTLocationManager manager, BRTLocalPoint localPoint, boolean isFristLocation) {
        // Only an IndoorNavigationFragment on top of the stack receives the fix.
        if (fragmentStack.size() > 0
                && (fragmentStack.get(fragmentStack.size() - 1) instanceof IndoorNavigationFragment)) {
            ((IndoorNavigationFragment) fragmentStack.get(fragmentStack.size() - 1))
                    .onLocationRefresh(manager, localPoint, isFristLocation, isRouteLocated);
        }
    }

    private synchronized void handleLocationError(IndoorMapAdapter map, BRTLocationManager manager,
                                                  Error error, BRTLocalPoint localPoint) {
        try {
            // Clears the location marker first; on the home screen the parking lot is hidden while
            // the outdoor map shows, and with no selected shop and no current point the screen
            // falls back to the outdoor type, from the indoor map only when the outdoor fix lies
            // inside a projection zone. Exceptions are caught and printed.
            if (isResumed) {
                map.setLocation((BRTPoint) null);
                if (isNavigationHome()) {
                    if (mapHelper.getMapType() == 1) {
                        ((NavigationFragment) mainFragment).hideCarlot();
                    }
                    if (!isShopSelected && localPoint == null) {//未选择店铺
                        ((NavigationFragment) mainFragment).hideParkButton();
                        if (getMapHelper().getMapType() == 2) {
                            if (isInsideMap(map)) {
                                ((NavigationFragment) mainFragment).setLocationHintVisibility(View.VISIBLE);
                                initIndoorMap();
                                setMapType(1);
                                ((NavigationFragment) mainFragment).resetMapState();
                                isRouteStarted = false;
                            }
                        } else {
                            setMapType(1);
                            isRouteStarted = false;
                        }
                    }
                } else if (fragmentStack.size() > 0
                        && (fragmentStack.get(fragmentStack.size() - 1) instanceof BaseMapFragment)) {
                    ((BaseMapFragment) fragmentStack.get(fragmentStack.size() - 1)).onLocationError(manager, error, localPoint);
                }
            } else if (navigationListener != null) {
                // While paused the error reaches navigationListener as a plain location change
                // with the current point.
                navigationListener.onLocationChanged(manager, localPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void updateHeading(IndoorMapAdapter map, BRTLocationManager manager, double heading) {
        // The rotation is the heading minus the building's initial angle: a heading of 90 with an
        // initial angle of 30 gives 60. The camera bearing is read only for printing.
        if (isResumed && map.getMapView() != null
                && map.getMapView().getBuilding() != null) {
            double rotation = heading - map.getMapView().getBuilding().getInitAngle();
            MapView_BRTMap mapView = getIndoorMapView();
            if (mapView != null) {
                CameraPosition cameraPosition = mapView.getMap().getCameraPosition();
                System.out.println(heading + "==========handUpdateDeviceHeading===========" + cameraPosition.bearing
                        + "===========" + map.getMapView().getBuilding().getInitAngle());
            }
            // An IndoorNavigationFragment on top receives the rotation instead of the map;
            // otherwise the map rotates unless the difference is exactly -1000.0.
            if (fragmentStack.size() > 0
                    && (fragmentStack.get(fragmentStack.size() - 1) instanceof IndoorNavigationFragment)) {
                ((IndoorNavigationFragment) fragmentStack.get(fragmentStack.size() - 1))
                        .onDeviceRotation(manager, rotation);
            } else if (rotation != -1000.0) {
                map.getMapView().processDeviceRotation(rotation);
            }
        }
    }

    public void rotateMap(double newDirection) {
        // Dereferences the current indoor map and its view without null checks.
        getIndoorMap().getMapView().setBearing(newDirection, 200, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Covers touches anywhere in the activity, but only while the home screen shows the
        // outdoor map; the event is always passed on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下时判断是否需要隐藏定位小车图标
                if (isNavigationHome() && getMapHelper() != null &&
                        getMapHelper().getMapType() == 1) {
                    isMapTouched = true;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isMapTouched && isNavigationHome()) {
                                ((NavigationFragment) mainFragment).resetMapState();
                            }
                        }
                    }, 500L);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 页面显示时恢复地图状态
     *
     * @param tag 页面Tag
     */
    @Override
    public void setPageTag(String tag) {
        // For the home screen it resets isFirstLocation and the switcher and restores the map from
        // mapConfig: type 1 returns to outdoor, and type 2 falls back to outdoor when the map has
        // no point and the outdoor fix is outside the projection zones. Otherwise it shows the
        // indoor map on the saved floor. The switcher is prepared again 50 ms later.
        boolean floorChanged = true;
        if (tag.equals("NavigationFragment")) {
            isFirstLocation = true;
            getMapHelper().reset();
            onNavigationEvent(0, "restoreMap");
            switch (mapConfig.getMap_type()) {
                case 1:
                    if (getMapHelper().getMapType() == 2) {
                        switchToOutdoor();
                    }
                    initIndoorMap();
                    setMapInteractive(true);
                    ((NavigationFragment) mainFragment).hideCarlot();
                    break;
                case 2: {
                    IndoorMapAdapter map = getIndoorMap();
                    BRTLocalPoint localPoint;
                    if (map == null) {
                        localPoint = null;
                    } else {
                        localPoint = map.getCurrentLocation();
                    }
                    if (map != null) {
                        map.resetView();
                        if (localPoint == null && !isInsideMap(map)) {
                            if (getMapHelper().getMapType() == 2) {
                                switchToOutdoor();
                            }
                            initIndoorMap();
                            setMapType(1);
                            setMapInteractive(true);
                            ((NavigationFragment) mainFragment).hideCarlot();
                            break;
                        }
                        if (getMapHelper().getMapType() == 1) {
                            prepareIndoorMap();
                        }
                        // No floor change callback will follow when no floor is saved or the map
                        // is already on it, so floorChanged becomes false and the POIs are drawn
                        // below; for example, saved floor 3 on a map showing floor 3.
                        if (mapConfig.getCurrentSelectFloorNum() != 0) {
                            if (map.getCurrentFloorNum() == mapConfig.getCurrentSelectFloorNum()) {
                                floorChanged = false;
                            }
                            map.setFloorNum(mapConfig.getCurrentSelectFloorNum());
                        } else {
                            floorChanged = false;
                        }
                        showIndoorMap();
                        setMapInteractive(false);
                        if (localPoint != null && map != null) {
                            updateNavigationState(localPoint.getFloor(), map.getDefaultParking());
                        }
                        //楼层未变化时不会触发楼层切换回调，需要在这里显示福利活动图标
                        if (!floorChanged && ((NavigationFragment) mainFragment).isFuliSelected()) {
                            showFloorPois(map.getCurrentFloorNum(), map);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMapHelper().prepare();
                }
            }, 50L);
        } else if (tag.equals("NavigationRoutsFragment")) {
            // The other two tags only emit a navigation event with their own code and message.
            onNavigationEvent(0, "restoreMap##NavigationRoutsFragment");
        } else if (tag.equals("HomeFragment")) {
            onNavigationEvent(8, "restoreMap##HomeFragment");
        }
    }

    public void setMapType(int type) {
        // Only mapConfig changes: 2 marks the indoor map as shown, any other value marks it
        // hidden, and the MapSwitcher type is left as it is.
        if (type == 2) {
            mapConfig.setShowIndoorMap(true);
        } else {
            mapConfig.setShowIndoorMap(false);
        }
        mapConfig.setMap_type(type);
    }

    public void setNavigationListener(LocationListener listener) {
        // onResume sets this back to null, so it must be set again after each pause.
        navigationListener = listener;
    }

    /**
     * 子类实现 获取对应activity的地图引用Tag
     */
    public abstract String getBuildingKey();

    /**
     * Called from initMap, setPageTag and handleLocationError whenever the screen goes back to the
     * outdoor type.
     */
    public abstract void initIndoorMap();

    /**
     * Called after prepareIndoorMap in updateIndoorLocation and setPageTag.
     */
    public abstract void showIndoorMap();

    /**
     * Called by prepareIndoorMap before switchToIndoor.
     */
    public abstract void hideIndoorMap();

    /**
     * 获得地图容器
     */
    public abstract FrameLayout getMapContainer();

    /**
     * 获取室外地图（高德）
     */
    public abstract MapView getGaodeMapView();

    /**
     * 获取室内地图（智时）
     */
    public abstract MapView_BRTMap getIndoorMapView();

    /**
     * Called by clearMapView after it removes the view at index 0.
     */
    public abstract void resetIndoorMap();

    /**
     * 设置地图大小
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     * @param msg    msg
     */
    public abstract void setMapPadding(int left, int top, int right, int bottom, int msg);

    /**
     * 设置地图滚动的额外属性
     *
     * @param isLocationFrist 是否是首次定位
     * @param floorNum        楼层
     */
    public abstract void scrollMap(boolean isLocationFrist, int floorNum);

    /**
     * 更改地图大小
     *
     * @param mapType 当前的地图类型
     * @param msg     msg
     */
    public abstract void moveMapTo(int mapType, int msg);

    /**
     * Called from the floor change callback only for one building id.
     */
    public abstract void updateFloorInfo(int floorNum, String mapId);

    /**
     * 设置地图是否可以交互
     *
     * @param isInteractive ：true/false
     */
    public abstract void setMapInteractive(boolean isInteractive);

    /**
     * Called after every successful map load, before the listeners are attached.
     */
    public abstract void checkJoinPassword();

    /**
     * 设置地图模式
     *
     * @param mode 地图模式
     */
    public abstract void setMapViewMode(int mode);

    /**
     * 进行Map切换地图操作
     */
    public abstract void setMapState(int map_type);
}

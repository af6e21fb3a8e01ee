/*
 * Listens to AMap navigation-page callbacks during a walk to an indoor destination and, once the
 * user is judged to have arrived, asks the parking service for a free spot near the destination
 * tip. Arrival comes either from onArriveDestination or from the indoor location listener
 * registered on the top map activity. The destinationHandled flag lets only the first of these
 * start the lookup. The outcome is written as a stage number into the NaviCache held by
 * ActivityTracker, and stopNavigation then closes the route page; onExitPage tears down pending
 * work once and drops the cache if no stage was recorded.
 */
package com.ixteria.shoppingmall.navigation.indoor;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.location.LocationListener;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;
import com.ixteria.shoppingmall.navigation.repository.FreeParkRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.network.rx.RequestManager;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.IndoorMapManager;

public class IndoorNaviHelper implements INaviInfoCallback {

    /**
     * Must be non-null before navigateToDestination runs; its category, coordinate type and floor
     * decide how the free-spot lookup is made.
     */
    private Tip destTip;//室内导航的终点
    /**
     * Read only by the location listener, which measures the user's distance from it; if it is
     * null, that arrival path never fires.
     */
    private Tip startTip;
    // 用于校验是否到达目的地
    Handler arrivalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that builds this helper,
            // so it must be built on a thread that has one; a message handled after onExitPage
            // does nothing.
            if (!exited) {
                onArriveDestination(true);
            }
        }
    };
    /**
     * Read once from the current map in the constructor and reused for every lookup and for
     * choosing the recommendation wording.
     */
    private String buildingId;//当前商场的id
    /**
     * Compared only with 1, where it filters the spoken prompts.
     */
    private int naviType;//当前导航的类型
    private IndoorMapManager mapProvider;//当前室内地图控制类
    private RequestManager requestManager;
    private FreeParkRepository parkApi;

    /**
     * Set only by onExitPage; stopNavigation leaves it false.
     */
    boolean exited = false;//是否导航已经结束

    private Dialog dialog = null;

    @Override
    public void onInitNaviFailure() {

    }

    /**
     * For naviType 1, prompts that mention the destination or the end of navigation are not
     * spoken, while a turn prompt, for example, still is; every other type speaks every prompt.
     */
    @Override
    public void onGetNavigationText(String s) {
        if (naviType == 1) {
            if (!(s.contains("目的地"))) {
                if (!s.contains("本次导航结束")) {
                    CoreApp.getInstance().getMapManager().speak(s);
                }
            }
        } else {
            CoreApp.getInstance().getMapManager().speak(s);
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Whichever arrival path runs first sets this flag; only the location listener clears it
     * again, when the user turns out not to be at the start.
     */
    private boolean destinationHandled = false;

    /**
     * Must be built while an indoor map is current, because buildingId is read from it here. If no
     * map activity is on top, only a toast appears and the location listener is never attached.
     */
    public IndoorNaviHelper(Tip destTip, Tip startTip, int naviType) {
        this.destTip = destTip;
        this.naviType = naviType;
        this.startTip = startTip;
        mapProvider = CoreApp.getInstance().getMapHelper().getZhishiProvider();

        BaseMapActivity top = ActivityTracker.getInstance().getTopBaseMapActivity();
        if (top == null) {
            ToastUtils.showToast(CoreApp.getAppContext(), "无法添加室内回调监听!");
        } else {
            top.setNavigationListener(locationListener);
        }

        buildingId = getIndoorMap().getBuildingId();

        // onExitPage switches route reset back on through enableRouteReset; stopNavigation does
        // not.
        ActivityTracker.getInstance().setShouldResetRoute(false);
    }

    @Override
    public void onArriveDestination(boolean b) {
        // 室内导航完成（如果没有发起过二次导航）进行找车位提示操作。
        if (destTip != null && !destinationHandled) {
            // Set before the call so that a later location update cannot request a second spot.
            destinationHandled = true;
            navigateToDestination();
        }
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {
        // Guarded by exited, so the teardown runs at most once per helper.
        if (!exited) {
            exited = true;
            ActivityTracker.getInstance().enableRouteReset();
            arrivalHandler.removeMessages(0);
            DialogManager.getInstance().dismissAll();
            // cancel the network retrieving task.
            if (requestManager != null)
                requestManager.unsubscribeAll();

            NaviCache naviCache = ActivityTracker.getInstance().getNaviCache();
            // A cache still at stage 0 has no recorded outcome and is discarded; a cache at stages
            // 1 to 4 survives for whoever reads it after the page closes.
            if (naviCache != null && naviCache.getNaviStage() == 0) {
                ActivityTracker.getInstance().setNaviCache(null);
            }
        }
    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int walkPointID) {

    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint) {

        }

        @Override
        public void onLocationStateChanged(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint, boolean b) {
            // Both tips are needed; if either is null, every update is ignored.
            if (!(destTip == null || startTip == null)) {

                // The flag is claimed up front and given back below if the user is not at the
                // start.
                if (!destinationHandled && !exited) {
                    destinationHandled = true;
                    // 计算用户当前位置与 startTip 的距离。
                    LatLng position = getIndoorMap().toLatLng(brtLocalPoint.getX(), brtLocalPoint.getY());
                    LatLng startPosition;
                    // coordType 1 means the tip's lat and lng hold map x and y, so they go through
                    // the same conversion as the live position; any other type is used directly as
                    // latitude and longitude.
                    if(startTip.getCoordType()== 1){
                        startPosition = getIndoorMap().toLatLng(startTip.getLat(),startTip.getLng());
                     }else {
                        startPosition = new LatLng(startTip.getLat(), startTip.getLng());
                    }
                    // Example: a user 20 m from the start on a floor outside the default parking
                    // list has the flag reset and is tested again on the next update. At 10 m, or
                    // at any distance on a default parking floor, the lookup begins.
                    double dis = GeometryEngine.distance(BRTConvert.toPoint(position), BRTConvert.toPoint(startPosition));
                    //距离起点小于15米，或所在楼层属于默认停车层时，认定用户在导航起点
                    if (dis < 15||MallUtils.isIdInList(brtLocalPoint.getFloor(),getIndoorMap().getDefaultParking())) {
                        navigateToDestination();
                    } else {
                        destinationHandled = false;
                    }
                }
            }
        }
    };

    /**
     * Does nothing unless a route activity is still alive to host the dialog; the spoken text is
     * built only for a non-null spot.
     */
    private void showRecommendedSpot(final FreeShortParkEntity freeSpot) {

        if (CoreApp.getInstance().getTopRouteActivity() != null &&
                CoreApp.getInstance().getTopRouteActivity().get() != null) {
            String message = "";
            // 停车场特殊提示
            if (freeSpot != null) {
                // This one building id gets wording with the spot number and the first hint
                // string; every other building hears the floor and area name with the second hint.
                if (buildingId.equals("07550035")) {
                    message = "已为您推荐"
                            + freeSpot.getFloorName()
                            + freeSpot.getParkSpotNumber()+"车位"
                            + CoreApp.getAppContext().getResources().getString(R.string.indoor_navi_hint);
                } else {
                    message = "已为您推荐"
                            + freeSpot.getFloorName()
                            + freeSpot.getAreaName()+"停车区域"
                            + CoreApp.getAppContext().getResources().getString(R.string.indoor_navi_hint1);
                }
            }
            if (!TextUtils.isEmpty(message))
                CoreApp.getInstance().getMapManager().speak(message);
            // The first button records stage 2 and the second records stage 1; both close the
            // route page, and the stage tells later readers which branch was chosen.
            DialogManager.getInstance().showParkingRecommendation(CoreApp.getInstance().getTopRouteActivity().get(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去二次导航的回调
                    ActivityTracker.getInstance().getNaviCache().setNaviStage(2);
                    stopNavigation();

                }
            }, new View.OnClickListener() {// 不去二次导航 显示停车的位置
                @Override
                public void onClick(View v) {
                    ActivityTracker.getInstance().getNaviCache().setNaviStage(1);
                    stopNavigation();
                }
            }, freeSpot, buildingId);

        }
    }

    /**
     * Cancels the pending arrival message, open dialogs and lookups, then closes the AMap route
     * page; unlike onExitPage, it neither sets exited nor re-enables route reset.
     */
    private void stopNavigation() {
        arrivalHandler.removeMessages(0);
        DialogManager.getInstance().dismissAll();
        // cancel the network retrieving task.
        if (requestManager != null)
            requestManager.unsubscribeAll();

        AmapNaviPage.getInstance().exitRouteActivity();
    }

    /**
     * Looked up on every call, so coordinate conversions use whichever map the provider holds at
     * that moment, while buildingId stays the one read at construction.
     */
    private IndoorMapAdapter getIndoorMap() {
        return mapProvider.getCurrentMap();
    }

    /**
     * The retry button also calls this directly; destinationHandled does not gate it and stays
     * true after the first call.
     */
    public void navigateToDestination() {// 寻找空闲车位
        // Category 110601 skips the lookup: stage 4 is recorded and the page closes at once.
        if (destTip.getCategoryId() == 110601) {
            ActivityTracker.getInstance().getNaviCache().setNaviStage(4);
            stopNavigation();
        } else {
            // coordType 0 holds world latitude and longitude, which are converted to map
            // coordinates first; if the conversion returns null, no request is sent and nothing
            // else happens.
            if (destTip.getCoordType() == 0) {
                LatLng world = new LatLng(destTip.getLat(), destTip.getLng());
                double[] location = getIndoorMap().toMapCoords(world);
                if (location != null) {
                    requestFreeSpot(location[0], location[1], destTip.getFloorNumber());
                }
            } else {
                requestFreeSpot(destTip.getLat(), destTip.getLng(), destTip.getFloorNumber());
            }
        }
    }

    /**
     * Repository and request manager are created together, so requestManager is never null once
     * parkApi exists; retries reuse both. lat and lng hold the map x and y here: y goes out as
     * ylat and x as xlng.
     */
    public void requestFreeSpot(double lat, double lng, int floorNum) {
        // requestManager is null until the first lookup, which is why onExitPage and
        // stopNavigation check it before unsubscribing.
        if (parkApi == null) {
            parkApi = new FreeParkRepository();
            requestManager = new RequestManager();
        }
        requestManager.addSubscription(
                parkApi.getFreeShortPark(buildingId, lng, lat,floorNum)
                        .subscribe(new BaseSubscriber<FreeShortParkEntity>() {
                            @Override
                            public void onSuccess(FreeShortParkEntity freeSpot) {
                                // 导航找车位的回调
                                if (freeSpot == null) {
                                    // An empty reply records stage 3 and closes the page whether
                                    // or not the toast could be shown.
                                    if (CoreApp.getInstance().getTopRouteActivity() != null &&
                                            CoreApp.getInstance().getTopRouteActivity().get() != null)
                                        ToastHelper.getInstance().showToast(
                                                CoreApp.getInstance().getTopRouteActivity().get(),
                                                "沒有可用的空车位推荐");
                                    ActivityTracker.getInstance().getNaviCache().setNaviStage(3);
                                    stopNavigation();
                                } else {
                                    // Stored before the dialog appears, so either button finds the
                                    // second leg's start already in the cache.
                                    ActivityTracker.getInstance().getNaviCache().setSecondIndoorStart(MallUtils.tipFromFreePark(freeSpot));
                                    showRecommendedSpot(freeSpot);
                                }
                            }


                            @Override
                            public void onFailure(int statusCode, String errorMessage) {
                                // 找车位失败的回调
                              if (CoreApp.getInstance().getTopRouteActivity() != null &&
                                        CoreApp.getInstance().getTopRouteActivity().get() != null) {
                                  // With no live route activity, a failure shows nothing and
                                  // leaves the stage unchanged, so the page stays open. Retry
                                  // repeats the conversion and the request, and giving up records
                                  // stage 3.
                                  dialog = DialogManager.getInstance().showContinueRecommendDialog(CoreApp.getInstance().getTopRouteActivity().get(), dialog, new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          navigateToDestination();
                                      }
                                  }, new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          ActivityTracker.getInstance().getNaviCache().setNaviStage(3);
                                          stopNavigation();
                                      }
                                  });
                              }
                            }

                            @Override
                            public void onFinish() {
                            }
                        }));
    }
}

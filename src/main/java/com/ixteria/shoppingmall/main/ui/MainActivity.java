/*
 * Runs the app's main screen: four tab fragments share one map area that holds an outdoor AMap
 * view and an indoor map view, and presenter results for that map arrive here through
 * MainContract.NavView. The mall is found from location. The first outdoor fix goes through
 * reportLocation to presenter.loadShopDetail, and showShopDetail then hands a found mall to
 * applyShop, which loads its activity models, map activities and POIs. The Handler is shared state
 * for timed work: message codes 0 to 3 refresh the tab just switched to, 4 retries locating, 5
 * ends a search wait and 34 repeats a heartbeat. Most callbacks either call the fragment named by
 * mainFragment or the page on top of fragmentStack, checking its type first.
 */
package com.ixteria.shoppingmall.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.igexin.sdk.PushManager;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.Mys.activity.MysBindPhoneActivity;
import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.Mys.bean.GeTuiMessage;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.Mys.fragment.MysFragment;
import com.ixteria.shoppingmall.base.BaseGroupActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.presenter.MapPresenter;
import com.ixteria.shoppingmall.main.fragment.HomeFragment;
import com.ixteria.shoppingmall.main.fragment.NavigationFragment;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.PoiSearchItem;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorNavigationFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationSearchFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationRoutsFragment;
import com.ixteria.shoppingmall.navigation.fragment.RobStallFragment;
import com.ixteria.shoppingmall.shopping.fragment.ShopFragment;
import com.ixteria.shoppingmall.utils.ActivityModelTipDialog;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ViewAnimations;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.DeviceUtils;
import com.ixteria.shoppingmall.utils.SpUtils;
import com.ixteria.shoppingmall.utils.DbUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.updateApk.ApkUpdater;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;
import com.ixteria.shoppingmall.view.AdvertView;
import com.ixteria.shoppingmall.view.AutoScrollTextView;
import com.ixteria.shoppingmall.view.MainTabLayout;
import com.ixteria.shoppingmall.view.MapScaleView;

import getui.DemoIntentService;

import java.util.List;

import map.MapCallback;
import map.OrientationTracker;
import map.entity.LocationEntity;
import map.entity.MapConfig;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.view.MapView_BRTMap;

import netty.NettyClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NavView carries presenter results in, TabChangeListener receives tab bar switches, and
 * LocationCallback delivers outdoor fixes to onLocationChanged until the first usable one.
 */
public class MainActivity extends BaseGroupActivity<MapPresenter>
        implements MainContract.NavView, MainTabLayout.TabChangeListener, MapCallback.LocationCallback {
    /**
     * getBuildingKey also returns this value, so it serves as a key as well as a log tag; it is
     * public and not final, so reassigning it changes that key too.
     */
    public static String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.tabs)
    MainTabLayout tabs;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.frame_map)
    FrameLayout frame_map;
    @BindView(R.id.mapview_amap)
    MapView mapView_aMap;
    @BindView(R.id.mapview_indoormap)
    MapView_BRTMap mapview_indoorMap;
    @BindView(R.id.location)
    ImageView location;
    @BindView(R.id.tv_location_type)
    TextView locationType;
    @BindView(R.id.blc)
    MapScaleView mMapScaleView;
    @BindView(R.id.image_compass)
    ImageView image_compass;
    @BindView(R.id.image_zoom_add)
    ImageView image_zoom_add;
    @BindView(R.id.image_zoom_reduce)
    ImageView image_zoom_reduce;
    @BindView(R.id.image_map_icon)
    ImageView image_map_icon;
    @BindView(R.id.txt_map_type)
    TextView txt_map_type;
    @BindView(R.id.linear_zoom)
    LinearLayout linear_zoom;
    @BindView(R.id.linear_map_type)
    LinearLayout linear_map_type;
    @BindView(R.id.relative_map_action)
    RelativeLayout relative_map_action;
    @BindView(R.id.image_park)
    ImageView image_park;
    @BindView(R.id.floorView)
    RecyclerView mFoorControl;
    @BindView(R.id.log)
    View log;
    @BindView(R.id.view_p_bottom)
    RelativeLayout view_p_bottom;
    @BindView(R.id.tv_p_bottom_hint)
    AutoScrollTextView tv_p_bottom_hint;
    @BindView(R.id.advertView)
    AdvertView mAdvert;
    @BindView(R.id.msg_count)
    TextView msg_count;
    /**
     * Becomes true only after initMap has run in a permission callback; the location button and
     * checkLocationPermission both branch on it to decide between starting location and asking
     * again.
     */
    private boolean locationGranted = false;
    /**
     * In the shown code locationStarted is set when location starts, indoorPending when applyShop
     * opens a mall with no indoor map yet (and onShopCleared clears it), shopChanged when a null
     * detail is passed to setShopDetail, and mapTypeChanged when the map type button takes effect.
     */
    private boolean advertShowing, locationRequested, locationStarted, mapTypeChanged, indoorPending, shopChanged;
    /**
     * Set while a page picks a point on the map.
     */
    public boolean poiSelectionLocked = false;
    public boolean fuliFromList;
    /**
     * Built by initSearchFragment and pushed by showSearchFragment, so initSearchFragment has to
     * run first or pushFragment receives null.
     */
    public Fragment searchFragment;

    /**
     * Activity ads for the current building as delivered to showActivity; showTip scans it, and
     * clearActivityModels drops it when the mall changes.
     */
    private List<ActivityModelEntity.ListBean> activityModels;

    /**
     * showTip creates one of these only while its field is null, so each dialog appears at most
     * once per mall until clearActivityModels sets all three back to null.
     */
    private ActivityModelTipDialog homeTipDialog, naviTipDialog, shopTipDialog;
    /**
     * Indexed by tab position: 0 home, 1 navigation, 2 shop, 3 user page; onTabChanged uses its
     * from and to values directly as indices here.
     */
    private Fragment[] fragments = null;
    /**
     * The first type "1" activity model whose thumbnailShow is 1; refreshThumbnail loads its image
     * into the navigation fragment or hides the thumbnail when it is null.
     */
    private ActivityModelEntity.ListBean thumbnailBean;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every case below may touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 34 calls startHeartbeat, which posts 34 again after 60 s, so one send keeps
                // the heartbeat repeating every minute.
                case 34:
                    startHeartbeat();
                    break;
                // Codes 0 to 3 are the tab index that onTabChanged sends after a switch, so each
                // case casts mainFragment to the fragment type of that tab.
                case 0:
                    showTip("3", "alert found tip");
                    ((HomeFragment) (mainFragment)).onVisibleRefresh();
                    break;
                // Navigation tab: while no type "1" dialog has been made, the thumbnail flag is
                // reset and the thumbnail hidden, so the showTip call below can set it up again
                // from the models.
                case 1:
                    if (homeTipDialog == null) {//没有点☒，那么在进入导航后再刷新item
                        ((NavigationFragment) (mainFragment)).thumbnailShown = false;
                        if (mainFragment instanceof NavigationFragment) {
                            ((NavigationFragment) mainFragment).hideThumbnail();
                        }
                    }

                    showTip("1", "alert home tip");
                    ((NavigationFragment) (mainFragment)).onVisibleRefresh();
                    break;
                case 2:
                    // Shop tab: the event "128" is recorded before the type "2" tip and the
                    // refresh.
                    CoreApp.getInstance().recordEventWithDetail("128", "", "");
                    showTip("2", "alert shop tip");
                    ((ShopFragment) (mainFragment)).onVisibleRefresh();
                    break;
                case 3:
                    // User tab: records event "148", then refreshes the user info if that page is
                    // still the current fragment.
                    CoreApp.getInstance().recordEventWithDetail("148", "", "");
                    if (mainFragment instanceof MysFragment) {
                        ((MysFragment) (mainFragment)).refreshUserInfo();
                    }
                    break;
                // Timeout posted 10 s after reportLocation ran with check set; while no shop
                // detail has arrived it locates again with check, which posts another 4, so the
                // lookup repeats every 10 s until showShopDetail sets shopLoaded.
                case 4:
                    if (!shopLoaded) {
                        locateCurrent(true);
                    }
                    break;
                // Posted 60 s after requestSearch; if neither a result nor a message arrived by
                // then, the search flag is released here.
                case 5:
                    isSearchingShop = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Number of null shop details in a row; showShopDetail uses it both as the retry delay factor
     * and as the limit of 5, and applyShop sets it back to 0.
     */
    private int retryCount = 0;
    /**
     * Set by setShopDetail(null) and consumed by onShopCleared, which then shows the indoor
     * controls instead of navigating to a mall.
     */
    private boolean pendingShopDetail = false;
    /**
     * Set on the first showShopDetail call even when the detail is null; from then on message 4
     * stops relocating and reportLocation no longer posts that timeout.
     */
    private boolean shopLoaded = false;
    /**
     * Receives the push client id in registerClientId, two seconds after initPush registers the
     * service.
     */
    UserPresenter pushPresenter = new UserPresenter();

    @Override
    protected MapPresenter createPresenter() {
        return new MapPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        MallUtils.setTransparentStatusBar(this);
    }

    /**
     * The "info" preferences are assigned in initData and read by checkPhoneBound for "mobile", so
     * checkPhoneBound depends on initData having run.
     */
    private SharedPreferences preferences;

    /**
     * Only the locationType label changes here. Each code from -100 to -600 picks a fixed text,
     * and any other value shows a prefix chosen by indoor followed by "##" and the number; for
     * example indoor true and type 7 gives the first prefix then "##7".
     */
    @Override
    public void scrollMap(boolean indoor, int type) {
        if (type == -100) {
            locationType.setText("暂无定位");
        } else if (type == -200) {
            locationType.setText("打点区域之内");
        } else if (type == -300) {
            locationType.setText("GPS飘出距离");
        } else if (type == -400) {
            locationType.setText("相同定位点");
        } else if (type == -500) {
            locationType.setText("不需要切换楼层的不同楼层投影点");
        } else if (type == -600) {
            locationType.setText("两个蓝牙点之间的距离大于5");
        } else if (indoor) {
            locationType.setText("投影坐标##" + type);
        } else {
            locationType.setText("蓝牙坐标##" + type);
        }
    }

    /**
     * initMap(savedInstanceState) runs first, then the map container state is set, version check,
     * advert, fragments and tab listener are set up, and location permission is requested last.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initMap(savedInstanceState);
        // The tag holds the last visibility applied by onNavigationEvent and is read back with an
        // int cast, so it must stay an Integer. 8 is View.GONE, so a first GONE request returns
        // early there and only a first VISIBLE request changes the layout. mapVisibility says the
        // same (2, hidden), so a route page opened before any change hides the map again.
        frame_map.setTag(8);//默认为没有布局
        mapVisibility = 2;
        log.setTag(false);//默认为false
        preferences = CoreApp.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
        // The answer arrives in showUpdate, which opens the update dialog when an entity is
        // returned.
        presenter.checkAppVersion();
        initAdvert();
        initFragments();
        tabs.setListener(this);
        checkLocationPermission();
        // The tracker writes each new angle into deviceHeading; onNavigationEvent registers and
        // unregisters it with the map size, and onDestroy releases it.
        OrientationTracker.getInstance().init(activity, new OrientationTracker.OrientationListener() {
            @Override
            public void onAngleChanged(float angle) {
                deviceHeading = angle;
            }
        });
    }

    /**
     * Shows the stored advert over the screen when there is one; when it finishes, the view fades
     * out and is set to GONE only in onAnimationEnd, so it stays visible for the whole fade. With
     * no stored advert the view keeps its layout visibility.
     */
    private void initAdvert() {
        AdvertEntity advert = DbUtils.getAdvert();
        if (advert != null) {
            mAdvert.setVisibility(View.VISIBLE);
            advertShowing = true;
            mAdvert.show(advert, new AdvertView.OnAdvertFinishListener() {
                @Override
                public void onFinished() {
                    ViewAnimations.fadeOut(mAdvert, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mAdvert.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * With location already granted this starts locating; otherwise it asks for location and
     * storage. The onDenied branch rechecks both fine and coarse location, so a refusal that
     * leaves both location permissions granted still sets up the map and the flag.
     */
    private synchronized void checkLocationPermission() {
        if (locationGranted) {
            locationRequested = false;
            startLocating();
        } else {
            PermissionUtils.requestLocationAndStorage(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The flag is set only after initMap, so later button presses call
                    // startLocating instead of asking again.
                    initMap(MainActivity.this);
                    locationGranted = true;
                }

                @Override
                public void onDenied(List<String> rejectedPermissions) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        initMap(MainActivity.this);
                        locationGranted = true;
                    }
                }
            });
        }
    }


    /**
     * isOutDoor true puts the indoor icon and text on the switch button, false the outdoor ones;
     * onClick reads this text back to decide which way to toggle, so the label doubles as the
     * toggle state. The switch row is also made visible if it was GONE.
     */
    @Override
    public void setMapInteractive(boolean isOutDoor) {
        if (!isFinishing()) {
            if (linear_map_type.getVisibility() == View.GONE) {
                linear_map_type.setVisibility(View.VISIBLE);
            }
            if (isOutDoor) {
                image_map_icon.setBackgroundResource(R.mipmap.indoor_button_indoor);
                txt_map_type.setText("室内");
            } else {
                image_map_icon.setBackgroundResource(R.mipmap.indoor_button_outdoor);
                txt_map_type.setText("室外");
            }
        }
    }

    /**
     * For a logged-in user this opens the socket connection, loads the unread message count and
     * clears the POI cache; EventBus registration lets showGeTuiData receive push messages until
     * onDestroy unregisters it.
     */
    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            Log.i("LJH", "开始连接connet");
            NettyClient.getInstance().connect();
            presenter.loadMsgCount();
            CoreApp.getInstance().clearPoiCache();
        }

        EventBus.getDefault().register(this);
        //初始Push
        initPush();
        MapDataCache.reportDevice("OPEN");
    }

    /**
     * Only the home fragment is added to the container here; the other three are created now and
     * handed to switchFragment when onTabChanged moves to them.
     */
    private void initFragments() {
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                getSupportFragmentManager().beginTransaction().remove(fragments[i]);
            }
            getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
        }
        Fragment curfragment = new HomeFragment();
        fragments = new Fragment[]{curfragment, new NavigationFragment(), new ShopFragment(), new MysFragment()};
        mainFragment = curfragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, curfragment).commit();
    }

    public void resetTabs() {
        tabs.selectNavigationTab();
    }

    /**
     * Tab 1 (navigation) gets the full-size map and every other tab the mini map; the fragment
     * swap waits 200 ms, after which the target index is sent as the message code so the handler
     * refreshes the new tab.
     */
    @Override
    public void onTabChanged(final int from, final int to) {
        if (to == 1) {
            onNavigationEvent(View.VISIBLE, "onTabChangedListener-" + to);
        } else {
            onNavigationEvent(View.GONE, "onTabChangedListener-" + to);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchFragment(fragments[from], fragments[to], R.id.fragment_container);
                mainFragment = fragments[to];
                handler.sendEmptyMessage(to);
            }
        }, 200L);


    }

    /**
     * type picks a dialog field: "1" home, "2" navi, "3" shop. Only with models loaded and that
     * field still null, it shows the first model whose activityLocation contains the type and
     * whose advert url starts with "http"; contains means a location "13" matches both "1" and
     * "3". For type "1" the dialog tag is fixed and the first model with thumbnailShow 1 becomes
     * the thumbnail if none is set; break limits each call to one dialog.
     */
    private void showTip(String type, String tag) {
        ActivityModelTipDialog tipDialog = null;
        if (type.equals("1")) {
            tipDialog = homeTipDialog;
            if (mainFragment instanceof NavigationFragment) {
                ((NavigationFragment) mainFragment).hideThumbnail();
            }
        } else if (type.equals("2")) {
            tipDialog = naviTipDialog;
        } else if (type.equals("3")) {
            tipDialog = shopTipDialog;
        }
        if (activityModels != null && tipDialog == null) {
            for (ActivityModelEntity.ListBean bean : activityModels) {
                if (!TextUtils.isEmpty(bean.getActivityLocation()) && bean.getActivityLocation().contains(type) && !TextUtils.isEmpty(bean.getActivityAdvertUrl()) &&
                        bean.getActivityAdvertUrl().startsWith("http")) {
                    if (type.equals("1")) {
                        homeTipDialog = ActivityModelTipDialog.newInstance(bean);
                        homeTipDialog.show(getSupportFragmentManager(), "alert home tip");
                        if (thumbnailBean == null && bean.getThumbnailShow() == 1) {
                            thumbnailBean = bean;
                            refreshThumbnail();
                        }
                    } else if (type.equals("2")) {
                        naviTipDialog = ActivityModelTipDialog.newInstance(bean);
                        naviTipDialog.show(getSupportFragmentManager(), tag);
                    } else if (type.equals("3")) {
                        shopTipDialog = ActivityModelTipDialog.newInstance(bean);
                        shopTipDialog.show(getSupportFragmentManager(), tag);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Route visibility is updated on every call, even a repeated one. The container tag then
     * filters duplicates: for example two VISIBLE calls in a row do the resize once, because the
     * second finds the tag already equal to 0 and returns. VISIBLE sets mapVisibility 1, full
     * layout and compass tracking; any other value sets 2, the mini layout and stops tracking.
     */
    @Override
    public void onNavigationEvent(int visibility, String from) {
        if (getIndoorMap() != null) {
            getIndoorMap().setRouteVisible(isNavigationHome());
        }
        if (isFinishing() || (int) getMapContainer().getTag() == visibility) {
            return;
        }
        getMapContainer().setTag(visibility);
        if (visibility == View.VISIBLE) {
            mapVisibility = 1;
            getMapContainer().setLayoutParams(fullLayoutParams);
            OrientationTracker.getInstance().register();
        } else {
            mapVisibility = 2;
            getMapContainer().setLayoutParams(miniLayoutParams);
            OrientationTracker.getInstance().unregister();
        }
        setRelativeMapActionVisibility(visibility);
    }

    /**
     * Applies the visibility only when it differs from the current one.
     */
    public void setRelativeMapActionVisibility(int visibility) {
        if (relative_map_action.getVisibility() != visibility) {
            relative_map_action.setVisibility(visibility);
        }
    }


    @Override
    public FrameLayout getMapContainer() {
        return frame_map;
    }

    @Override
    public MapView getGaodeMapView() {
        return mapView_aMap;
    }

    @Override
    public MapView_BRTMap getIndoorMapView() {
        return mapview_indoorMap;
    }

    /**
     * After this, getIndoorMapView returns null until the field is bound again.
     */
    @Override
    public void resetIndoorMap() {
        mapview_indoorMap = null;
    }

    @Override
    public String getBuildingKey() {
        return TAG;
    }

    /**
     * The first non-null fix looks up the mall with check set and removes this callback, so later
     * fixes do not repeat the lookup. A null fix is ignored during the first 5 s after
     * mapStartTime; after that it reports 0,0 so the presenter is still called once, and the
     * callback is removed.
     */
    @Override
    public void onLocationChanged(LocationEntity entity) {
        if (entity != null) {
            reportLocation(entity.getLat(), entity.getLng(), true);
            outdoorLocator.getCurrentView().removeLocationCallback(this);
            outdoorLocator.setLastLocation(new LatLng(entity.getLat(), entity.getLng()));
        } else if ((System.currentTimeMillis() - mapStartTime) > 5000) {
            reportLocation(0.0, 0.0, true);
            outdoorLocator.getCurrentView().removeLocationCallback(this);
        }
    }

    @Override
    public void hideIndoorMap() {
        relative_map_action.setVisibility(View.GONE);
    }

    /**
     * Hides the scale view and shows floor list, zoom, location and action panel, then resets the
     * indoor route and shows it only on the navigation home page.
     */
    @Override
    public void showIndoorMap() {
        setMapControlsVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

        if (getIndoorMap() != null) {
            getIndoorMap().resetRoute();
            getIndoorMap().setRouteVisible(isNavigationHome());
        }
    }

    /**
     * Removes the highlight of the selected indoor POI.
     */
    public void clearSelection() {
        // The highlight is cleared only when an indoor map exists and reports ready.
        if (getIndoorMap() != null && getIndoorMap().isReady()) {
            getIndoorMap().getMapView().highlightPoi(null);
        }
    }

    /**
     * Clears the outdoor route drawn on the AMap view (there is none before location is allowed).
     */
    @Override
    public void clearRouteState() {
        // Skipped when no outdoor map view exists yet.
        if (outdoorLocator.getCurrentView() != null) {
            outdoorLocator.getCurrentView().clearMap();
        }
    }

    @Override
    public void moveMapTo(int mapType, int msg) {
        // Map type 1 gets the full layout and any other value the mini layout.
        getMapContainer().setLayoutParams(mapType == 1 ? fullLayoutParams : miniLayoutParams);
    }

    /**
     * The selected POI highlight is cleared before the visibilities are applied in parameter
     * order: scale, floor list, zoom row, location button, action panel.
     */
    public void setMapControlsVisible(int scaleVisibility, int floorVisibility, int thumbVisibility, int lineZoomVisibilty, int locationVisibility, int actionVisibility) {
        clearSelection();
        mMapScaleView.setVisibility(scaleVisibility);
        mFoorControl.setVisibility(floorVisibility);
        linear_zoom.setVisibility(lineZoomVisibilty);
        location.setVisibility(locationVisibility);
        relative_map_action.setVisibility(actionVisibility);
    }

    @Override
    public void initIndoorMap() {
        // onClick calls this when switching to map type 1, so the floor list is hidden while
        // scale, zoom and location stay visible.
        setIndoorControlsVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    /**
     * Resets the navigation page map state and turns off the AMap built-in zoom controls, since
     * the screen's own zoom buttons drive the map; the outdoor view must exist here, as
     * getCurrentView is used without a null check.
     */
    public void setIndoorControlsVisible(int scaleVisibility, int floorVisibility, int lineZoomVisibilty, int locationVisibility, int thumbVisibility) {
        if (isNavigationHome()) {
            ((NavigationFragment) mainFragment).resetMapState();
        }
        outdoorLocator.getCurrentView().getAMap().getUiSettings().setZoomControlsEnabled(false);
        if (isNavigationHome()) {
            clearSelection();
        }
        mMapScaleView.setVisibility(scaleVisibility);
        mFoorControl.setVisibility(floorVisibility);
        linear_zoom.setVisibility(lineZoomVisibilty);
        location.setVisibility(locationVisibility);
    }

    @Override
    public void prepareMainView() {
        // Hides the map type switch; the null check lets it run when the view is not bound.
        if(linear_map_type != null && linear_map_type.getVisibility() == View.VISIBLE){
            linear_map_type.setVisibility(View.GONE);
        }
    }

    public void showMapTypeView() {
        // The switch comes back only on the navigation home page and only if it is GONE.
        if (isNavigationHome() && linear_map_type.getVisibility() == View.GONE) {
            linear_map_type.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides every map control including the type switch.
     */
    public void hideIndoorControls() {
        mMapScaleView.setVisibility(View.GONE);
        prepareMainView();
        linear_zoom.setVisibility(View.GONE);
        location.setVisibility(View.GONE);
        mFoorControl.setVisibility(View.GONE);
    }

    @Override
    public void clearSearchState() {
        // Hides the tab bar, its divider and the map action panel, then records the current indoor
        // floor in mapConfig when an indoor map exists.
        tabs.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        relative_map_action.setVisibility(View.GONE);
        if(getIndoorMap() != null){
            mapConfig.setCurrentSelectFloorNum(getIndoorMap().getFloorNum());
        }
    }

    public void hideZoomControls() {
        // Returns early while finishing, when the view is unbound, or when it is already hidden;
        // the methods below follow the same guard for their own target state.
        if (isFinishing() || linear_zoom == null || linear_zoom.getVisibility() != View.VISIBLE) {
            return;
        }
        linear_zoom.setVisibility(View.GONE);
    }

    public void hidePBottomView() {
        if (isFinishing() || view_p_bottom == null || view_p_bottom.getVisibility() != View.VISIBLE) {
            return;
        }
        view_p_bottom.setVisibility(View.GONE);
    }

    public void showPBottomView() {
        if (isFinishing() || view_p_bottom == null || view_p_bottom.getVisibility() != View.GONE) {
            return;
        }
        view_p_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the hint text one time; when it ends, the bar width becomes the scrolled width plus the
     * parking icon width, for example 300 + 48 = 348 px, and the indoor navigation page on top is
     * told it may start.
     */
    public void startHintScroll() {
        if (isFinishing() || tv_p_bottom_hint == null) {
            return;
        }
        tv_p_bottom_hint.setOneAnim(true);
        tv_p_bottom_hint.setListener(new AutoScrollTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd(int w) {
                // Width of the bottom bar: the scrolled text plus the parking icon
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_p);
                int wd = drawable.getIntrinsicWidth();
                w = w + wd;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (w, LinearLayout.LayoutParams.WRAP_CONTENT);
                view_p_bottom.setLayoutParams(params);
                if(fragmentStack != null && fragmentStack.size()>0 && fragmentStack.get(fragmentStack.size()-1) instanceof IndoorNavigationFragment){
                    ((IndoorNavigationFragment)fragmentStack.get(fragmentStack.size()-1)).markReadyToNavigate();
                }
            }
        });
        tv_p_bottom_hint.startScroll();
    }

    public void hideFloorControl() {
        if (isFinishing() || mFoorControl == null || mFoorControl.getVisibility() != View.VISIBLE) {
            return;
        }
        mFoorControl.setVisibility(View.GONE);
    }

    @Override
    public void setMapState(int level) {
        // Only the navigation home page takes the level, as its search hint.
        if(isNavigationHome()) {
            ((NavigationFragment) mainFragment).updateSearchHint(level);
        }
    }

    public void onEmptyAction() {

    }

    public void showFloorControl() {
        mFoorControl.setVisibility(View.VISIBLE);
    }

    public void hideParkImage() {
        if (image_park.getVisibility() == View.VISIBLE) {
            image_park.setVisibility(View.GONE);
        }
    }

    public void showParkImage() {
        image_park.setVisibility(View.VISIBLE);
    }

    public void hideLocationIcon() {
        if (location.getVisibility() == View.VISIBLE) {
            location.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the thumbnail, turns off AMap zoom controls when the outdoor map is active, shows
     * the type switch on navigation home, and animates the tab bar back in with its divider.
     */
    public void enterIndoorMode() {
        refreshThumbnail();
        if (getMapHelper().getMapType() == 1) {
            outdoorLocator.getCurrentView().getAMap().getUiSettings().setZoomControlsEnabled(false);
        }
        showMapTypeView();
        ViewAnimations.expand(tabs);
        view.setVisibility(View.VISIBLE);
    }

    public void showTabs() {
        tabs.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Login state is rechecked on each resume, so returning from the login screen updates the
     * count badge and user page.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLoginState();
        checkJoinPassword();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * A logged-out user hides the count badge; the user page is refreshed only when it is the
     * current tab and no page is stacked above it.
     */
    private void checkLoginState() {
        if (TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            setMsgCountVisibility(View.GONE);
        }
        if (mainFragment instanceof MysFragment && fragmentStack.size() == 0) {
            ((MysFragment) mainFragment).refreshUserInfo();
        }
    }

    public void onLoginChanged() {
        checkLoginState();
    }

    /**
     * Finishes the activity unless the page on top is an indoor navigation page.
     */
    public void exitIfNoIndoor() {
        if (fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof IndoorNavigationFragment) {
        } else {
            finish();
        }
    }

    @Override
    public void resetMainView() {
        notifyFragmentHidden(mainFragment);
        enterIndoorMode();
    }


    /**
     * All three dialogs and the thumbnail are reset so showTip can show the new mall's ads, and
     * the models are reloaded for the new building; they arrive in showActivity.
     */
    private void clearActivityModels(ShopDetailEntity entity) {//切换楼宇也得把广告位恢复
        activityModels = null;
        shopTipDialog = null;
        homeTipDialog = null;
        naviTipDialog = null;
        thumbnailBean = null;
        if (mainFragment instanceof NavigationFragment) {
            ((NavigationFragment) mainFragment).hideThumbnail();
        }
        presenter.loadActivityModel(entity.getBuildingId());
    }

    /**
     * Cancels the pending relocate, sets map type 2 with its switch label and clears
     * indoorPending. After setShopDetail(null) it clears the outdoor route when type 1 is active
     * and shows the indoor controls; otherwise it navigates to the stored shopDetail.
     */
    public void onShopCleared() {
        handler.removeMessages(4);
        setMapType(2);
        setMapInteractive(false);
        indoorPending = false;
        if (pendingShopDetail) {
            pendingShopDetail = false;
            if (getMapHelper().getMapType() == 1) {
                clearRouteState();
            }
            showIndoorMap();
        } else {
            navigateToShop(shopDetail);
        }
    }

    /**
     * A non-null detail replaces the mall: activity beans, map config, POI maps and ads are reset
     * before the building's zones, map activities and POIs are requested again, and the home
     * header is updated.
     */
    public void setShopDetail(ShopDetailEntity shopDetail) {
        // A null detail only sets the flags; onShopCleared below then clears the map controls
        // instead of reopening a shop.
        if (shopDetail == null) {
            shopChanged = true;
            pendingShopDetail = true;
        } else {
            this.shopDetail = shopDetail;
            activityBeans = null;
            mapConfig = new MapConfig();
            poiBeanMap = null;
            floorPoiMap.clear();
            saveBuildingId(this.shopDetail.getBuildingId());
            clearActivityModels(shopDetail);
            refreshPois();
            if(mainFragment instanceof HomeFragment){
                ((HomeFragment)mainFragment).loadShopInfo(shopDetail.getMarketLogo(),shopDetail.getMarketName(),shopDetail.getBuildingId());
            }
            enterIndoorMode();
        }
        // The picked mall is shown on the map.
        onShopCleared();
    }

    @Override
    public void showShopDetail(ShopDetailEntity shopDetail) {
        shopLoaded = true;
        handler.removeMessages(4);
        if (shopDetail == null) {
            if (retryCount < 5) {
                delayedLocate(retryCount, true);
            } else {
                List<ShopDetailEntity> shopDetails = DbUtils.findAllShopDetails();
                if (shopDetails != null && shopDetails.size() > 0) {
                    applyShop(shopDetails.get(0), false);
                }
            }
            retryCount++;
        } else {
            applyShop(shopDetail, true);
        }
    }

    /**
     * cache is true only for a detail fresh from the presenter, so only those are written to the
     * database. The mall is opened only when no indoor map exists yet, which also sets
     * indoorPending.
     */
    private void applyShop(ShopDetailEntity shopDetail, boolean cache) {
        tabs.loading = false;
        shopDetail.setSaveType(1);
        this.shopDetail = shopDetail;
        if(mainFragment instanceof HomeFragment){
            ((HomeFragment)mainFragment).loadShopInfo(shopDetail.getMarketLogo(),shopDetail.getMarketName(),shopDetail.getBuildingId());
        }
        retryCount = 0;
        if (cache) {
            DbUtils.saveCurrentShopDetail(shopDetail);
        }
        presenter.loadActivityModel(this.shopDetail.getBuildingId());
        saveBuildingId(this.shopDetail.getBuildingId());
        refreshPois();
        if (getIndoorMap() == null) {
            openShop(this.shopDetail);
            indoorPending = true;
        }
    }

    /**
     * An empty local POI list for the building triggers a sync; the navigation page shows its car
     * lot view only for building "07550035" and hides it for every other building.
     */
    private void refreshPois() {
        List<PoiSearchItem> pois =  DbUtils.findPoisLimit(shopDetail.getBuildingId());
        if(pois == null || pois.size() == 0){
            MapDataCache.syncPois(shopDetail.getBuildingId(),activity);
        }
        if (mainFragment instanceof NavigationFragment) {
            if(shopDetail.getBuildingId().equals("07550035")){
                ((NavigationFragment) mainFragment).showCarlot();
            }else {
                ((NavigationFragment) mainFragment).hideCarlot();
            }
        }
    }

    /**
     * Requests the building's zones from CoreApp and its map activities from the presenter; the
     * latter arrive in showMapActivities.
     */
    private void saveBuildingId(String buildingId) {
        CoreApp.getInstance().getShopZones(buildingId);
        presenter.loadMapActivities(buildingId);
    }

    /**
     * The delay is 2000 ms times count, so a count of 0 runs on the next pass of the main looper.
     */
    private void delayedLocate(final int count, final boolean first) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locateCurrent(first);
            }
        }, 2000 * count);
    }

    /**
     * With no current outdoor position nothing is reported, and no new timeout 4 is posted either,
     * so the polling stops until another fix or call.
     */
    public void locateCurrent(boolean check) {
        LatLng latLng = outdoorLocator.getCurrentLatLng();
        if (latLng != null) {
            reportLocation(latLng.latitude, latLng.longitude, check);
        }
    }

    /**
     * The lookup always runs; the 10 s retry timeout is added only when check is set and no shop
     * detail has arrived yet.
     */
    private void reportLocation(double lat, double lon, boolean check) {
        presenter.loadShopDetail(lat, lon);
        if (check && !shopLoaded) {
            handler.sendEmptyMessageDelayed(4, 10000);
        }
    }

    /**
     * A null spot reports an error to a rob-stall page on top; a found spot first asks for the car
     * position on the current indoor floor, which needs an indoor map, and then passes the spot to
     * that page.
     */
    @Override
    public void showSpot(FreeParkSpotEntity entity, String poiId) {
        if (entity == null) {
            if (fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof RobStallFragment) {
                ((RobStallFragment) fragmentStack.get(fragmentStack.size() - 1)).onFreeSpotError();
            }
        } else {
            presenter.loadCarPosition(entity, getIndoorMap().getFloorNum());
            if (fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof RobStallFragment) {
                ((RobStallFragment) fragmentStack.get(fragmentStack.size() - 1)).onFreeSpotLoaded(entity, poiId);
            }
        }
    }

    @Override
    public void onDeleteKey() {
        if (fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof RobStallFragment) {
            ((RobStallFragment) fragmentStack.get(fragmentStack.size() - 1)).onFreeSpotError();
        }
    }

    /**
     * defaultParking is a comma-separated list of POI ids; with "12,15" and poiID 15 the markers
     * are redrawn and a tip is requested for autoId, then the loop stops. Each entry goes through
     * Integer.parseInt, so a non-numeric entry throws NumberFormatException.
     */
    @Override
    public void updateFloorInfo(int poiID, String autoId) {
        IndoorMapAdapter adapter = getIndoorMap();
        if (adapter != null) {
            String defaultPoi = adapter.getDefaultParking();
            if (!TextUtils.isEmpty(defaultPoi)) {
                String[] poiIds = defaultPoi.split(",");
                if (poiIds != null) {
                    for (String id : poiIds) {
                        if (poiID == Integer.parseInt(id)) {
                            getIndoorMap().updatePoiMarkers();
                            requestTip(autoId);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * The result comes back through showSpot or onDeleteKey.
     */
    public void requestTip(String poiId) {
        presenter.loadFreeParkSpot(indoorMapManager.getBuildingId(), poiId);
    }

    @Override
    public void showCarPositions(CarPositionStateEntity carPosition) {
        if (carPosition != null && getIndoorMap() != null) {
            getIndoorMap().setCarPosition(carPosition);
        }
    }

    @OnClick({R.id.location, R.id.image_park, R.id.linear_map_type, R.id.image_zoom_reduce, R.id.image_zoom_add, R.id.view_p_bottom, R.id.btn1})
    public void onClick(View view) {
        if (isNavigationHome()) {
            ((NavigationFragment) mainFragment).resetMapState();
        }
        switch (view.getId()) {
            case R.id.btn1:
                openPage(getMapHelper().getMapType());
                break;
            // Starts locating when permission was granted, otherwise goes through the permission
            // request again.
            case R.id.location:
                if (locationGranted) {
                    locationRequested = false;
                    startLocating();
                } else {
                    checkLocationPermission();
                }
                break;
            case R.id.image_park:
                if (fragmentStack != null && fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof IndoorNavigationFragment) {
                    ((IndoorNavigationFragment) (fragmentStack.get(fragmentStack.size() - 1))).startIndoorLocating();
                }
                break;
            // Acts only off the navigation home page or when the indoor map is ready. An indoor
            // label means the outdoor map is active: it switches to type 2, relabels, shows indoor
            // controls and shows the car bar when the current floor is a default parking floor;
            // otherwise it switches to type 1.
            case R.id.linear_map_type:
                IndoorMapAdapter adapter = getIndoorMap();
                if (!isNavigationHome() || (adapter != null && adapter.isReady())) {
                    mapTypeChanged = true;
                    if (txt_map_type.getText().toString().equals("室内")) {
                        mapConfig.setMap_type(2);
                        setMapInteractive(false);

                        if (getMapHelper().getMapType() != 1) {
                            clearRouteState();
                            showIndoorMap();
                        }
                        if(isNavigationHome()){
                            if(MallUtils.isIdInList(adapter.getCurrentFloorNum(),adapter.getDefaultParking())){
                                ((NavigationFragment) mainFragment).showCarLinear();
                            }else{
                                ((NavigationFragment) mainFragment).hideCarLinear();
                            }
                        }
                        if (getIndoorMap() != null) {
                            getIndoorMap().setMapVisible(false);
                        }
                    } else {
                        mapConfig.setMap_type(1);
                        setMapInteractive(true);
                        initIndoorMap();
                        if (isNavigationHome()) {
                            ((NavigationFragment) mainFragment).hideCarLinear();
                        }
                    }
                }
                break;
            case R.id.image_zoom_add:
                // Zooms whichever map is active, outdoor for type 1 and indoor otherwise when one
                // exists.
                if (getMapHelper().getMapType() == 1) {
                    outdoorLocator.getCurrentView().zoomIn();
                } else if (getIndoorMap() != null) {
                    getIndoorMap().zoomIn();
                }
                break;
            case R.id.image_zoom_reduce:
                if (getMapHelper().getMapType() == 1) {
                    outdoorLocator.getCurrentView().zoomOut();
                } else if (getIndoorMap() != null) {
                    getIndoorMap().zoomOut();
                }
                break;
            case R.id.view_p_bottom:
                if (fragmentStack != null && fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof IndoorNavigationFragment) {
                    ((IndoorNavigationFragment) (fragmentStack.get(fragmentStack.size() - 1))).onParkHintClick();
                }
                break;
        }
    }

    /**
     * Asks for permission on every call; once granted it starts outdoor location and after 100 ms
     * centres the outdoor map or clears the indoor cache. On navigation home, type 2 shows nearby
     * POIs and other types the current position; a denial does nothing.
     */
    private void startLocating() {
        PermissionUtils.requestLocationAndStorage(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                locationStarted = true;
                outdoorLocator.startLocation();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getMapHelper().getMapType() == 1) {
                            outdoorLocator.getCurrentView().moveToCurrentLocation();
                        } else if (getIndoorMap() != null) {
                            getIndoorMap().clearCache();
                        }
                    }
                }, 100);

                if (isNavigationHome()) {
                    if (getMapHelper().getMapType() == 2) {
                        ((NavigationFragment) mainFragment).showNearbyPoi();
                    } else {
                        ((NavigationFragment) mainFragment).showCurrentLocation();
                    }
                }
            }

            @Override
            public void onDenied(List<String> rejectedPermissions) {

            }
        });
    }

    @Override
    public void setMapViewMode(int layer) {
        switch (layer) {
            case 1:
                outdoorLocator.getCurrentView().setZoomControls(image_zoom_add, image_zoom_reduce, mMapScaleView);
                break;
            case 2:
                getIndoorMap().bindView(activity, image_zoom_add, image_zoom_reduce, mFoorControl);
                loadActivityPois();
                break;
        }
    }

    public void setMapPadding(int topMargin, int bottomMargin) {
        // Zero left and right margins.
        setMapPadding(0, topMargin, 0, bottomMargin, 0);
    }

    @Override
    public void setMapPadding(int left, int topMargin, int right, int bottomMargin, int msg) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_map_action.getLayoutParams();
        layoutParams.setMargins(left, topMargin, right, bottomMargin);
        relative_map_action.setLayoutParams(layoutParams);
        relative_map_action.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the device id with setRegion, then posts message 34 to come back in 60 s.
     */
    private void startHeartbeat() {
        String deviceId = DeviceUtils.getDeviceId(activity);
        presenter.setRegion(deviceId);
        handler.sendEmptyMessageDelayed(34, 60000);
    }

    public boolean checkLogin() {
        // Reads the user id from SpUtils, not from CoreApp; an empty id opens the login screen and
        // returns false.
        String userId = (String) SpUtils.get(activity, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            goToLogin();
            return false;
        }
        return true;
    }

    public boolean checkPhoneBound() {
        // An empty stored mobile number opens the phone binding screen and returns false.
        String phone = preferences.getString("mobile", "");
        if (TextUtils.isEmpty(phone)) {
            startActivity(new Intent(activity, MysBindPhoneActivity.class));
            return false;
        }
        return true;
    }

    public void goToLogin() {
        startActivity(new Intent(activity, MysLoginActivity.class));
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(4);
        handler.removeMessages(5);
        super.onDestroy();
        if (mAdvert != null) {
            mAdvert.cancelCountdown();
        }
        EventBus.getDefault().unregister(this);
        MapDataCache.reportDevice("CLOSE");
        OrientationTracker.getInstance().release();
    }

    @Override
    public void showMsgCount(MsgCount entity) {
        if (entity != null) {
            if (entity.getCount() > 0) {
                setMsgCountVisibility(View.VISIBLE);
                msg_count.setText(String.valueOf(entity.getCount()));
            } else {
                setMsgCountVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void showUpdate(UpdateInfo entity) {
        if (entity != null) {
            ApkUpdater.getInstance().showUpdateDialog(activity, entity);
        }
    }

    @Override
    public void showActivity(ActivityModelEntity entity) {
        activityModels = entity != null ? entity.getList() : null;
        if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
            if (mainFragment instanceof HomeFragment) {
                showTip("3", "alert home tip");
            } else if (mainFragment instanceof NavigationFragment) {
                showTip("1", "alert navi tip");
            } else if (mainFragment instanceof ShopFragment) {
                showTip("2", "alert shop tip");
            }
        }
    }

    @Override
    public void showMapActivities(List<MapActivityBean> activities) {
        this.activityBeans = activities;
        // The per-floor welfare POIs are rebuilt before the markers are drawn again.
        buildFloorPoiMap();
        loadActivityPois();
    }

    private void refreshThumbnail() {
        // Loads the thumbnail only for an "http" url and only into the navigation page; in every
        // other case the navigation page hides it.
        if (thumbnailBean != null && !TextUtils.isEmpty(thumbnailBean.getThumbnailUrl()) && thumbnailBean.getThumbnailUrl().startsWith("http")) {
            if (mainFragment instanceof NavigationFragment) {
                ((NavigationFragment) mainFragment).loadThumbnail(thumbnailBean.getThumbnailUrl());
            }
        } else {
            if (mainFragment instanceof NavigationFragment) {
                ((NavigationFragment) mainFragment).hideThumbnail();
            }
        }
    }

    public ActivityModelEntity.ListBean getThumbnailBean() {
        return thumbnailBean;
    }

    public void setMsgCountVisibility(int visibility) {
        msg_count.setVisibility(visibility);
    }

    public void initPush() {
        // Only logged-in users register the push service; the client id is read 2 s later in
        // registerClientId.
        if (!TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            PushManager.getInstance().registerPushIntentService(activity, DemoIntentService.class);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerClientId();
                }
            }, 2000);
        }
    }

    // Hands the Getui client id to the push presenter
    private void registerClientId() {
        String cid = PushManager.getInstance().getClientid(activity);
        pushPresenter.registerClient(cid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGeTuiData(GeTuiMessage data) {
        if (data != null) {
            String s = msg_count.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                Integer integer = Integer.valueOf(s) + 1;
                msg_count.setText(String.valueOf(integer));
                msg_count.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentStack != null && fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof NavigationRoutsFragment) {
            if (!((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).handleBack()) {
                return;
            }
        } else if (fragmentStack != null && fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof IndoorNavigationFragment) {
            if (!((IndoorNavigationFragment) fragmentStack.get(fragmentStack.size() - 1)).canExit()) {
                return;
            }
        }
        super.onBackPressed();
    }


    public void initSearchFragment() {
        // The bundle comes from createPoiBundle with 9 and a null second argument.
        searchFragment = NavigationSearchFragment.newInstance(createPoiBundle(9, null));
    }

    public void showSearchFragment(int containerId) {
        pushFragment(searchFragment);
    }

    /**
     * An outdoor navigation page has finished: the route page on top goes on with its next stage.
     */
    public void onOutdoorNaviFinished() {
        if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof NavigationRoutsFragment) {
            ((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).exitOutNavi();
        }
    }

    /**
     * Marks a search running, takes the current indoor location when there is an indoor map, and
     * posts a 60 s timeout; shopDetail must be set, as its building id is read directly.
     */
    public void requestSearch(String key, Object marker) {
        isSearchingShop = true;
        BRTLocalPoint point = null;
        if (getIndoorMap() != null) {
            point = getIndoorMap().getCurrentLocation();
        }
        handler.sendEmptyMessageDelayed(5, 60000);
        presenter.searchPoi(key, shopDetail.getBuildingId(), point, marker);
    }

    @Override
    public void showSearchResult(Object marker, SearchPoiEntity entity) {
        handler.removeMessages(5);
        isSearchingShop = false;
        if (entity == null) {
            ToastUtils.showToast(activity, "暂无搜索结果!");
        } else {
            if (isNavigationHome()) {
                ((NavigationFragment) mainFragment).showSearchResult(marker, entity);
            } else if (fragmentStack != null && fragmentStack.size() > 0 && (fragmentStack.get(fragmentStack.size() - 1)) instanceof NavigationRoutsFragment) {
                ((NavigationRoutsFragment) fragmentStack.get(fragmentStack.size() - 1)).showSearchPoi(marker, entity);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        handler.removeMessages(5);
        isSearchingShop = false;
        ToastUtils.showToast(activity, msg);
    }
}

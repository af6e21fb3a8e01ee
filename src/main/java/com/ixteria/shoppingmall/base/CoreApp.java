/*
 * Application singleton that initialises SDKs, tracks activities through ActivityTracker, keeps
 * the login token and user id, and runs a repeating indoor-location report. Heavy setup runs only
 * in the process whose name equals the package name, while local data loading and the app-open
 * event run in every process. Session values are cached in fields and read lazily from the "info"
 * SharedPreferences. Location reporting is a Handler loop that reposts message 0 every 60 seconds
 * until stopLocationTimer or onTerminate removes it.
 */
package com.ixteria.shoppingmall.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AmapRouteActivity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixteria.shoppingmall.main.bean.ShopZoneEntity;
import com.ixteria.shoppingmall.navigation.entity.PoiSearchItem;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.CrashHandler;
import com.ixteria.shoppingmall.utils.DbUtils;
import com.ixteria.shoppingmall.utils.HomeWatcherReceiver;
import com.ixteria.shoppingmall.utils.LogUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;

import getui.DemoIntentService;

import ralvidor.RalvidorManager;

import java.lang.ref.WeakReference;
import java.util.List;

import map.MapSwitcher;
import map.gaode.navigation.VoiceSpeaker;

import netty.NettyClient;

import org.litepal.LitePalApplication;

public class CoreApp extends BaseApplication {

    protected String tag = getClass().getSimpleName();
    HomeWatcherReceiver homeWatcher;
    private String tokenId;
    private String userId;
    private VoiceSpeaker mapManager;
    private MapSwitcher mapHelper = null;

    private static CoreApp instance;

    /**
     * Created on first call and configured with applyVoiceParams once; onTerminate destroys it
     * only if it was created.
     */
    public VoiceSpeaker getMapManager() {
        if (mapManager == null) {
            mapManager = VoiceSpeaker.getInstance(getAppContext());
            mapManager.applyVoiceParams();
        }
        return mapManager;
    }

    public MapSwitcher getMapHelper() {
        if (mapHelper == null) {
            mapHelper = new MapSwitcher();
        }
        return mapHelper;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init(this);
        String processName = ActivityTracker.getInstance().getProcessName(this, android.os.Process.myPid());
        // Only the main process registers lifecycle callbacks, the database, crash handling, push
        // and the home watcher; other processes of the app skip them.
        if (processName != null && processName.equals(getPackageName())) {
            registerActivityLifecycleCallbacks(ActivityTracker.getInstance().lifecycleCallbacks);
            LitePalApplication.initialize(getApplicationContext());
            getMapHelper();
            getMapManager();
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
            PushManager.getInstance().registerPushIntentService(getAppContext(), DemoIntentService.class);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            registerHomeWatcher();
        }
        // These two calls sit outside the process check, so they run in every process.
        loadLocalData();
        reportAppOpen();
    }

    /**
     * Returns null until onCreate has stored the instance; getAppContext and getAppResources
     * dereference it and so need onCreate to have run.
     */
    public static synchronized CoreApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * The field acts as the cache: when it is empty or null, the value is read from preferences,
     * and that value is itself empty when nothing was saved. setTokenId changes only the field,
     * not the preferences.
     */
    public String getTokenId() {
        if (TextUtils.isEmpty(tokenId)) {
            SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
            tokenId = sp.getString("tokenId", "");
        }
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
            userId = sp.getString("userId", "");
        }
        return userId;
    }

    /**
     * Like setTokenId, this writes memory only; logout clears the stored copy.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(tag, "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        Log.d(tag, "onTerminate");
        // Stops the location loop before releasing the voice speaker and pending map data
        // requests.
        locationHandler.removeMessages(0);
        if (mapManager != null) {
            mapManager.destroy();
        }
        MapDataCache.cancelRequests();
        unregisterHomeWatcher();
        unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance().lifecycleCallbacks);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d(tag, "onLowMemory");
        super.onLowMemory();
    }

    public boolean hasActivities() {
        return ActivityTracker.getInstance().isAppInForeground();
    }

    /**
     * Delegates to ActivityTracker: clears the stack except its root, then resumes MainActivity.
     */
    public void clearActivityStack() {
        ActivityTracker.getInstance().clearStackExceptRoot();
        ActivityTracker.getInstance().resumeMainActivity();
    }

    public void addActivity(Activity activity) {
        ActivityTracker.getInstance().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        ActivityTracker.getInstance().removeActivity(activity);
    }

    public List<Activity> getActivities() {
        return ActivityTracker.getInstance().getActivities();
    }

    public WeakReference<Activity> getTopActivity() {
        return ActivityTracker.getInstance().currentActivityRef;
    }

    public WeakReference<AmapRouteActivity> getTopRouteActivity() {
        return ActivityTracker.getInstance().amapRouteRef;
    }

    /**
     * Records event "154" with an empty detail id and an empty channel id; onCreate calls this
     * once per process start.
     */
    private void reportAppOpen() {
        recordEventWithDetail("154", "", "");
    }

    /**
     * Any message on this handler triggers reportIndoorLocation, which posts message 0 again with
     * a 60 000 ms delay. A single message therefore keeps a report running once a minute until
     * message 0 is removed.
     */
    Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reportIndoorLocation();
        }
    };

    public boolean isTimerRunning = false;

    public boolean isInForeground = false;

    public boolean isLocationReady = false;


    public BRTLocalPoint getCurrentLocation() {
        return (BRTLocalPoint) mapHelper.getZhishiProvider().getCurrentLocation();
    }

    public void stopLocationTimer() {
        if (locationHandler != null)
            locationHandler.removeMessages(0);
    }

    public void startLocationTimer() {
        // With a token, a location provider and a current location, the first report runs at once
        // and then repeats every minute; otherwise the first report waits 60 * 1000 = 60 000 ms.
        // Each call starts its own chain, and stopLocationTimer removes all of them.
        if (!TextUtils.isEmpty(getTokenId()) && mapHelper != null && mapHelper.getZhishiProvider() != null && getCurrentLocation() != null) {
            reportIndoorLocation();
        } else {
            locationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    private void reportIndoorLocation() {
        // A missing provider or location skips saving but still reschedules, so the loop keeps
        // waiting for a fix.
        BRTLocalPoint location = (mapHelper != null && mapHelper.getZhishiProvider() != null) ? getCurrentLocation() : null;
        if (location != null) {
            saveLocation(location);
        }
        LogUtils.logDebug("寻根室内坐标点+++++++++" + location);
        locationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
    }

    private void saveLocation(BRTLocalPoint location) {
        // Sends the point together with the building id from the map helper's provider.
        MapDataCache.reportLocation(getMapHelper().getZhishiProvider().getBuildingId(), location);
    }

    public List<PoiSearchItem> searchPoi(String keyword) {
        return MapDataCache.getPois(keyword);
    }

    public void loadLocalData() {
        MapDataCache.loadAdverts();
    }

    public void logout() {
        // Runs on a new thread so the synchronous commit, database delete and disconnects stay off
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getInstance().setUserId("");
                getInstance().setTokenId("");
                SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userName", "");
                edit.putString("userId", "");
                edit.putString("mobile", "");
                edit.putString("userPhotoUrl", "");
                edit.putString("tokenId", "");
                // The employee flag is reset to "0" rather than to an empty string.
                edit.putString("isMarketEmployee", "0");
                edit.commit();
                DbUtils.deleteAdverts();
                NettyClient.getInstance().disconnect();
                RalvidorManager.getInstance().quitRoom();
            }
        }).start();
    }

    private void registerHomeWatcher() {
        homeWatcher = new HomeWatcherReceiver();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast sent when system dialogs are
        // dismissed, such as on a Home press.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, filter);
    }

    private void unregisterHomeWatcher() {
        unregisterReceiver(homeWatcher);
    }


    /**
     * Shorthand for recordEventWithDetail with an empty detail id and an empty channel id.
     */
    public void recordEvent(String id) {
        MapDataCache.reportEvent(id, "", "");
    }

    public void recordEventWithDetail(String id, String detailId, String channelId) {
        MapDataCache.reportEvent(id, detailId, channelId);
    }

    public List<ShopZoneEntity> getShopZones(String keyword) {
        return MapDataCache.getShopZones(keyword);
    }

    public void clearPoiCache() {
        MapDataCache.loadCars();
    }
}

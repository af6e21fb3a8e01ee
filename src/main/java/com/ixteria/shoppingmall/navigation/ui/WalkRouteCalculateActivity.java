/*
 * Runs turn-by-turn AMap walking or riding guidance between the startNaviPoint and endNaviPoint
 * Tips from the intent. The route follows engine callbacks: onInitNaviSuccess calculates it, and
 * onCalculateRouteSuccess(int[]) starts guidance. After that, onNaviInfoUpdate and
 * onGetNavigationText drive the on-screen text and the app's speech. Arrival can come from the
 * engine, from timeoutHandler or from the indoor location callback. The arrived flag lets only the
 * first of them act, and each one requires endPoint. Arrival writes a stage into the shared
 * NaviCache, notifies the MainActivity beneath this one, and finishes. Touches and taps on
 * tv_content pause the guidance text for five seconds.
 */
package com.ixteria.shoppingmall.navigation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.location.LocationListener;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;

import map.entity.Tip;
import map.gaode.MapManager;
import map.zhishi.IndoorMapManager;

public class WalkRouteCalculateActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

  @BindView(R.id.myDirectionView) NextTurnTipView myNextTurnView;

  @BindView(R.id.relative_next)
  RelativeLayout relative_next;
  @BindView(R.id.tv_navi_dis)
  TextView tv_navi_dis;
  @BindView(R.id.tv_navi_name)
  TextView tv_navi_name;
  @BindView(R.id.navi_view)
  AMapNaviView mAMapNaviView;
  @BindView(R.id.tv_content)
  TextView tv_content;

  private Unbinder unbinder;
  private AMapNavi naviEngine;
  private MapManager mapManager;
  private IndoorMapManager indoorMapManager;
  private Tip endPoint, startNaviPoint, endNaviPoint;
  private Context context;
  /**
   * The field defaults to false, but onCreate overwrites it from the "isWalk" extra with a default
   * of true.
   */
  private boolean isWalk = false;//true:步行  false:骑行
  /**
   * While false, onNaviInfoUpdate and onGetNavigationText do nothing. pauseNaviText and
   * resumeNaviText switch it.
   */
  private boolean naviTextEnabled = true;
  /**
   * Given to the next-turn view through setCustomIconTypes in onCreate.
   */
  private int[] naviIcons = {
      R.mipmap.default_navi_action_2, R.mipmap.default_navi_action_3, R.mipmap.default_navi_action_4, R.mipmap.default_navi_action_5, R.mipmap.default_navi_action_6,
      R.mipmap.default_navi_action_7, R.mipmap.default_navi_action_8, R.mipmap.default_navi_action_9, R.mipmap.sou10, R.mipmap.sou11, R.mipmap.sou12,
      R.mipmap.sou13, R.mipmap.sou14, R.mipmap.sou15, R.mipmap.sou16, R.mipmap.sou17, R.mipmap.sou18, R.mipmap.sou19
  };


  /**
   * Runs on the main looper. Any message performs the same arrival as onArriveDestination,
   * including the stage-8 update and finishNavi.
   */
  Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {

      super.handleMessage(msg);

      if (endPoint != null) {
        if (!arrived) {
          arrived = true;
          updateNaviStage(8);
          finishNavi();
        }
      }
    }

  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The engine comes from the outdoor map provider's search helper, so it exists before the
    // layout is set.
    mapManager = CoreApp.getInstance().getMapHelper().getGaodeProvider();
    indoorMapManager = CoreApp.getInstance().getMapHelper().getZhishiProvider();
    naviEngine = mapManager.getSearchHelper().getNavi();

    setContentView(R.layout.activity_navigation);

    context = this;
    CoreApp.getInstance()
           .addActivity(this);

    // Must run before mAMapNaviView and myNextTurnView are used below, since it fills those
    // fields.
    unbinder = ButterKnife.bind(this);

    // The navi view's onCreate, onResume, onPause and onDestroy are each forwarded from the
    // matching activity callback.
    mAMapNaviView.onCreate(savedInstanceState);
    mAMapNaviView.setAMapNaviViewListener(this);

    // Route reset stays disabled while this screen runs. cleanupNavi turns it back on through
    // enableRouteReset.
    ActivityTracker.getInstance()
                   .setShouldResetRoute(false);

    endPoint = (Tip) getIntent().getSerializableExtra("endPoint");
    startNaviPoint = (Tip) getIntent().getSerializableExtra("startNaviPoint");
    endNaviPoint = (Tip) getIntent().getSerializableExtra("endNaviPoint");
    isWalk = getIntent().getBooleanExtra("isWalk", true);

    // The indoor location listener is attached to the topmost BaseMapActivity. It is kept in
    // navigationHost so onDestroy can detach it.
    BaseMapActivity baseMapActivity = ActivityTracker.getInstance().getTopBaseMapActivity();
    if(baseMapActivity == null) {
      ToastUtils.showToast(context, "无法添加室内回调监听!");
    } else {
      navigationHost = baseMapActivity;
      baseMapActivity.setNavigationListener(locationCallback);
    }


    // Registering is what makes the engine deliver onInitNaviSuccess and the later route and
    // guidance callbacks here.
    naviEngine.addAMapNaviListener(this);
    // The engine's own voice is off. Spoken prompts go through onGetNavigationText to the app's
    // speak instead.
    naviEngine.setUseInnerVoice(false);

    // setNaviMode(1) is applied only for riding. Walking keeps the view's default mode.
    if (!isWalk) {
      mAMapNaviView.setNaviMode(1);
    }

    myNextTurnView.setCustomIconTypes(getResources(), naviIcons);
    mAMapNaviView.setLazyNextTurnTipView(myNextTurnView);

    // Hides the navi view's built-in overlay, and the custom relative_next panel is shown in its
    // place.
    AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
    viewOptions.setLayoutVisible(false);
    mAMapNaviView.setViewOptions(viewOptions);
    relative_next.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onResume() {

    super.onResume();
    if (mAMapNaviView != null) {
      mAMapNaviView.onResume();
    }
  }

  @Override
  protected void onPause() {

    super.onPause();
    if (mAMapNaviView != null) {
      mAMapNaviView.onPause();
    }
  }

  /**
   * Trace of one touch: ACTION_DOWN calls pauseNaviText, which queues a resume 5000 ms later, then
   * removes that message at once. ACTION_UP queues it again. So the text resumes five seconds
   * after the finger lifts.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pauseNaviText();
        resumeNaviHandler.removeMessages(0);
        break;
      case MotionEvent.ACTION_UP:
        resumeNaviHandler.sendEmptyMessageDelayed(0, 5000);
        break;
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * The location listener and pending resume messages are cleared before super.onDestroy. The
   * engine is stopped and destroyed last.
   */
  @Override
  protected void onDestroy() {

    DialogManager.getInstance()
                 .dismissAll();
    CoreApp.getInstance()
           .removeActivity(this);
    resumeNaviHandler.removeMessages(0);
    if (navigationHost != null) {
      navigationHost.setNavigationListener(null);
      navigationHost = null;
    }
    super.onDestroy();

    if (mAMapNaviView != null) {
      mAMapNaviView.onDestroy();
    }
    // Must follow mAMapNaviView.onDestroy, because unbind sets that field to null.
    unbinder.unbind();

    naviEngine.stopNavi();
    naviEngine.destroy();
  }

  @Override
  public void onInitNaviFailure() {

    ToastHelper.getInstance()
               .showToast(context, "初始化导航失败,请重试.");
  }

  @Override
  public void onInitNaviSuccess() {

    // Both navi points must be present in the intent, or this throws when the engine reports init
    // success.
    NaviLatLng naviLatlngStart = new NaviLatLng(startNaviPoint.getLat(), startNaviPoint.getLng());
    NaviLatLng naviLatlngEnd = new NaviLatLng(endNaviPoint.getLat(), endNaviPoint.getLng());

    if (isWalk) {
      naviEngine.calculateWalkRoute(naviLatlngStart, naviLatlngEnd);
    } else {
      naviEngine.calculateRideRoute(naviLatlngStart, naviLatlngEnd);
    }
  }

  @Override
  public void onStartNavi(int i) {

  }

  @Override
  public void onTrafficStatusUpdate() {

  }

  @Override
  public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

  }

  @Override
  public void onGetNavigationText(int i, String s) {

  }

  /**
   * With an endPoint set, the engine's end-of-navigation phrase is replaced by a fixed prompt
   * about starting indoor navigation. Other text is spoken unchanged. Nothing is spoken while the
   * text is paused.
   */
  @Override
  public void onGetNavigationText(String s) {

    if (naviTextEnabled) {
      if (endPoint != null) {
        if (!s.contains("本次导航结束")) {

          CoreApp.getInstance()
                 .getMapManager()
                 .speak(s);
        } else {

          CoreApp.getInstance()
                 .getMapManager()
                 .speak("即将为您开启室内导航");
        }
      } else {
        CoreApp.getInstance()
               .getMapManager()
               .speak(s);
      }
    }
  }

  @Override
  public void onEndEmulatorNavi() {

  }

  /**
   * One of the three arrival paths. The arrived flag makes a later engine, timeout or location
   * arrival a no-op.
   */
  @Override
  public void onArriveDestination() {

    if (endPoint != null) {
      if (!arrived) {
        arrived = true;
        updateNaviStage(8);
        finishNavi();
      }
    }
  }

  /**
   * Only this overload starts guidance, with startNavi(1). The AMapCalcRouteResult overloads are
   * empty.
   */
  @Override
  public void onCalculateRouteSuccess(int[] ints) {

    naviEngine.startNavi(1);
  }

  @Override
  public void onCalculateRouteFailure(int i) {

  }

  @Override
  public void onReCalculateRouteForYaw() {

  }

  @Override
  public void onReCalculateRouteForTrafficJam() {

  }

  @Override
  public void onArrivedWayPoint(int i) {

  }

  @Override
  public void onGpsOpenStatus(boolean b) {

  }

  private NaviInfo naviInfo;

  /**
   * The latest info is kept so resumeNaviText can redraw the summary without waiting for the next
   * update. For example, 120 metres left in the current step shows as "120米后".
   */
  @Override
  public void onNaviInfoUpdate(NaviInfo naviInfo) {

    this.naviInfo = naviInfo;

    if (naviTextEnabled) {

      CharSequence result = naviInfo.getCurStepRetainDistance() + "米后";
      tv_navi_dis.setText(result);

      tv_navi_name.setText(naviInfo.getNextRoadName());

      // Restores black because pauseNaviText had switched the text to blue.
      tv_content.setTextColor(getResources().getColor(R.color.black));
      tv_content.setText("剩余" + MallUtils.formatDistance((double) naviInfo.getPathRetainDistance()) + "  " + MallUtils.formatDuration(naviInfo.getPathRetainTime()));
    }
  }

  @Override
  public void onGpsSignalWeak(boolean b) {

  }

  @Override
  public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

  }

  @Override
  public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
  }

  @Override
  public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

  }

  @Override
  public void showCross(AMapNaviCross aMapNaviCross) {

  }

  @Override
  public void hideCross() {

  }

  @Override
  public void showModeCross(AMapModelCross aMapModelCross) {

  }

  @Override
  public void hideModeCross() {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

  }

  @Override
  public void hideLaneInfo() {

  }

  @Override
  public void notifyParallelRoad(int i) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

  }

  @Override
  public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

  }

  @Override
  public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

  }

  @Override
  public void onPlayRing(int i) {

  }

  @Override
  public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

  }

  @Override
  public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

  }

  @Override
  public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

  }

  @Override
  public void onNaviSetting() {

  }

  /**
   * Goes through onBackPressed, so cleanupNavi runs before the activity finishes.
   */
  @Override
  public void onNaviCancel() {

    onBackPressed();
  }

  /**
   * Re-enables route reset and dismisses dialogs. It drops the shared NaviCache only when its
   * stage is 0, so a cache already moved to stage 7 or 8 is kept.
   */
  private void cleanupNavi() {

    ActivityTracker.getInstance()
                   .enableRouteReset();
    DialogManager.getInstance()
                 .dismissAll();

    NaviCache naviCache = ActivityTracker.getInstance()
                                         .getNaviCache();
    if (naviCache != null && naviCache.getNaviStage() == 0) {
      ActivityTracker.getInstance()
                     .setNaviCache(null);
    }
  }

  @Override
  public boolean onNaviBackClick() {

    return false;
  }

  @Override
  public void onNaviMapMode(int i) {

  }

  @Override
  public void onNaviTurnClick() {

  }

  @Override
  public void onNextRoadClick() {

  }

  @Override
  public void onScanViewButtonClick() {

  }

  @Override
  public void onLockMap(boolean b) {

  }

  @Override
  public void onNaviViewLoaded() {

  }

  @Override
  public void onMapTypeChanged(int i) {

  }

  @Override
  public void onNaviViewShowMode(int i) {

  }

  /**
   * A one-shot flag shared by timeoutHandler, onArriveDestination and onLocationReady. Only
   * onLocationReady is synchronized.
   */
  private boolean arrived = false;
  private Dialog exitDialog = null;
  private BaseMapActivity navigationHost;
  /**
   * Any indoor location state change counts as arrival and calls onLocationReady, whatever the
   * arguments. Plain location updates only print a line.
   */
  LocationListener locationCallback = new LocationListener() {

    @Override
    public void onLocationStateChanged(BRTLocationManager manager, BRTLocalPoint localPoint, boolean finding) {

      onLocationReady();
    }

    @Override
    public void onLocationChanged(BRTLocationManager manager, BRTLocalPoint localPoint) {

      System.out.println("========didUpdateImmediateLocation====handFailUpdateLocation=000==");
    }
  };

  /**
   * Sets arrived before showing the dialog, so repeated location callbacks open it only once.
   */
  private synchronized void onLocationReady() {

    if (endPoint != null) {
      if (!arrived) {
        arrived = true;
        showArrivalDialog();
      }
    }
  }

  /**
   * The first button writes stage 8 and the second writes stage 7. Both then finish through
   * finishNavi.
   */
  private void showArrivalDialog() {

    DialogManager.getInstance()
                 .showMapSwitchDialog(context, new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                     updateNaviStage(8);
                     finishNavi();
                   }
                 }, new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                     updateNaviStage(7);
                     finishNavi();
                   }
                 });
  }

  /**
   * The MainActivity is told only when it sits second from last in CoreApp's activity list. For
   * example, with the list [MainActivity, this] of size 2, index 0 is checked. Unlike
   * onBackPressed, this path does not run cleanupNavi.
   */
  private void finishNavi() {

    if (CoreApp.getInstance()
               .getActivities()
               .size() > 1 && CoreApp.getInstance()
                                     .getActivities()
                                     .get(CoreApp.getInstance()
                                                 .getActivities()
                                                 .size() - 2) instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) CoreApp.getInstance()
                                                        .getActivities()
                                                        .get(CoreApp.getInstance()
                                                                    .getActivities()
                                                                    .size() - 2);
      mainActivity.onOutdoorNaviFinished();
    }

    DialogManager.getInstance()
                 .dismissAll();

    finish();
  }


  /**
   * Runs cleanupNavi first, so route reset is re-enabled and a stage-0 cache is cleared before
   * finishing.
   */
  @Override
  public void onBackPressed() {

    cleanupNavi();
    super.onBackPressed();
  }

  @OnClick({R.id.linear_exit, R.id.tv_content})
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.linear_exit:
        // The previous dialog is passed back in and the returned one is stored. Confirming
        // dismisses it and cancels navigation; the second button does nothing extra.
        exitDialog = DialogManager.getInstance()
                                  .showExitNavigationDialog(context, exitDialog, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                      exitDialog.dismiss();

                                      // 退出导航
                                      onNaviCancel();
                                    }
                                  }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {}
                                  });
        break;

      case R.id.tv_content:
        resumeNaviHandler.removeMessages(0);//已经点击继续导航
        // A finger tap reaches here already paused by ACTION_DOWN in dispatchTouchEvent. So a tap
        // takes the else branch, resumes at once and cancels the resume queued on ACTION_UP.
        if (naviTextEnabled) {
          pauseNaviText();
        } else {
          resumeNaviText();
        }
        break;
    }
  }

  /**
   * The summary is redrawn only when update data exists and the activity is not finishing.
   * Otherwise only the colour changes until the next onNaviInfoUpdate.
   */
  private void resumeNaviText() {

    naviTextEnabled = true;
    tv_content.setTextColor(getResources().getColor(R.color.black));

    if (naviInfo != null && !isFinishing()) {
      tv_content.setText("剩余" + MallUtils.formatDistance((double) naviInfo.getPathRetainDistance()) + " " + MallUtils.formatDuration(naviInfo.getPathRetainTime()));
    }
  }

  /**
   * Shows a blue "继续导航" prompt in place of the summary and queues an automatic resume after 5000
   * ms.
   */
  private void pauseNaviText() {

    naviTextEnabled = false;
    tv_content.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
    tv_content.setText("继续导航");
    resumeNaviHandler.sendEmptyMessageDelayed(0, 5000);
  }

  /**
   * Every message it receives resumes the text. Callers use what 0, which is also what the
   * removeMessages calls cancel.
   */
  Handler resumeNaviHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {

      super.handleMessage(msg);

      resumeNaviText();
    }
  };

  /**
   * Does nothing when no NaviCache is set. Otherwise it overwrites the stage that cleanupNavi
   * later checks.
   */
  private void updateNaviStage(int stage) {

    NaviCache naviCache = ActivityTracker.getInstance()
                                         .getNaviCache();
    if (naviCache != null) {
      naviCache.setNaviStage(stage);
    }
  }
}

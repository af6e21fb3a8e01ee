/*
 * Wraps the AMap navigation SDK in one listener that passes each navigation event on to an
 * optional listener and reduces route calculation to a simpler RouteCallback. A caller sets a
 * RouteCallback and calls calculateRoute with a route type. It then receives onRoutesCalculated
 * from a worker thread, or one of the failure callbacks, and can pass a returned path to drawRoute
 * to show it on the map. The route type from the last calculateRoute is kept and decides whether
 * drawRoute paints traffic-coloured lines. All SDK access goes through getNavi, which re-adds this
 * object as a listener on every call.
 */
package map.gaode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.ixteria.shoppingmall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaviManager implements AMapNaviListener {
    private Context                context;
    /**
     * Optional downstream listener; each SDK callback below forwards to it only when it is
     * non-null, so events arriving with nothing attached are simply dropped.
     */
    private AMapNaviListener       listener        = null;
    /**
     * Reused for every drive request: calculateDriveRoute2 clears both lists and puts exactly one
     * point in each, so the SDK receives single-element start and end lists.
     */
    private List<NaviLatLng>       startPoints     = new ArrayList<NaviLatLng>(); //起点集合
    private List<NaviLatLng>       endPoints       = new ArrayList<NaviLatLng>();    //终点集合
    private RouteCallback          routeCallback;
    private RouteOverLay           routeOverLay;
    /**
     * Written by calculateRoute before the SDK instance is checked and read later by drawRoute; 1
     * selects the traffic-coloured drive style, and any other value gives a plain line.
     */
    private  int                     routeType;
    /**
     * Result contract for calculateRoute. onInitFailed fires when no navi instance can be
     * obtained. onCalculateFailed fires when the int-code failure arrives or a success carries no
     * route ids. onRoutesCalculated is called from a worker thread, so implementations must move
     * UI work to the main thread themselves.
     */
    public interface RouteCallback {
        void onInitFailed();
        void onCalculateFailed();
        void onRoutesCalculated(int[] routeIds, List<AMapNaviPath> routes);
    }

    public NaviManager(Context context) {
        this.context = context;
        // Registration happens at construction, so SDK events reach this object from the start
        // whenever the instance can be created.
        registerListener();
    }

    public void setRouteCallback(RouteCallback callback) {
        this.routeCallback = callback;
    }

    public void clearRouteCallback() {
        // Clearing does not stop a worker thread already started by onCalculateRouteSuccess; that
        // thread re-reads the field just before calling, so it skips the call if the clear lands
        // first.
        this.routeCallback = null;
    }

    public AMapNavi getNavi() {
        // Each call adds this manager as a navi listener before returning the instance, so any
        // method that goes through getNavi() keeps it registered. Without the user's privacy
        // consent the SDK refuses to create the instance, and null is returned.
        try {
            if (AMapNavi.getInstance(context) != null) {
                AMapNavi.getInstance(context).addAMapNaviListener(this);
            }
            return AMapNavi.getInstance(context);
        } catch (AMapException e) {
            return null;
        }
    }

    public void destroyNavi() {
        // getNavi runs twice here and re-adds this listener each time before destroy is called; if
        // no instance can be created, nothing happens.
        if (getNavi() != null) getNavi().destroy();
    }

    public void registerListener() {
        if (getNavi() != null) getNavi().addAMapNaviListener(this);
    }

    /**
     * 初始化失败回调
     */
    public void onInitNaviFailure() {
        // Beyond the plain forward, an init failure is also reported to the RouteCallback;
        // calculateRoute calls this method directly when getNavi returns null.
        if (listener != null) {
            listener.onInitNaviFailure();
        }
        if (routeCallback != null) {
            routeCallback.onInitFailed();
        }
    }

    /**
     * 初始化成功回调
     */
    @Override
    public void onInitNaviSuccess() {
        if (listener != null) {
            listener.onInitNaviSuccess();
        }
    }


    public void onStartNavi(int type) {
        if (listener != null) {
            listener.onStartNavi(type);
        }
    }

    public void onTrafficStatusUpdate() {
        if (listener != null) {
            listener.onTrafficStatusUpdate();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        if (listener != null) {
            listener.onLocationChange(location);
        }
    }

    public void onGetNavigationText(int type, String text) {
        if (listener != null) {
            listener.onGetNavigationText(type, text);
        }
    }

    @Override
    public void onGetNavigationText(String text) {
        if (listener != null) {
            listener.onGetNavigationText(text);
        }
    }

    /**
     * 结束模拟导航
     */
    public void onEndEmulatorNavi() {
        if (listener != null) {
            listener.onEndEmulatorNavi();
        }
    }

    /**
     * 抵达目的地时，会回调这个方法
     */
    public void onArriveDestination() {
        if (listener != null) {
            listener.onArriveDestination();
        }
    }

    /**
     * 路线计算失败的时候，通过这个回调拿到error code
     *
     * @param errorCode error code
     */
    public void onCalculateRouteFailure(int errorCode) {
        // Failure is reported three ways: the forwarded listener, the RouteCallback's
        // onCalculateFailed (which gets no error code), and a short toast that shows the code.
        if (listener != null) {
            listener.onCalculateRouteFailure(errorCode);
        }

        if (routeCallback != null) {
            routeCallback.onCalculateFailed();
        }
        // Toast.makeText needs a thread with a Looper, so this line depends on the thread the SDK
        // uses to deliver this callback.
        Toast.makeText(context, "计算路线失败，errorcode＝" + errorCode, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当偏航之后重新算路时调用这个方法
     */
    public void onReCalculateRouteForYaw() {
        if (listener != null) {
            listener.onReCalculateRouteForYaw();
        }
    }

    /**
     * 当前面路况拥挤时回调这个方法
     */
    public void onReCalculateRouteForTrafficJam() {
        if (listener != null) {
            listener.onReCalculateRouteForTrafficJam();
        }
    }

    /**
     * 返回到达的途经点号
     */
    public void onArrivedWayPoint(int wayPointIndex) {
        if (listener != null) {
            listener.onArrivedWayPoint(wayPointIndex);
        }
    }

    /**
     * GPS开关的状态回调
     */
    public void onGpsOpenStatus(boolean status) {
        if (listener != null) {
            listener.onGpsOpenStatus(status);
        }
    }

    /**
     * NaviInfo的更新监听
     */
    public void onNaviInfoUpdate(NaviInfo info) {
        if (listener != null) {
            listener.onNaviInfoUpdate(info);
        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
        if (listener != null) {
            listener.updateCameraInfo(infos);
        }
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        if (listener != null) {
            listener.updateIntervalCameraInfo(aMapNaviCameraInfo, aMapNaviCameraInfo1, i);
        }
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        if (listener != null) {
            listener.onServiceAreaUpdate(infos);
        }
    }

    /**
     * 展示路口放大图的回调
     */
    public void showCross(AMapNaviCross cross) {
        if (listener != null) {
            listener.showCross(cross);
        }
    }

    /**
     * 隐藏放大图的回调
     */
    public void hideCross() {
        if (listener != null) {
            listener.hideCross();
        }
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        if (listener != null) {
            listener.showModeCross(aMapModelCross);
        }
    }

    @Override
    public void hideModeCross() {
        if (listener != null) {
            listener.hideModeCross();
        }
    }

    /**
     * 显示车道信息
     */
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        if (listener != null) {
            listener.showLaneInfo(laneInfos, laneBackgroundInfo, laneRecommendedInfo);
        }
    }

    /**
     * 显示车道信息
     */
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        if (listener != null) {
            listener.showLaneInfo(laneInfo);
        }
    }

    @Override
    public void hideLaneInfo() {
        if (listener != null) {
            listener.hideLaneInfo();
        }
    }

    @Override
    public void onCalculateRouteSuccess(final int[] routeIds) {
        if (listener != null) {
            listener.onCalculateRouteSuccess(routeIds);
        }
        // A null or empty id array counts as failure, so onRoutesCalculated always receives at
        // least one id.
        if (routeCallback != null) {
            if (routeIds == null || routeIds.length == 0) {
                routeCallback.onCalculateFailed();
            } else {
                // 在子线程中收集算出的路线并回调
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<AMapNaviPath> routes = new ArrayList<>();
                        // If no instance can be obtained, the thread just returns, and neither
                        // success nor failure reaches the RouteCallback.
                        AMapNavi navi = getNavi();
                        if (navi == null) {
                            return;
                        }
                        // getNaviPaths maps route id to path; when it is null, the single current
                        // path is delivered alone, together with the full id array.
                        HashMap<Integer, AMapNaviPath> paths = navi.getNaviPaths();
                        if (paths == null) {
                            AMapNaviPath path = navi.getNaviPath();
                            // The field is copied once into a local, so a clearRouteCallback on
                            // another thread between the null check and the call cannot cause a
                            // NullPointerException.
                            RouteCallback callback = routeCallback;
                            if (path != null && callback != null) {
                                routes.add(path);
                                callback.onRoutesCalculated(routeIds, routes);
                            }
                        } else {
                            // Ids missing from the map are skipped, so routes can be shorter than
                            // routeIds and positions may not line up. For example, ids {12, 13,
                            // 14} with only 12 and 14 present give [path12, path14]. If no id
                            // matches, an empty list is still delivered.
                            for (int i = 0; i < routeIds.length; i++) {
                                AMapNaviPath p = paths.get(routeIds[i]);
                                if (p != null) {
                                    routes.add(p);
                                }
                            }
                            RouteCallback callback = routeCallback;
                            if (callback != null) {
                                callback.onRoutesCalculated(routeIds, routes);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void notifyParallelRoad(int i) {
        if (listener != null) {
            listener.notifyParallelRoad(i);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        if (listener != null) {
            listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
        if (listener != null) {
            listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo);
        }
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        if (listener != null) {
            listener.updateAimlessModeStatistics(aimLessModeStat);
        }
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        if (listener != null) {
            listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
        }
    }

    public void onPlayRing(int i) {
        if (listener != null) {
            listener.onPlayRing(i);
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        if (listener != null) {
            listener.onCalculateRouteSuccess(aMapCalcRouteResult);
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Unlike the int overload, this one only forwards: it neither notifies the RouteCallback
        // nor shows a toast.
        if (listener != null) {
            listener.onCalculateRouteFailure(aMapCalcRouteResult);
        }
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        if (listener != null) {
            listener.onNaviRouteNotify(aMapNaviRouteNotifyData);
        }
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
        if (listener != null) {
            listener.onGpsSignalWeak(weak);
        }
    }

    // routeType：1 驾车，2 步行，3 骑行
    public void calculateRoute(NaviLatLng start, NaviLatLng end, int routeType, int strategy, List<NaviLatLng> throughPointList) {
        // Stored first, so drawRoute knows the mode even when the instance is missing and the
        // request never starts.
        this.routeType = routeType;
        if (getNavi() == null) {
            onInitNaviFailure();
            return;
        }
        // Values other than 1, 2 or 3 match no case, so no request is made and no callback
        // follows; walk and ride requests take only the start and end points.
        switch (routeType) {
            case 1:
                calculateDriveRoute2(start, end, throughPointList);
                break;
            case 2:
                getNavi().calculateWalkRoute(start, end);
                break;
            case 3:
                getNavi().calculateRideRoute(start, end);
                break;
        }
    }

    private void calculateDriveRoute2(NaviLatLng mNaviLatLng, NaviLatLng end, List<NaviLatLng> throughPointList) {
        // Both lists are cleared first so points from an earlier request never leak into this one.
        startPoints.clear();
        endPoints.clear();
        startPoints.add(mNaviLatLng);
        endPoints.add(end);
        try {
            // The drive strategy comes from strategyConvert with fixed flags. Any exception from
            // conversion or the request is printed and swallowed, so no failure callback is sent
            // from here.
            int result = getNavi().strategyConvert(true, false, false, false, true);
            getNavi().calculateDriveRoute(startPoints, endPoints, throughPointList, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RouteOverLay drawRoute(boolean routeOverlayVisible, MapPresenter mapPresenter, AMapNaviPath naviPath) {
        // Each call builds a new overlay, and the field keeps only this latest one. Call
        // removeRouteOverlay before drawing again, or the earlier overlay stays on the map with no
        // reference left here.
        routeOverLay = new RouteOverLay(mapPresenter.getAMap(), naviPath, context);
        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.outdoor_icon_startaddress));
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.outdoor_icon_endaddress));
        Bitmap bitmap = loadBitmap(R.mipmap.outdoor_route_red);
        RouteOverlayOptions options = new RouteOverlayOptions();
        // Line width follows the red bitmap: a 40-pixel-wide image gives 40 × 0.85 = 34.0.
        options.setLineWidth((float) (bitmap.getWidth() * 0.85));
        // Traffic-state textures apply only to driving, and the red bitmap doubles as the jam
        // texture.
        if (routeType == 1) {
            options.setJamTraffic(bitmap);
            options.setSlowTraffic(loadBitmap(R.mipmap.outdoor_route_yellow));
            options.setUnknownTraffic(loadBitmap(R.mipmap.outdoor_route_green));
            options.setVeryJamTraffic(loadBitmap(R.mipmap.outdoor_route_darkred));
            options.setSmoothTraffic(loadBitmap(R.mipmap.outdoor_route_bule));
            routeOverLay.setTrafficLine(true);
        } else {
            routeOverLay.setTrafficLine(false);
        }
        // Options are applied before addToMap, so the first draw already uses them; zoomToSpan
        // then fits the camera to the route.
        routeOverLay.setRouteOverlayOptions(options);

        routeOverLay.addToMap();
        routeOverLay.zoomToSpan();
        return routeOverLay;
    }

    public void removeRouteOverlay() {
        // Removes only the overlay from the latest drawRoute; the field is not cleared, so
        // repeated calls act on that same overlay.
        if (routeOverLay != null) {
            routeOverLay.removeFromMap();
        }
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

}

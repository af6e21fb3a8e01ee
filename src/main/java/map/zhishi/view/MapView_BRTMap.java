/*
 * Turns the indoor BRT map view into one controller for a mall map. It loads a building's floors,
 * picks category icons per building, relays beacon positioning, plans routes and drives a
 * floor-picker list. initMap must run first: it registers the map listener, stores the shop detail
 * and calls init, and the load callback then picks a floor, installs the gesture and marker
 * listeners and sets loaded. Route results are stored on the main looper and split into
 * floor-switch entries; taps on the start and end markers then walk those entries floor by floor,
 * with routeState telling the next floor-load callback which point to report. floorNumber,
 * floorName and floorIndex are shared by the map side and the picker, and the floor-selection
 * methods keep them in step.
 */
package map.zhishi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvania.locationengine.ble.ZalvaNia;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTSearchAdapter;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.navigation.adapter.IndoorFoorAdapter;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.NextFloorEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.utils.SnappingLinearLayoutManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import map.MapCallback;
import map.entity.Tip;
import map.entity.ZCBRTPoint;
import map.zhishi.IndoorMapCallbacks;
import map.zhishi.geo.BeaconLocationListener;
import map.zhishi.geo.MapSearchHelper;
import map.zhishi.listener.FloorChangeListener;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textJustify;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textTranslate;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textTranslateAnchor;

public class MapView_BRTMap extends BRTMapView {
    /**
     * Every callback that must touch the map or the picker is posted here, either right away
     * (route results) or after a delay (camera, tilt and zoom changes).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serves both as the coordinate converter (local, mercator and LatLng) and as the entry point
     * for every POI search below.
     */
    private MapSearchHelper coordinateConverter = new MapSearchHelper();
    /**
     * Defaults used by the first camera set-up and by restoreCamera. initMap and the load callback
     * raise defaultZoom for certain building ids, and a relocation after a floor switch zooms to
     * defaultZoom + 1.
     */
    private int defaultZoom = 18, defaultTilt = 50;
    /**
     * Receives the load, floor-change, click and POI events this view forwards; it is set by
     * initMap.
     */
    private FloorChangeListener externalMapListener = null;
    /**
     * Becomes true only at the end of a successful load callback. Until then most camera, location
     * and highlight methods do nothing, and getCurrentFloorNum falls back to floorNumber.
     */
    public boolean loaded = false;
    /**
     * Registered by initMap; it handles map load and floor load first, then forwards each event to
     * externalMapListener.
     */
    BRTMapView.BRTMapViewListener mapEventListener = new BRTMapViewListener() {

        @Override
        public void mapViewDidLoad(BRTMapView mapView, Error error) {

            // Any exception in the set-up below is printed and swallowed, so a failing step skips
            // everything after it, including loaded = true and the forward to the external
            // listener.
            try {
                setLogoVisible(View.GONE);
                System.out.println(floorNumber + "=====mapViewDidLoad====" + error);
                if (error == null) {
                    setMapBackground(Color.parseColor("#f0f0f0"));

                    // The fallback takes index 0 of getAllFloorByMap. For the building whose
                    // floors are sorted descending, floors 1, -1, 2 become 2, 1, -1, so floor 2 is
                    // chosen. An empty list throws here and the catch below ends the set-up.
                    if (floorNumber == 0) {//如果floorID是0的话,默认加载第一层
                        floorNumber = getAllFloorByMap().get(0).getFloorNumber();
                    }
                    setFloorByNumber(floorNumber);
                    // The compass is switched off, and rotation is reported through rotateListener
                    // and getAngle instead.
                    getCompassView().setEnabled(false);
                    addRotateListener();
                    // setOnMarkerClickListener keeps a single listener, so this replaces any
                    // earlier one with this view's dispatcher. The dispatcher then fans out to
                    // markerClickListeners.
                    addMarkerClickListener2();
                    applyLocationImage();
                    applyRouteIcons();
                    // The route manager is built once here from the loaded building, the app key
                    // and the floor list, so later planRoute calls reuse it.
                    ensureRouteManager();

                    // Picks a category icon set by building id. Other buildings, and an empty id
                    // when no shop detail is set, keep the base view's icons.
                    switch (getBuildingId()) {
                        case "07550035":
                            applyBuildingIcons();
                            break;
                        case "07550070":
                            applyMallCategoryIcons();
                            break;
                    }
                    // This override is applied after initMap's own zoom choice, so for this
                    // building it wins over the default of 18.
                    if (shopDetail != null && shopDetail.getBuildingId().equals("07550070")) {
                        defaultZoom = 15;
                    }
                    // Tilt and zoom are applied 500 ms later through setTiltAndZoomDelayed rather
                    // than right away.
                    setTiltAndZoomDelayed(defaultTilt, defaultZoom);
                    // Set last, so loaded is true only when every step above has succeeded.
                    loaded = true;
                }
                // Forwarded even when error is non-null, so the caller also learns of a failed
                // load.
                if (externalMapListener != null) {
                    externalMapListener.mapViewDidLoad(mapView, error);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFinishLoadingFloor(BRTMapView mapView, final BRTFloorInfo floorInfo) {
            try {
                // Every floor load wipes all annotations, so the route markers are redrawn for the
                // new floor below. The marker fields are nulled to match, so a tap is never
                // matched against a marker that is gone.
                clearAnnotations();
                startMarker = null;
                endMarker = null;

                LatLng latLng = null;
                // Route markers are redrawn only while a route result exists and both endpoints
                // carry points.
                if (getRouteResult() != null) {
                    //计算终点位置
                    if (startPoint != null && endPoint != null && startPoint.getmBRTPoint() != null && endPoint.getmBRTPoint() != null) {

                        // The end marker appears only when the loaded floor is the route's end
                        // floor.
                        if (endPoint.getmBRTPoint().getFloorNumber() == floorInfo.getFloorNumber()) {
                            latLng = endPoint.getmBRTPoint().getLatLng();
                            showEndMarker(latLng);
                        }

                        LatLng nextFloorLatLng = null;
                        // The first switch entry on the loaded floor gets the start marker.
                        // showStartMarker also stores its index. With entries 1→2 and 2→3, loading
                        // floor 2 picks k = 1 and marks the last point of the floor-2 part.
                        for (int k = 0; k < nextFloorEntities.size(); k++) {
                            if (nextFloorEntities.get(k).getFloorNum() == floorInfo.getFloorNumber()) {
                                nextFloorLatLng = new LatLng(nextFloorEntities.get(k).getmPoint().latitude(), nextFloorEntities.get(k).getmPoint().longitude());
                                showStartMarker(nextFloorLatLng, k);
                                break;
                            }
                        }

                        // routeState was set by the marker tap that caused this floor change. 1
                        // reports this floor's switch point, 2 reports the route start, and 3
                        // reports the last switch entry's point, or this floor's one if there are
                        // none. Any other value reports nothing.
                        switch (routeState) {
                            case 1:
                                if (nextFloorLatLng != null) {
                                    latLng = nextFloorLatLng;
                                }
                                break;
                            case 2:
                                latLng = startPoint.getmBRTPoint().getLatLng();
                                break;
                            case 3:
                                if (nextFloorEntities.size() > 0) {
                                    latLng = new LatLng(nextFloorEntities.get(nextFloorEntities.size() - 1).getmPoint().latitude(), nextFloorEntities.get(nextFloorEntities.size() - 1).getmPoint().longitude());
                                } else {
                                    latLng = nextFloorLatLng;
                                }
                                break;
                            default:
                                latLng = null;
                                break;
                        }

                        // Reset after one use, so a later floor change made through the picker
                        // reports no route point.
                        routeState = 0;
                        // The listener hears of the point only when a route marker tap caused this
                        // load and a point was found.
                        if (routeMarkerListener != null && latLng != null) {
                            routeMarkerListener.onRouteMarkerMoved(latLng);
                        }


                    }
                }

                // needMoveLocation is set only by switchToLocationFloor and is consumed by the
                // first floor load after it. The external listener's flag tells it whether this
                // load came from such a relocation.
                if (needMoveLocation) {
                    needMoveLocation = false;
                    // The stored indoor position is converted to LatLng. If the conversion gives
                    // null, only the marker and camera move is skipped; the listener is still
                    // notified.
                    final LatLng target = coordinateConverter.toLatLng(currentLocalPoint);
                    if (target != null) {
                        // Deferred 500 ms after the floor finishes loading. It then places the
                        // location marker on this floor and zooms to defaultZoom + 1, which is 19
                        // with the default of 18.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setLocation(new BRTPoint(floorInfo.getFloorNumber(), target));
                                moveCameraZoom(target, defaultZoom + 1);
                            }
                        }, 500);
                    }
                    if (externalMapListener != null) {
                        externalMapListener.onFloorChanged(mapView, floorInfo, true);
                    }
                } else {
                    if (externalMapListener != null) {
                        externalMapListener.onFloorChanged(mapView, floorInfo, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClickAtPoint(BRTMapView mapView, BRTPoint point) {
            if (externalMapListener != null) {
                externalMapListener.onClickAtPoint(mapView, point);
            }
        }

        @Override
        public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) {
            if (externalMapListener != null) {
                externalMapListener.onPoiSelected(mapView, poiList);
            }
        }
    };
    /**
     * Clockwise-from-north complement of the map bearing, updated during rotation gestures and
     * returned by getAngle.
     */
    private float bearingAngle = 0;
    private MapboxMap.OnRotateListener rotateListener = new MapboxMap.OnRotateListener() {
        @Override
        public void onRotateBegin(@NonNull RotateGestureDetector detector) {

        }

        @Override
        public void onRotate(@NonNull RotateGestureDetector detector) {
            CameraPosition cameraPosition = getMap().getCameraPosition();
            // A camera bearing of 90 gives 270, and a bearing of 0 gives 360.
            bearingAngle = 360f - (float) cameraPosition.bearing;
            if (rotateCallback != null) {
                rotateCallback.onAngleChanged(bearingAngle);
            }
        }

        @Override
        public void onRotateEnd(@NonNull RotateGestureDetector detector) {

        }
    };

    private MapCallback.AngleCallback rotateCallback = null;
    /**
     * Extra listeners consulted only when a click did not hit a route marker; they are managed by
     * addMarkerClickListener and removeMarkerClickListener.
     */
    private List<MapboxMap.OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    /**
     * Handles the route start and end markers first, because it is the single marker listener on
     * the map, then falls back to the registered listeners.
     */
    private MapboxMap.OnMarkerClickListener markerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(@NonNull final Marker marker) {

            boolean r = false;
            if (getRouteResult() != null) {

                // A route marker is recognised by exact equality of latitude and longitude, not by
                // object identity. Any marker at the same position therefore counts as that route
                // marker.
                boolean isStartMarkerSelected = startMarker != null && startMarker.getPosition().getLongitude() == marker.getPosition().getLongitude()
                        && startMarker.getPosition().getLatitude() == marker.getPosition().getLatitude();
                boolean isEndMarkerSelected = endMarker != null && endMarker.getPosition().getLongitude() == marker.getPosition().getLongitude()
                        && endMarker.getPosition().getLatitude() == marker.getPosition().getLatitude();

                // Any tap on either route marker is first reported to routeMarkerListener, then
                // handled by its kind below.
                if (isStartMarkerSelected || isEndMarkerSelected) {

                    if (routeMarkerListener != null) {
                        routeMarkerListener.onRouteMarkerSelected();
                    }
                    //点击了终点
                    if (isEndMarkerSelected) {
                        if (startPoint != null && startPoint.getmBRTPoint() != null && endPoint != null && endPoint.getmBRTPoint() != null) {
                            // When start and end share a floor, there is no floor change. The
                            // markers are redrawn here: annotations cleared, camera moved to the
                            // start, the first switch marker restored if any, and the end marker
                            // re-added.
                            if (startPoint.getmBRTPoint().getFloorNumber() == endPoint.getmBRTPoint().getFloorNumber()) {
                                clearAnnotations();
                                startMarker = null;
                                moveCamera(startPoint.getmBRTPoint().getLatLng());
                                if (nextFloorEntities.size() > 0) {/// 展示起点
                                    LatLng latLng = new LatLng(nextFloorEntities.get(0).getmPoint().latitude(), nextFloorEntities.get(0).getmPoint().longitude());
                                    showStartMarker(latLng, 0);
                                }

                                LatLng latLng = endPoint.getmBRTPoint().getLatLng();//终点坐标
                                showEndMarker(latLng);
                            } else {
                                // When they differ, routeState 2 makes the next floor load report
                                // the route start, and the start floor is selected through the
                                // picker.
                                routeState = 2;
                                selectFloorByValue(startPoint.getmBRTPoint().getFloorNumber());
                            }
                        }
                    } else {//点击了起点
                        // The start marker stands for the switch entry at routeNextFloorIndex, the
                        // index showStartMarker last recorded.
                        NextFloorEntity nextFloorEntity = nextFloorEntities.get(routeNextFloorIndex);
                        // When the next part stays on the same floor, no floor load happens. The
                        // marker moves on by hand: the camera goes to the next part's first point,
                        // the index advances, and a new marker is placed there while entries
                        // remain.
                        if (nextFloorEntity.getFloorNum() == nextFloorEntity.getmNextFloorNum()) {
                            removeMarkerOnMap(startMarker);
                            startMarker = null;
                            LatLng latLng = new LatLng(nextFloorEntity.getmNextStartPoint().latitude(), nextFloorEntity.getmNextStartPoint().longitude());
                            moveCamera(latLng);
                            routeNextFloorIndex++;
                            if (routeNextFloorIndex < nextFloorEntities.size()) {
                                showStartMarker(latLng, routeNextFloorIndex);
                            }
                        } else {
                            // Otherwise the floor changes. With three entries, a tap at index 2
                            // sets routeState 3 and a tap at index 0 or 1 sets 1, and the next
                            // floor load uses that value to pick the reported point.
                            if (routeNextFloorIndex == nextFloorEntities.size() - 1) {
                                routeState = 3;
                            } else {
                                routeState = 1;
                            }
                            selectFloorByValue(nextFloorEntity.getmNextFloorNum());
                        }
                    }
                    // Returning true marks the click as consumed, so neither the extra listeners
                    // nor the map's default marker handling run.
                    r = true;
                }
            }

            if (!r) {
                for (MapboxMap.OnMarkerClickListener markerClickListener : markerClickListeners) {
                    // The |= lets every listener see the click even after one has returned true,
                    // and the click counts as consumed if any of them returned true.
                    r |= markerClickListener.onMarkerClick(marker);
                }
            }
            return r;
        }
    };
    /**
     * Built lazily by ensureRouteManager and dropped by initMap, so a reused view builds a new one
     * for the new building.
     */
    private BRTMapRouteManager routeManager = null;
    /**
     * The caller's listener for the current planRoute call; clearRouteListener drops it.
     */
    private BRTMapRouteManager.BRTRouteManagerListener routeListener = null;

    /**
     * Lets the screen react when a route marker is tapped, and learn the point the route continues
     * from once the floor that tap switched to has loaded.
     */
    public interface RouteMarkerListener {
        void onRouteMarkerSelected();

        void onRouteMarkerMoved(LatLng latLng);
    }

    /**
     * Index into nextFloorEntities of the switch entry the current start marker represents.
     */
    private int routeNextFloorIndex = 0;
    /**
     * One entry per boundary between consecutive route parts, rebuilt by fetchRouteParts and
     * emptied by clearRoute.
     */
    private List<NextFloorEntity> nextFloorEntities = new ArrayList<>();
    private RouteMarkerListener routeMarkerListener;
    private BRTMapRouteManager.BRTRouteManagerListener routeManagerListener = new BRTMapRouteManager.BRTRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(final BRTMapRouteManager routeManager,
                                            final BRTRouteResult result) {
            // A solved route is handled on the main looper. The result is stored first, because
            // autoSwitchRouteFloor and fetchRouteParts both read it through getRouteResult; the
            // caller is notified last.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRouteResult(result);
                    autoSwitchRouteFloor();
                    fetchRouteParts();
                    if (routeListener != null) {
                        routeListener.didSolveRouteWithResult(routeManager, result);
                    }
                }
            });
        }

        @Override
        public void didFailSolveRouteWithError(BRTMapRouteManager routeManager,
                                               BRTMapRouteManager.BRTRouteException error) {
            // Failures are forwarded on whatever thread the route manager calls back on, without
            // posting to the main looper.
            if (routeListener != null) {
                routeListener.didFailSolveRouteWithError(routeManager, error);
            }
        }
    };
    /**
     * Source of the building id, app key, starting floor and parking floors. Several getters read
     * it without a null check, so initMap must run before them.
     */
    private ShopDetailEntity shopDetail;
    /**
     * Set by the marker click dispatcher, read and reset to 0 by the floor-load callback; 3 marks
     * a tap on the last floor-switch marker.
     */
    private int routeState = 0;//0-完成加载地图 1-点击起点 2-点击终点
    /**
     * Kept so marker taps can be matched by position. Each is nulled whenever annotations are
     * cleared.
     */
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Built by applyShopDetail from the market name, address, latitude and longitude.
     */
    private Tip indoorDisCenter;
    private List<MapActivityBean> activityBeans;
    /**
     * Replaced by each immediate location update and by updateCurrentLocation. It is cleared after
     * repeated failures; locateCurrent and the floor-load relocation read it.
     */
    private BRTLocalPoint currentLocalPoint;//当前位置
    /**
     * When false, a solved route neither switches floor nor fits the camera.
     */
    private boolean routeAutoMove = true;

    private boolean needMoveLocation = false;
    /**
     * True until some camera move clears it. While true, the first same-floor setCurrentLocation
     * centres the view through locateCurrent instead of just moving the location marker.
     */
    private boolean cameraAutoFlag = true;
    /**
     * Incremented for every label marker, so each gets its own icon id.
     */
    private int markerCounter = 0;
    private ZCBRTPoint startPoint;
    private ZCBRTPoint endPoint;

    public ZCBRTPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(ZCBRTPoint startPoint) {
        this.startPoint = startPoint;
    }

    public ZCBRTPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(ZCBRTPoint endPoint) {
        this.endPoint = endPoint;
    }

    private BRTLocationManager locationManager = null;
    /**
     * Tracks whether updates were started, so startLocation can tell a stopped manager from a
     * running one.
     */
    private boolean locationRunning = false;
    /**
     * Counts failure reports that pass the one-second throttle; any immediate location update
     * resets it.
     */
    private int locationFailCount = 0;

    /**
     * Receives the beacon, location, heading and error events that locationListener relays.
     */
    private BeaconLocationListener beaconCallback = null;

    public BRTLocalPoint getCurrentLocation() {
        return currentLocalPoint;
    }

    public void setCurrentBRTLocationManagerListener(BeaconLocationListener brtLocationManagerListener) {
        this.beaconCallback = brtLocationManagerListener;
    }

    /**
     * All four constructors only pass their arguments to the base view; map set-up waits for
     * initMap.
     */
    public MapView_BRTMap(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MapView_BRTMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MapView_BRTMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MapView_BRTMap(@NonNull Context context, @Nullable MapboxMapOptions options) {
        super(context, options);
        initView(context);
    }

    private void initView(Context context) {
    }


    /**
     * Registered by startLocation. It relays engine events to beaconCallback and keeps
     * currentLocalPoint and the failure count up to date.
     */
    private BRTLocationManager.BRTLocationManagerListener locationListener = new BRTLocationManager.BRTLocationManagerListener() {

        @Override
        public void didRangedBeacons(BRTLocationManager paramBRTLocationManager, List<ZalvaNia> beacons) {
            if (beaconCallback != null) {
                beaconCallback.onBeaconsRanged(paramBRTLocationManager, beacons);
            }
        }

        @Override
        public void didRangedLocationBeacons(BRTLocationManager paramBRTLocationManager, List<BRTPublicBeacon> publicBeacons) {
            if (beaconCallback != null) {
                beaconCallback.onPublicBeaconsRanged(paramBRTLocationManager, publicBeacons);
            }
        }

        @Override
        public void didFailUpdateLocation(BRTLocationManager paramBRTLocationManager, Error paramError) {
            // Failures less than one second after the last counted one are dropped entirely: not
            // counted and not forwarded. Failures at 0, 400 and 1100 ms count the first and the
            // third.
            if (System.currentTimeMillis() - lastFailureTime >= 1000) {
                lastFailureTime = System.currentTimeMillis();
            } else {
                return;
            }
            // The check runs before the increment, so the 21st counted failure in a row clears the
            // current position.
            if (locationFailCount >= 20) {
                currentLocalPoint = null;
            }
            locationFailCount++;
            if (beaconCallback != null) {
                beaconCallback.onError(paramBRTLocationManager, paramError);
            }
        }

        @Override
        public void didUpdateDeviceHeading(BRTLocationManager paramBRTLocationManager, double paramDouble) {
            if (beaconCallback != null) {
                // The heading is corrected by the building's initial angle when a building is
                // loaded: a heading of 100 with an angle of 30 is reported as 70.
                double orientation = 0;
                if (getBuilding() != null) {
                    orientation = getBuilding().getInitAngle();
                }
                paramDouble -= orientation;

                beaconCallback.onHeadingChanged(paramBRTLocationManager, paramDouble);
            }

        }

        @Override
        public void didUpdateImmediateLocation(BRTLocationManager paramBRTLocationManager, BRTLocalPoint published) {
            System.out.println("didUpdateImmediateLocation##" + beaconCallback);
            // Any immediate fix ends a failure streak and becomes the position that locateCurrent
            // and the floor-load relocation use.
            locationFailCount = 0;
            currentLocalPoint = published;

            if (beaconCallback != null) {
                beaconCallback.onLocationChanged(paramBRTLocationManager, currentLocalPoint);
            }
        }

        @Override
        public void didUpdateLocation(BRTLocationManager paramBRTLocationManager, BRTLocalPoint point) {
            // Fixed locations are throttled to at most one per 500 ms and only forwarded;
            // currentLocalPoint is left unchanged.
            if (lastLocationUpdateTime == 0 || MallUtils.millisSince(lastLocationUpdateTime) >= 500) {
                lastLocationUpdateTime = System.currentTimeMillis();
                if (beaconCallback != null) {
                    beaconCallback.onLocationFixed(paramBRTLocationManager, point);
                }
            } else {
                return;
            }

        }
    };
    private long lastLocationUpdateTime = 0;
    long lastFailureTime = 0;

    //直接初始化方法
    public void initMap(ShopDetailEntity shopDetail, int mapDateMode, FloorChangeListener externalMapListener) {
        // The listener and the shop fields are set up here because the load and floor callbacks
        // read shopDetail and externalMapListener.
        addMapListener(mapEventListener);
        this.shopDetail = shopDetail;
        this.externalMapListener = externalMapListener;
        // A reused view may load another building, so its floors, router and search DB are looked
        // up again.
        floorInfoList = null;
        routeManager = null;
        searchAdapter = null;
        // This building id starts at zoom 20 instead of 18.
        if (shopDetail.getBuildingId().equals("07550065")) {
            defaultZoom = 20;
        }
        // Starts the base map for this building's id and app key in the given data mode.
        super.init(this.shopDetail.getBuildingId(), this.shopDetail.getAppKey(), mapDateMode);
        // Seeds floorNumber, floorName and the centre tip, which the load callback and the floor
        // getters use until a real floor is loaded.
        applyShopDetail(this.shopDetail);
    }

    public String getAppKey() {
        // An empty string stands in when no shop detail is set; the building-id switch in the load
        // callback then matches no case.
        return shopDetail != null ? shopDetail.getAppKey() : "";
    }

    public String getBuildingId() {
        return shopDetail != null ? shopDetail.getBuildingId() : "";
    }


    private void applyShopDetail(ShopDetailEntity shopDetail) {
        // The floor number comes from the parameter and the floor name from the field; both are
        // the same object when called from initMap.
        floorNumber = shopDetail.getFloorNum();
        floorName = this.shopDetail.getFloorName();
        indoorDisCenter = new Tip(shopDetail.getMarketName(), shopDetail.getAddress(), shopDetail.getYlat(), shopDetail.getXlng());

    }

    public Tip getIndoorDisCenter() {
        return indoorDisCenter;
    }

    public String getDefaultFoorName() {
        return shopDetail.getFloorName();
    }

    public String getDefaultCarFoorID() {
        // Map id of the first parking floor, or an empty string when that floor is not in the
        // floor list.
        return getFloorMapIdByNumber(getDefaultCarFoorNum());
    }

    public int getDefaultCarFoorNum() {
        // Takes the first entry of the comma-separated parking list, so "-2,-1" gives -2, and
        // falls back to -3 when there is none. A non-numeric first entry throws
        // NumberFormatException.
        return shopDetail != null && !TextUtils.isEmpty(shopDetail.getParkFloorNums()) ? Integer.parseInt(shopDetail.getParkFloorNums().split(",")[0]) : -3;
    }

    public String getDefaultParking() {
        return shopDetail.getParkFloorNums();
    }


    public void applyRouteIcons() {

        // Start and end icons are scaled to 80 percent, so 100x120 becomes 80x96. The decoded
        // originals are recycled after scaling.
        Bitmap start = BitmapFactory.decodeResource(getResources(), R.mipmap.indoor_icon_startaddress);
        Bitmap scaledStart = Bitmap.createScaledBitmap(start, (int) (start.getWidth() * 0.8), (int) (start.getHeight() * 0.8), true);
        start.recycle();
        Bitmap end = BitmapFactory.decodeResource(getResources(), R.mipmap.indoor_icon_endaddress);
        Bitmap scaledEnd = Bitmap.createScaledBitmap(end, (int) (end.getWidth() * 0.8), (int) (end.getHeight() * 0.8), true);
        end.recycle();

        setRouteStartSymbol(scaledStart);
        setRouteEndSymbol(scaledEnd);
        setRouteColor(Color.parseColor("#4995FF"));
        setRoutePassedColor(Color.parseColor("#999999"));
        // The floor-switch symbol is set at its decoded size, without scaling.
        setRouteSwitchSymbol(BitmapFactory.decodeResource(getResources(), R.mipmap.map_floorswitch));
    }

    public void setDefaultFloor(int defaultFloor) {
        // Only takes effect before load; after that floors change through the switch and select
        // methods.
        if (!loaded)
            floorNumber = defaultFloor;
    }

    private void applyLocationImage() {
        Bitmap locationIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dh_dw);
        // Scaled to a width of 150 px, keeping the aspect ratio: a 100x200 icon becomes 150x300.
        float targetWidth = 150;
        float aspectRatio = (float) locationIcon.getHeight() / locationIcon.getWidth();
        int newHeight = (int) (targetWidth * aspectRatio);
        Bitmap scaledLocationIcon = Bitmap.createScaledBitmap(locationIcon, (int) targetWidth, newHeight, true);
        locationIcon.recycle();
        setLocationImage(scaledLocationIcon);
    }

    private void applyBuildingIcons() {
        // Maps category codes to icons for one building; each code is handed to setCatergoryIcons
        // unchanged.
        HashMap<String, Bitmap> icons = new HashMap<>();
        icons.put("010000", BitmapFactory.decodeResource(getResources(), R.mipmap.map_food));
        icons.put("021101", BitmapFactory.decodeResource(getResources(), R.mipmap.map_clothe));
        icons.put("021400", BitmapFactory.decodeResource(getResources(), R.mipmap.map_beauty));
        icons.put("020300", BitmapFactory.decodeResource(getResources(), R.mipmap.map_digital));
        icons.put("020000", BitmapFactory.decodeResource(getResources(), R.mipmap.map_life));
        icons.put("020600", BitmapFactory.decodeResource(getResources(), R.mipmap.map_home));

        icons.put("021109", BitmapFactory.decodeResource(getResources(), R.mipmap.map_leather));
        icons.put("021202", BitmapFactory.decodeResource(getResources(), R.mipmap.map_ornament));
        icons.put("040200", BitmapFactory.decodeResource(getResources(), R.mipmap.map_parenting));
        icons.put("021105", BitmapFactory.decodeResource(getResources(), R.mipmap.map_xie));

        icons.put("150013", BitmapFactory.decodeResource(getResources(), R.mipmap.map_elevator));
        icons.put("150001", BitmapFactory.decodeResource(getResources(), R.mipmap.map_door));
        icons.put("160013", BitmapFactory.decodeResource(getResources(), R.mipmap.map_woman));
        icons.put("160012", BitmapFactory.decodeResource(getResources(), R.mipmap.map_man));
        icons.put("150014", BitmapFactory.decodeResource(getResources(), R.mipmap.map_staircase));
        icons.put("160015", BitmapFactory.decodeResource(getResources(), R.mipmap.map_baby));
        icons.put("160003", BitmapFactory.decodeResource(getResources(), R.mipmap.map_service));
        icons.put("150012", BitmapFactory.decodeResource(getResources(), R.mipmap.map_stair));
        setCatergoryIcons(icons);
        applyFacilityTextStyle();
        // One second later, the facility icon size is raised from the 0.5 set in
        // applyFacilityTextStyle to 0.6, and the label layer's icons are sized 0.8.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFacilityLayer().setProperties(
                        PropertyFactory.iconSize(0.6f)
                );
                getLabelLayer().setProperties(PropertyFactory.iconSize(0.8f));
            }
        }, 1000);
    }

    /**
     * Same structure as applyBuildingIcons, but several category codes differ for this building.
     */
    private void applyMallCategoryIcons() {
        HashMap<String, Bitmap> icons = new HashMap<>();
        icons.put("010000", BitmapFactory.decodeResource(getResources(), R.mipmap.map_food));
        icons.put("021101", BitmapFactory.decodeResource(getResources(), R.mipmap.map_clothe));
        icons.put("030500", BitmapFactory.decodeResource(getResources(), R.mipmap.map_beauty));
        icons.put("020302", BitmapFactory.decodeResource(getResources(), R.mipmap.map_digital));
        icons.put("030000", BitmapFactory.decodeResource(getResources(), R.mipmap.map_life));
        icons.put("020603", BitmapFactory.decodeResource(getResources(), R.mipmap.map_home));

        icons.put("021110", BitmapFactory.decodeResource(getResources(), R.mipmap.map_leather));
        icons.put("021201", BitmapFactory.decodeResource(getResources(), R.mipmap.map_ornament));
        icons.put("040207", BitmapFactory.decodeResource(getResources(), R.mipmap.map_parenting));
        icons.put("021105", BitmapFactory.decodeResource(getResources(), R.mipmap.map_xie));

        icons.put("150013", BitmapFactory.decodeResource(getResources(), R.mipmap.map_elevator));
        icons.put("150001", BitmapFactory.decodeResource(getResources(), R.mipmap.map_door));
        icons.put("160013", BitmapFactory.decodeResource(getResources(), R.mipmap.map_woman));
        icons.put("160012", BitmapFactory.decodeResource(getResources(), R.mipmap.map_man));
        icons.put("150014", BitmapFactory.decodeResource(getResources(), R.mipmap.map_staircase));
        icons.put("160015", BitmapFactory.decodeResource(getResources(), R.mipmap.map_baby));
        icons.put("160003", BitmapFactory.decodeResource(getResources(), R.mipmap.map_service));
        icons.put("150012", BitmapFactory.decodeResource(getResources(), R.mipmap.map_stair));
        setCatergoryIcons(icons);
        applyFacilityTextStyle();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFacilityLayer().setProperties(

                        PropertyFactory.iconSize(0.6f)
                );
                getLabelLayer().setProperties(PropertyFactory.iconSize(0.8f));
            }
        }, 1000);
    }


    private void applyFacilityTextStyle() {
        // Facility labels take their text from each feature's NAME property and their icon from
        // its image-normal property. The text is anchored left and shifted 9 px right in viewport
        // space, so it sits beside the icon.
        getFacilityLayer().setProperties(
                textField(Expression.get("NAME")),
                textHaloWidth(1f),
                textHaloColor(0xffffffff),
                textSize(14f),
                textTranslate(new Float[]{9f, 0f}),
                textJustify("left"),
                textAnchor(Property.TEXT_ANCHOR_LEFT),
                textTranslateAnchor(Property.TEXT_TRANSLATE_ANCHOR_VIEWPORT),
                iconImage(Expression.get("image-normal")),
                iconSize(0.5f)


        );
    }

    private void addRotateListener() {
        // Lets onRotate keep bearingAngle current during rotation gestures.
        getMap().addOnRotateListener(rotateListener);
    }

    /**
     * Returns 0 until the first rotation gesture has been seen.
     */
    public float getAngle() {
        return bearingAngle;
    }

    private void addMarkerClickListener2() {
        getMap().setOnMarkerClickListener(markerClickListener);
    }

    public void addMarkerClickListener(MapboxMap.OnMarkerClickListener markerClickListener) {
        // The same listener is never added twice, so it is never called twice for one click.
        if (!markerClickListeners.contains(markerClickListener)) {
            markerClickListeners.add(markerClickListener);
        }
    }

    public void removeMarkerClickListener(MapboxMap.OnMarkerClickListener markerClickListener) {
        markerClickListeners.remove(markerClickListener);
    }

    /**
     * Every marker shows this same view instance as its info window, and the click listener
     * replaces any earlier one.
     */
    public void setInfoWindow(final View view, MapboxMap.OnInfoWindowClickListener onInfoWindowClickListener) {
        getMap().setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                return view;
            }
        });
        getMap().setOnInfoWindowClickListener(onInfoWindowClickListener);
    }

    /**
     * Each marker gets an empty FrameLayout as its info window, and the info-window click listener
     * is removed.
     */
    public void setBlankInfoWindow(final Context context) {
        getMap().setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                FrameLayout frameLayout = new FrameLayout(context);
                return frameLayout;
            }
        });
        getMap().setOnInfoWindowClickListener(null);
    }

    public void addOnTouchListener(OnTouchListener onTouchListener) {
        setOnTouchListener(onTouchListener);
    }

    public void clearTouchListener() {
        setOnTouchListener(null);
    }

    public BRTMapRouteManager getBRTMapRouteManager() {
        return routeManager;
    }


    public void clearRouteListener() {
        // Later route results and failures are then not forwarded to any caller.
        routeListener = null;
    }

    /**
     * Rebuilds the floor-switch list on the main looper, where it is read: one entry per boundary
     * between consecutive route parts, holding the last point of part i and the first point of
     * part i+1. Parts on floors 1, 2, 3 give the entries 1→2 and 2→3. A single-part route gives no
     * entries and no start marker.
     */
    private void fetchRouteParts() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BRTRouteResult routeResult = getRouteResult();
                // The list is emptied and the index reset first, so a route without both endpoints
                // leaves no stale switch entries.
                nextFloorEntities.clear();
                routeNextFloorIndex = 0;
                if (routeResult != null && startPoint != null && endPoint != null && startPoint.getmBRTPoint() != null && endPoint.getmBRTPoint() != null) {
                    List<BRTRoutePart> allParts = routeResult.getAllRouteParts();
                    if (allParts.size() > 1) {
                        for (int i = 0; i < allParts.size() - 1; i++) {
                            NextFloorEntity nextFloorEntity = new NextFloorEntity();
                            nextFloorEntity.setmPoint(allParts.get(i).getLastPoint());
                            nextFloorEntity.setFloorNum(allParts.get(i).getFloorInfo().getFloorNumber());
                            nextFloorEntity.setmNextFloorNum(allParts.get(i + 1).getFloorInfo().getFloorNumber());
                            nextFloorEntity.setmNextStartPoint(allParts.get(i + 1).getFirstPoint());
                            nextFloorEntities.add(nextFloorEntity);
                        }

                        // Posted again so the start marker is drawn only after the whole list is
                        // built; it always marks entry 0.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LatLng latLng = new LatLng(nextFloorEntities.get(0).getmPoint().latitude(), nextFloorEntities.get(0).getmPoint().longitude());
                                showStartMarker(latLng, 0);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showStartMarker(LatLng latLng, int index) {
        // Records which switch entry the marker stands for, so the click dispatcher knows where to
        // go next.
        routeNextFloorIndex = index;
        // An empty title takes the untitled path in addLabelMarker.
        startMarker = addLabelMarker(latLng, "", BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dh_xyd));
    }


    private void showEndMarker(LatLng latLng) {
        endMarker = addLabelMarker(latLng, "", BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dh_fhqd));
    }

    public void ensureRouteManager() {
        // Built only once per initMap; later calls return at once and reuse the same manager and
        // listener.
        if (routeManager == null) {
            routeManager = new BRTMapRouteManager(getBuilding(), getAppKey(), getAllFloorByMap(), true);
            routeManager.addRouteManagerListener(routeManagerListener);
        }
    }

    public void planRoute(ZCBRTPoint startPoint, ZCBRTPoint endPoint, BRTMapRouteManager.BRTRouteManagerListener listener, int status) {
        // Same as planRouteWithAutoMove with autoMove on, so a solved route switches floor and
        // fits the camera.
        planRouteWithAutoMove(startPoint, endPoint, listener, status, true);

    }

    public void planRouteWithAutoMove(ZCBRTPoint startPoint, ZCBRTPoint endPoint, BRTMapRouteManager.BRTRouteManagerListener listener, int status, boolean autoMove) {
        // The old route is cleared first, and the endpoints and listener are stored even when the
        // checks below fail and only a toast is shown.
        clearRoute();
        routeAutoMove = autoMove;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.routeListener = listener;
        if (startPoint != null && startPoint.getmBRTPoint() != null) {
            if (endPoint != null && endPoint.getmBRTPoint() != null) {
                BRTPoint newStartPoint = null;
                ensureRouteManager();
                try {
                    // Snaps the start to the nearest routable point offline. If that fails or
                    // returns null, the original start is kept. On success the caller's ZCBRTPoint
                    // is updated in place.
                    newStartPoint = routeManager.getNearestRoutePointOffline(startPoint.getmBRTPoint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newStartPoint != null) startPoint.setmBRTPoint(newStartPoint);
                setRouteStart(startPoint.getmBRTPoint());
                setRouteEnd(endPoint.getmBRTPoint());

                ensureRouteManager();
                // Status 0 and 1 differ only in the fifth request flag. Any other status sends no
                // request, although the start and end have already been set.
                switch (status) {
                    case 0:
                        routeManager.requestRouteV3Online(startPoint.getmBRTPoint(), endPoint.getmBRTPoint(), null, false, false, "", false);
                        break;
                    case 1:
                        routeManager.requestRouteV3Online(startPoint.getmBRTPoint(), endPoint.getmBRTPoint(), null, false, true, "", false);
                        break;
                    default:
                }
            } else {
                ToastUtils.showToast(getContext(), "请先选择终点!");
            }
        } else {
            ToastUtils.showToast(getContext(), "请先选择起点!");
        }
    }

    public void autoSwitchRouteFloor() {
        // Called after a route is stored. If the start is on another floor, that floor is selected
        // and the route is fitted 500 ms later; otherwise it is fitted at once.
        if (routeAutoMove && startPoint != null && endPoint != null) {
            final BRTPoint startPt = startPoint.getmBRTPoint();
            final BRTPoint endPt = endPoint.getmBRTPoint();
            if (startPt != null && endPt != null) {
                if (getCurrentFloorNum() != startPt.getFloorNumber()) {
                    // Goes through the picker, so nothing changes floor when the picker has not
                    // been bound.
                    selectFloorByValue(startPt.getFloorNumber());
                    if (routeAutoMove) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fitRouteOnFloor(startPt);
                            }
                        }, 500);
                    }
                } else if (routeAutoMove) {
                    fitRouteOnFloor(startPt);
                }
            }
        }
    }

    public synchronized void fitRouteOnFloor(BRTPoint startPt) {
        BRTRouteResult result = getRouteResult();
        if (result != null && startPt != null) {
            // Gathers every point of all route parts on the start's floor, so a floor the route
            // visits twice is framed as a whole.
            List<BRTRoutePart> parts = result.getRoutePartsOnFloor(startPt.getFloorNumber());
            if (parts != null && !parts.isEmpty()) {
                List<LatLng> points = new ArrayList<>();
                for (BRTRoutePart tmp : parts) {
                    points.addAll(toLatLngList(tmp.getRoute()));
                }
                // With two points or fewer there is no useful area to frame, so the camera just
                // centres on the start.
                if (points.size() <= 2 && startPt != null) {
                    moveCamera(startPt.getLatLng());
                } else {
                    final LatLngBounds bounds = new LatLngBounds.Builder()
                            .includes(points)
                            .build();
                    // Frames all gathered points with 100 px of padding, easing over 200 ms.
                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    getMap().easeCamera(cameraUpdate, 200);
                }
            }
        }
    }

    private List<LatLng> toLatLngList(LineString route) {
        // Converts GeoJSON points, which are longitude-first, into LatLng objects in route order.
        List<LatLng> list = new LinkedList<>();
        for (Point p : route.coordinates()) {
            list.add(new LatLng(p.latitude(), p.longitude()));
        }
        return list;
    }


    public void clearRoute() {
        // Acts only while a start point is set. Base route state, annotations, marker fields and
        // switch entries are then cleared together.
        if (startPoint != null) {
            setRouteStart(null);
            setRouteEnd(null);
            setRouteResult(null);
            startPoint = null;
            endPoint = null;
            showRoutePassed(null);
            clearAnnotations();
            endMarker = null;
            startMarker = null;
            nextFloorEntities.clear();
        }
    }

    public void moveCamera(LatLng latLng) {
        // -1 means keep the current zoom.
        moveCameraZoom(latLng, -1);
    }

    /**
     * Keeps the current bearing and tilt and eases over 100 ms. It also clears cameraAutoFlag, so
     * later same-floor location updates only move the marker.
     */
    public void moveCameraZoom(LatLng latLng, double zoomLevel) {
        final MapboxMap map = getMap();
        if (map != null) {
            final CameraPosition cp = map.getCameraPosition();
            if (zoomLevel == -1) zoomLevel = cp.zoom;
            final CameraPosition newcp = new CameraPosition.Builder()
                    .target(latLng)
                    .bearing(cp.bearing)
                    .tilt(cp.tilt)
                    .zoom(zoomLevel)
                    .build();
            cameraAutoFlag = false;
            map.easeCamera(CameraUpdateFactory.newCameraPosition(newcp), 100);
        }
    }

    public void moveCameraTilt(LatLng latLng) {
        moveCameraTiltZoom(latLng, -1);
    }

    /**
     * Unlike moveCameraZoom, the bearing is not copied and cameraAutoFlag is left alone.
     */
    public void moveCameraTiltZoom(LatLng latLng, double zoomLevel) {
        final MapboxMap map = getMap();
        if (map != null) {
            final CameraPosition cp = map.getCameraPosition();
            if (zoomLevel == -1) zoomLevel = cp.zoom;
            final CameraPosition newcp = new CameraPosition.Builder()
                    .target(latLng)
                    .tilt(cp.tilt)
                    .zoom(zoomLevel)
                    .build();
            map.easeCamera(CameraUpdateFactory.newCameraPosition(newcp), 100);
        }
    }

    /**
     * A zoom of -1 keeps the current zoom; any other value, including 0, replaces it, and tilt is
     * always kept.
     */
    public void moveCameraWithBearing(LatLng latLng, double bearing, int zoom) {
        final MapboxMap map = getMap();
        if (map != null) {
            final CameraPosition cp = map.getCameraPosition();
            double zoomLevel = cp.zoom;
            if (zoom != -1) zoomLevel = zoom;
            final CameraPosition newcp = new CameraPosition.Builder()
                    .target(latLng)
                    .bearing(bearing)
                    .tilt(cp.tilt)
                    .zoom(zoomLevel)
                    .build();
            map.easeCamera(CameraUpdateFactory.newCameraPosition(newcp), 100);
        }

    }

    public void selectMarker2(Marker marker) {
        getMap().selectMarker(marker);
    }

    private void setNeedMoveLoaction(boolean needMoveLoaction) {
        this.needMoveLocation = needMoveLoaction;
    }

    public void locateIndoor() {
        // With a toast when no indoor position is known.
        locateCurrent(true);
    }

    /**
     * A position on another floor triggers a floor switch, with the move deferred to the
     * floor-load callback; one on this floor zooms to 19. With no position, either a toast is
     * shown or the camera is centred on the floor.
     */
    public void locateCurrent(boolean showToast) {
        final BRTLocalPoint point = currentLocalPoint;
        if (point != null) {
            if (getCurrentFloorNum() != point.getFloor()) {
                switchToLocationFloor(point);
            } else {
                final LatLng latLng = coordinateConverter.toLatLng(point);
                moveCameraZoom(latLng, 19);
            }
        } else {
            if (showToast)
                ToastUtils.showToast(getContext(), "未检测到室内定位!");
            else {
                fitCameraToFloor();
            }
        }
    }

    /**
     * Only the centre of the floor-extent bounds is used. Zoom, bearing and tilt are kept, and the
     * move is immediate.
     */
    public void fitCameraToFloor() {
        if (loaded) {
            BRTFloorInfo floorInfo = getCurrentFloor();
            LatLng leftPoint = BRTConvert.toLatLng(floorInfo.getXmax(), floorInfo.getYmin());
            LatLng rightPoint = BRTConvert.toLatLng(floorInfo.getXmin(), floorInfo.getYmax());
            LatLngBounds vw = LatLngBounds.from(rightPoint.getLatitude(), leftPoint.getLongitude(), leftPoint.getLatitude(), rightPoint.getLongitude());
            final CameraPosition cp = getMap().getCameraPosition();
            final CameraPosition newcp = new CameraPosition.Builder()
                    .bearing(cp.bearing)
                    .tilt(cp.tilt)
                    .zoom(cp.zoom)
                    .target(vw.getCenter())
                    .build();
            getMap().setCameraPosition(newcp);
        }
    }

    public void locateOrNotice() {
        // Before load, only a toast is shown, so nothing reads floors or the camera too early.
        if (!loaded) {
            ToastUtils.showToast(getContext(), "正在加载地图数据,请稍后!");
        } else {
            locateIndoor();
        }
    }

    public List<BRTPoi> getPoisOnFloor(int floor) {
        // Keeps only POIs whose floor property equals the given number.
        final Expression predicate = Expression.eq(Expression.get("floor"), floor);
        return getPoiUsingPredicate(predicate);
    }

    public void resetMap() {
        // Annotations are removed before clearRoute, so even without a route the map is left
        // empty.
        if (getMap() != null) {
            getMap().removeAnnotations();
            clearRoute();
        }
    }

    public void setCurrentLocation(BRTLocalPoint location) {

        // Ignored before load and for null. A fix on another floor switches floor and moves there
        // after the floor loads.
        if (loaded && location != null) {
            if (getCurrentFloorNum() != location.getFloor()) {
                switchToLocationFloor(location);
            } else {
                // The first same-floor fix while cameraAutoFlag is set centres the camera once;
                // later ones only move the location marker.
                if (cameraAutoFlag) {
                    cameraAutoFlag = false;
                    locateCurrent(false);
                } else {
                    moveToLocation(location);
                }
            }
        }
    }

    public void moveToLocation(BRTLocalPoint position) {
        BRTPoint point;
        if (loaded) {
            // Positions on other floors are ignored here; the position must be non-null once the
            // map is loaded.
            if (position.getFloor() == getCurrentFloorNum()) {
                LatLng latLng = BRTConvert.toLatLng(position.getX(), position.getY());
                point = new BRTPoint(position.getFloor(), latLng.getLatitude(), latLng.getLongitude());
                setLocation(point);
            }
        }
    }


    public void restoreCamera() {
        // Reapplies the default tilt and zoom, including any building-specific zoom chosen in
        // initMap or on load.
        setTiltAndZoomDelayed(defaultTilt, defaultZoom);
    }

    public void setTilt(int zoom) {
        // Its argument is used as the zoom, and the tilt is always defaultTilt.
        setTiltAndZoomDelayed(defaultTilt, zoom);
    }

    public void setTiltAndZoomDelayed(final int tilt, final int zoom) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The double cast picks the base view's tilt setter rather than this class's
                // setTilt(int), which would post again.
                setTilt((double) tilt);
                setZoom(zoom);
            }
        }, 500);
    }

    public void highlightPoiMap(Map<BRTPoi, Integer> pois) {
        // Passes no list, only the POI-to-value map.
        highlightPois(null, pois);
    }

    public void highlightCarPois(CarPositionStateEntity entity) {
        if (loaded) {
            // An empty POI set changes nothing, and nothing happens before load.
            if (entity.getPoiSet().size() == 0) {
            } else {
                highlightPois(new ArrayList<BRTPoi>(entity.getPoiSet()), entity.getPoiMap());

            }
        }
    }

    public int getCurrentFloorNum() {
        // Before load, or without a current floor, this returns the requested floorNumber rather
        // than a loaded one.
        if (loaded && getCurrentFloor() != null) {
            return getCurrentFloor().getFloorNumber();
        }
        return floorNumber;
    }

    public Marker addLabelMarker(LatLng latLng, String title, Bitmap markerIcon) {
        // The counter makes each icon id unique, so markers never share an icon entry even when
        // they use the same bitmap.
        markerCounter++;
        Marker marker;

        if (!TextUtils.isEmpty(title)) {
            marker = getMap().addMarker(new MarkerOptions()
                    .setPosition(latLng)
                    .setTitle(title)
                    .setIcon(IconFactory.recreate(String.valueOf(markerCounter), markerIcon))
            );
        } else {
            marker = getMap().addMarker(new MarkerOptions()
                    .setPosition(latLng)
                    .setIcon(IconFactory.recreate(String.valueOf(markerCounter), markerIcon))
            );
        }
        return marker;
    }

    public void addMarkerCopy(Marker marker) {
        // Adds an independent marker with the same position, icon and title; later changes to the
        // original do not affect it.
        getMap().addMarker(new MarkerOptions()
                .setPosition(marker.getPosition())
                .setIcon(marker.getIcon())
                .setTitle(marker.getTitle()));
    }

    public int getMarkerSize() {
        // Counts every marker on the map, route markers included.
        return getMap().getMarkers().size();
    }

    public void clearAnnotations() {
        if (getMap() != null) {
            getMap().removeAnnotations();
        }
    }

    public void removeMarkerOnMap(Marker marker) {
        // Does nothing until the map exists; the caller still has to null its own reference.
        if (getMap() != null) {
            getMap().removeMarker(marker);
        }
    }

    public void startLocation() {
        // First call: creates and configures the manager, then starts it. Stopped manager:
        // restarts it. Running manager: stops it and calls itself, which then takes the restart
        // path.
        if (locationManager == null) {
            final double angle = this.shopDetail == null ? 0 : shopDetail.getAngle();
            locationManager = new BRTLocationManager(getContext(), getBuildingId(), getAppKey());
            locationManager.addLocationEngineListener(locationListener);
            locationManager.setLimitBeaconNumber(true);
            locationManager.setInitAngle(angle);
            // Positioning uses at most four beacons, filtered by the RSSI threshold from MallUtils
            // and seeded with the shop's initial angle.
            locationManager.setMaxBeaconNumberForProcessing(4);
            int threshold = MallUtils.getRssiThreshold();
            locationManager.setRssiThreshold(threshold);
            locationManager.startUpdateLocation();
            locationRunning = true;
        } else if (!locationRunning) {
            locationManager.startUpdateLocation();
            locationRunning = true;
        } else {
            stopLocation();
            startLocation();
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.stopUpdateLocation();
            locationRunning = false;
        }
    }

    public void releaseLocation() {
        // Also drops beaconCallback and the manager, so the next startLocation builds a new
        // manager and the caller must set its callback again.
        if (locationManager != null) {
            locationManager.removeLocationEngineListener(locationListener);
            stopLocation();
            locationManager = null;
            beaconCallback = null;
        }
    }

    public void updateCurrentLocation(BRTLocalPoint p) {
        // Lets a caller inject a position; it also ends any failure streak.
        currentLocalPoint = p;
        locationFailCount = 0;
    }

    /**
     * Cached floor list, cleared by initMap. A null from getFloorList is not cached, so the next
     * call asks again.
     */
    private List<BRTFloorInfo> floorInfoList;

    private List<BRTFloorInfo> getAllFloorByMap() {
        if (floorInfoList != null) {
            return floorInfoList;
        }
        final List<BRTFloorInfo> floors = getFloorList();
        // Only this building's floors are sorted, in place, by descending floor number: 1, -1, 2
        // becomes 2, 1, -1. Others keep getFloorList's order.
        if (!TextUtils.isEmpty(getBuildingId()) && getBuildingId().equals("07550070") && floors != null && floors.size() > 0) {
            Collections.sort(floors, new Comparator() {//排序
                @Override
                public int compare(Object o, Object t1) {
                    return compareFloors((BRTFloorInfo) o, (BRTFloorInfo) t1);
                }

                private int compareFloors(BRTFloorInfo o, BRTFloorInfo t1) {
                    return t1.getFloorNumber() - o.getFloorNumber();
                }
            });
        }
        return floorInfoList = floors;
    }

    private BRTSearchAdapter searchAdapter;

    public BRTSearchAdapter getSearchAdapter() {
        // Created lazily per building and reset by initMap.
        if (searchAdapter == null) {
            searchAdapter = new BRTSearchAdapter(getBuildingId());
        }
        return searchAdapter;
    }

    public double[] toLocalCoords(LatLng latLng) {
        // A null LatLng gives {0, 0}, not null.
        return latLng != null ? coordinateConverter.toMercator(latLng) : new double[]{0d, 0d};
    }

    public LatLng toLatLng(double lon, double lat) {
        return coordinateConverter.toLatLngFromCoords(lon, lat);
    }

    public double[] projectCoords(double[] coords) {
        return coordinateConverter.toTargetCoords(coords);
    }

    public double[] unprojectCoords(double[] coords) {
        return coordinateConverter.toSourceCoords(coords);
    }

    public void searchNearby(LatLng latLng, int distance, MapCallback.DataCallback callback) {
        // Passes the distance through unchanged together with the shared search adapter.
        coordinateConverter.searchPoiByRadius(getSearchAdapter(), latLng, distance, callback);
    }

    public void searchNearbyPaged(LatLng latLng, int maxItems, MapCallback.DataCallback callback, int compatParam) {
        // maxItems and compatParam are passed through unchanged.
        coordinateConverter.searchPoiByRadiusWithLimit(getSearchAdapter(), latLng, maxItems, callback, compatParam);
    }

    public void searchByKeyword(String keyword, MapCallback.DataCallback callback) {
        // Keyword search through the shared search adapter.
        coordinateConverter.searchPoiBySql(getSearchAdapter(), keyword, callback);
    }

    public double calcHintDistance(BRTDirectionalHint hint, BRTPoint current) {
        // Distance from the current point, as MapSearchHelper measures it for this hint.
        return coordinateConverter.distanceToRouteEnd(hint, current);
    }


    public void searchPoiByName(String condition, final MapCallback.DataCallback<BRTPoiEntity> callback) {
        // Despite the method name, this calls searchPoiById with the given condition.
        coordinateConverter.searchPoiById(getSearchAdapter(), condition, callback);
    }

    public void searchPoiByCategory(String category, final MapCallback.DataCallback<BRTPoiEntity> callback) {
        coordinateConverter.searchPoi(getSearchAdapter(), category, callback);
    }

    /**
     * The picker fields stay null until bindFloorRecycler runs, and every picker method checks
     * floorRecyclerView before using them.
     */
    private SnappingLinearLayoutManager floorLayoutManager;
    private RecyclerView floorRecyclerView;
    private IndoorFoorAdapter<BRTFloorInfo> floorAdapter;
    /**
     * Picker index of the selected floor. It indexes whichever list the adapter holds, full or
     * parking-only.
     */
    private int floorIndex = 0;
    private IndoorMapCallbacks.FloorViewListener floorViewListener = null;

    public void refreshFloorSelector() {
        List<BRTFloorInfo> floors = getAllFloorByMap();
        if (floors != null) {
            // A floorNumber missing from the list gives index 0.
            floorIndex = indexOfFloor(floorNumber);
            bindFloorListWithIndex(floors, floorIndex);
        }
    }

    public void bindFloorListWithIndex(List<BRTFloorInfo> floorInfos, int index) {
        if (floorRecyclerView != null) {
            // Selection is set before the data so the new rows bind already marked. The picker
            // becomes visible only when the app's map helper reports map type 2.
            floorAdapter.setSelectedPosition(index);
            floorAdapter.setData(floorInfos);
            floorAdapter.setShopFlags(getBuildingId(), activityBeans);
            scrollToFollowingFloor(index);
            if (CoreApp.getInstance().getMapHelper() != null && CoreApp.getInstance().getMapHelper().getMapType() == 2)
                floorRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void rebindFloorList(List<BRTFloorInfo> floorInfos) {
        if (floorRecyclerView != null) {
            // Uses the floorIndex set by filterParkingFloors, so the selected parking floor is
            // marked in the new list.
            floorAdapter.setSelectedPosition(floorIndex);
            floorAdapter.setData(floorInfos);
            floorAdapter.setShopFlags(getBuildingId(), activityBeans);
            scrollToFollowingFloor(floorIndex);
            if (CoreApp.getInstance().getMapHelper() != null && CoreApp.getInstance().getMapHelper().getMapType() == 2)
                floorRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void setFloorSelection(int floorNum) {
        List<BRTFloorInfo> floorInfos = getAllFloorByMap();
        if (floorRecyclerView != null) {
            // Acts only when the adapter holds a different-sized list, such as the parking-only
            // one, and restores the full list. If floorNum is not found, floorIndex stays as it
            // was.
            if (!floorInfos.isEmpty() && floorAdapter.getData().size() != floorInfos.size()) {
                for (int i = 0; i < floorInfos.size(); i++) {
                    if (floorInfos.get(i).getFloorNumber() == floorNum) {
                        floorIndex = i;
                        this.floorNumber = floorInfos.get(i).getFloorNumber();
                        this.floorName = floorInfos.get(i).getFloorName();
                    }
                }
                floorAdapter.updateSelectedPosition(floorIndex);
                floorAdapter.setData(floorInfos);
                floorAdapter.setShopFlags(getBuildingId(), activityBeans);
                scrollToFollowingFloor(floorIndex);
            }
        }
    }

    private SnappingLinearLayoutManager getFloorLayoutManager(Context context) {
        // One layout manager is shared across calls, so scrolling always uses the instance
        // attached to the picker.
        if (floorLayoutManager == null) {
            floorLayoutManager = new SnappingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        return floorLayoutManager;
    }

    public void scrollToFloorItem(final int position) {
        // First scrolls the item to the top, then after layout bottom-aligns it. With a 600 px
        // list and a 100 px row the offset is 500.
        floorLayoutManager.scrollToPositionWithOffset(position, 0);
        floorRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = floorLayoutManager.findViewByPosition(position);
                if (view != null) {
                    floorLayoutManager.scrollToPositionWithOffset(position, floorRecyclerView.getMeasuredHeight() - view.getMeasuredHeight());
                }
            }
        });
    }

    public void bindFloorRecycler(RecyclerView rv, Context context) {
        // Binds only once and only when a floor list exists; later calls do nothing.
        if (floorRecyclerView == null) {
            floorIndex = 0;
            final List<BRTFloorInfo> floorList = getAllFloorByMap();
            if (rv != null && floorList != null) {
                floorRecyclerView = rv;
                floorRecyclerView.setLayoutManager(getFloorLayoutManager(context));
                floorAdapter = new IndoorFoorAdapter<>(context, R.layout.adapter_indoor_foor);
                floorRecyclerView.setAdapter(floorAdapter);

                floorAdapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BRTFloorInfo>() {
                    @Override
                    public void onItemClick(BRTFloorInfo bean, int position, int viewId, int type) {
                        // A picker tap loads the floor, then updates the shared floor fields
                        // before telling floorViewListener.
                        setFloor(bean);
                        floorName = bean.getFloorName();
                        floorNumber = bean.getFloorNumber();
                        // When the adapter shows a filtered list, position refers to that list, so
                        // the index is looked up in the full floor list instead.
                        if (floorAdapter.getData().size() == floorList.size()) {
                            floorIndex = position;
                        } else {
                            floorIndex = indexOfFloor(floorNumber);
                        }
                        if (floorViewListener != null) {
                            floorViewListener.onFloorSelected(bean);
                        }

                    }
                });
            }
        }
    }

    public void setFloorAdapterEnabled(boolean showBadge) {
        // Safe to call before binding, since a null adapter is skipped.
        if (floorAdapter != null)
            floorAdapter.setShowBadge(showBadge);
    }


    public boolean hasFloorItems() {
        return floorRecyclerView != null && floorAdapter.getData() != null && floorAdapter.getData().size() > 0;
    }

    public void scrollToNextFloorItem() {
        int index;
        // Bottom-aligns the row after floorIndex, clamped to the last row: with five rows, index 2
        // scrolls to 3 and index 4 stays at 4.
        if (floorIndex == floorAdapter.getData().size() - 1) {
            index = floorIndex;
        } else {
            index = floorIndex + 1;
        }
        scrollToFloorItem(index);
    }

    /**
     * Same clamp for a given index; scrolling to the following row leaves the selected row just
     * above the bottom edge.
     */
    public void scrollToFollowingFloor(int baseIndex) {
        int index;
        if (baseIndex == floorAdapter.getData().size() - 1) {
            index = baseIndex;
        } else {
            index = baseIndex + 1;
        }
        scrollToFloorItem(index);
    }

    public void switchFloor(int floorNumber) {
        // The floor is loaded only when it differs, but the shared fields and the picker are
        // updated either way.
        if (getCurrentFloorNum() != floorNumber) {
            setFloorByNumber(floorNumber);
        }
        this.floorNumber = floorNumber;
        this.floorName = getFloorNameByNumber(this.floorNumber);
        if (floorRecyclerView != null) {
            floorIndex = floorAdapter.findFloorPosition(floorNumber);
            scrollToFollowingFloor(floorIndex);
        }
    }

    public void switchToLocationFloor(BRTLocalPoint position) {
        // Flags the next floor load to place the location marker and zoom there.
        setNeedMoveLoaction(true);
        switchFloor(position.getFloor());
    }

    /**
     * Integer ids match by floor number and String ids by floor name, only within the adapter's
     * current list. Without a bound picker nothing happens, so route floor switches need the
     * picker.
     */
    public void selectFloorByValue(Object id) {
        if (floorRecyclerView != null) {
            for (int i = 0; i < floorAdapter.getData().size(); i++) {
                if (id instanceof Integer) {
                    if (floorAdapter.getData().get(i).getFloorNumber() == (Integer) id) {
                        setFloor(floorAdapter.getData().get(i));
                        floorName = floorAdapter.getData().get(i).getFloorName();
                        floorIndex = i;
                        floorNumber = floorAdapter.getData().get(i).getFloorNumber();
                        floorAdapter.setSelectedPosition(i);
                        scrollToFollowingFloor(floorIndex);
                        break;
                    }
                } else if (id instanceof String) {
                    if (floorAdapter.getData().get(i).getFloorName().equals(id)) {
                        setFloor(floorAdapter.getData().get(i));
                        floorName = floorAdapter.getData().get(i).getFloorName();
                        floorIndex = i;
                        floorNumber = floorAdapter.getData().get(i).getFloorNumber();
                        floorAdapter.setSelectedPosition(i);
                        scrollToFollowingFloor(floorIndex);
                        break;
                    }
                }
            }
        }
    }

    public void syncFloorSelection() {
        // Marks the picker row of the current floor and copies its name, index and number into the
        // shared fields.
        if (floorRecyclerView != null && floorAdapter != null && floorAdapter.getData() != null) {
            for (int i = 0; i < floorAdapter.getData().size(); i++) {
                if (floorAdapter.getData().get(i).getFloorNumber() == getCurrentFloorNum()) {
                    floorName = floorAdapter.getData().get(i).getFloorName();
                    floorIndex = i;
                    floorNumber = floorAdapter.getData().get(i).getFloorNumber();
                    floorAdapter.setSelectedPosition(i);
                    scrollToFollowingFloor(floorIndex);
                    break;
                }
            }
        }
    }

    public void setActivityBeans(String shopID, List<MapActivityBean> list) {
        // Only the list is kept; the picker shows these flags the next time it binds data.
        this.activityBeans = list;
    }

    public String getFloorNameByNumber(int floorNumber) {
        List<BRTFloorInfo> floorList = getAllFloorByMap();
        // A null floor list returns the cached floorName, while a number not in the list returns
        // an empty string.
        if (floorList != null) {
            for (int i = 0; i < floorList.size(); i++) {
                if (floorList.get(i).getFloorNumber() == floorNumber) {
                    return floorList.get(i).getFloorName();
                }
            }
            return "";
        }
        return floorName;
    }

    public String getFloorMapIdByNumber(int floorNumber) {
        // An empty string means the floor is unknown or the list is missing.
        List<BRTFloorInfo> floorList = getAllFloorByMap();
        if (floorList != null) {
            for (int i = 0; i < floorList.size(); i++) {
                if (floorList.get(i).getFloorNumber() == floorNumber) {
                    return floorList.get(i).getMapID();
                }
            }
            return "";
        }
        return "";
    }

    public BRTFloorInfo getFloorInfoByNumber(int floorNumber) {
        // Null when the floor is not listed or the list is missing.
        List<BRTFloorInfo> floorList = getAllFloorByMap();
        if (floorList != null) {
            for (int i = 0; i < floorList.size(); i++) {
                if (floorList.get(i).getFloorNumber() == floorNumber) {
                    return floorList.get(i);
                }
            }
            return null;
        }
        return null;
    }

    //返回选中楼层的下标
    public int indexOfFloor(int number) {
        // A missing floor gives 0, and a missing list gives the current floorIndex.
        List<BRTFloorInfo> floors = getAllFloorByMap();
        if (floors != null) {
            for (int i = 0; i < floors.size(); i++) {
                if (floors.get(i).getFloorNumber() == number) {
                    return i;
                }
            }
            return 0;
        } else {
            return floorIndex;
        }
    }

    private String floorName = "";
    /**
     * 0 is read by the load callback as "no floor chosen" and replaced by the first listed floor.
     */
    private int floorNumber = 0;

    public String getFoorName() {
        // Prefers the loaded floor and falls back to the cached name before load.
        return getCurrentFloor() != null ? getCurrentFloor().getFloorName() : floorName;
    }

    public String getFoorID() {
        // Before a floor loads, the id is looked up from the cached floor number.
        return getCurrentFloor() != null ? getCurrentFloor().getMapID() : getFloorMapIdByNumber(getFoorNum());
    }

    private int getFoorIndex() {
        return floorIndex;
    }

    public int getFoorNum() {
        return getCurrentFloor() != null ? getCurrentFloor().getFloorNumber() : floorNumber;
    }


    public List<BRTFloorInfo> filterParkingFloors(int highlightNum) {
        final List<BRTFloorInfo> floors = getAllFloorByMap();
        // Keeps the parking floors in list order, sorts them by descending number and selects the
        // one equal to highlightNum, or the first. With parking "-1,-2" and highlightNum -2, -2 is
        // selected at index 1. A non-numeric entry throws.
        if (floors == null) {
            return null;
        } else {
            final List<BRTFloorInfo> parkingFloors = new ArrayList<>();
            if (shopDetail != null && !TextUtils.isEmpty(shopDetail.getParkFloorNums())) {
                String[] floorNums = shopDetail.getParkFloorNums().split(",");
                for (int i = 0; i < floorNums.length; i++) {
                    for (int j = 0; j < floors.size(); j++) {
                        if (Integer.parseInt(floorNums[i]) == floors.get(j).getFloorNumber()) {
                            parkingFloors.add(floors.get(j));
                            break;
                        }
                    }
                }
            }
            if (parkingFloors.size() > 1) {
                Collections.sort(parkingFloors, new Comparator() {//排序
                    @Override
                    public int compare(Object o, Object t1) {
                        return compareFloors((BRTFloorInfo) o, (BRTFloorInfo) t1);
                    }

                    private int compareFloors(BRTFloorInfo o, BRTFloorInfo t1) {
                        return t1.getFloorNumber() - o.getFloorNumber();
                    }
                });
            }
            if (parkingFloors.size() > 0) {
                int selectedIndex = 0;
                for (int pos = 0; pos < parkingFloors.size(); pos++) {//选择到的为当前楼层则显示当前楼层
                    if (parkingFloors.get(pos).getFloorNumber() == highlightNum) {
                        selectedIndex = pos;
                        break;
                    }
                }
                // Selecting loads that floor on the map and records its index within the
                // parking-only list.
                setFloor(parkingFloors.get(selectedIndex));
                floorName = parkingFloors.get(selectedIndex).getFloorName();
                floorNumber = parkingFloors.get(selectedIndex).getFloorNumber();
                floorIndex = selectedIndex;
            }
            return parkingFloors;
        }
    }

    public void selectFloorByKey(Object selectLabel) {
        // Like selectFloorByValue, but it searches the full floor list and leaves the picker
        // untouched.
        final List<BRTFloorInfo> floors = getAllFloorByMap();
        if (floors != null) {
            for (int i = 0; i < floors.size(); i++) {
                if (selectLabel instanceof String) {
                    if (floors.get(i).getFloorName().equals(selectLabel)) {
                        setFloor(floors.get(i));
                        floorName = floors.get(i).getFloorName();
                        floorNumber = floors.get(i).getFloorNumber();
                        floorIndex = i;
                        break;
                    }
                } else if (selectLabel instanceof Integer) {
                    if (floors.get(i).getFloorNumber() == (int) selectLabel) {
                        setFloor(floors.get(i));
                        floorName = floors.get(i).getFloorName();
                        floorNumber = floors.get(i).getFloorNumber();
                        floorIndex = i;
                        break;
                    }
                }
            }
        }
    }

    public int switchToFloorAndGet(int floorNum) {
        // Returns the number of the parking floor just selected, or the previous floorNumber when
        // there are no parking floors.
        final List<BRTFloorInfo> floors = filterParkingFloors(floorNum);
        rebindFloorList(floors);
        return floorNumber;
    }

    public boolean isFloorSelected(Object id) {
        // Integers compare against the floor number and Strings against the floor name; any other
        // type returns false.
        if (id instanceof Integer && (int) id == getFoorNum()) {
            return true;
        } else if (id instanceof String && getFoorName().equals(id)) {
            return true;
        }
        return false;
    }

    public void addOnFloorViewListener(IndoorMapCallbacks.FloorViewListener floorViewListener) {
        this.floorViewListener = floorViewListener;
    }

    public String getShopName() {
        // Needs initMap to have run, since the shop detail is read without a null check.
        return shopDetail.getBuildingName();
    }

    public void expandLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void collapseLayout() {
        // Shrinks the view to 1x1 rather than removing it, so the map and its state stay alive.
        setLayoutParams(new FrameLayout.LayoutParams(1, 1));
    }

    public void setRouteMarkerClick(RouteMarkerListener routeMarkerClick) {
        this.routeMarkerListener = routeMarkerClick;
    }

    public void updateCamera(double angle, int duration, boolean clean, LatLng latLng) {
        if (getMap() != null) {
            CameraPosition cp = getMap().getCameraPosition();
            // A null target keeps the current centre, so only the bearing changes.
            if (latLng == null) {
                latLng = cp.target;
            }
            final CameraPosition newcp = new CameraPosition.Builder()
                    .target(latLng)
                    .bearing(angle)
                    .tilt(cp.tilt)
                    .zoom(cp.zoom)
                    .build();

            // A duration of zero or less jumps at once; otherwise the camera eases over that
            // duration, with clean passed unchanged to easeCamera.
            if (duration <= 0) {
                getMap().setCameraPosition(newcp);//没有镜头动画
            } else {
                getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newcp), duration, clean);
            }
        }
    }
}

/*
 * Drives one AMap map: it binds to a MapView, configures the UI and a custom location source, and
 * relays map events to optional listeners. bindMapView must come before nearly every other method,
 * since it supplies aMap and runs the one-time init. When the map activates location, the
 * LocationSource builds this presenter's own AMapLocationClient. Each fix from that client goes to
 * the map's my-location layer and to the registered LocationCallbacks. The map's my-location
 * updates set currentLatLng and, on the first one, centre the camera. When a camera move finishes,
 * the bearing, scale view and zoom buttons are updated, and the centre marker's position, if there
 * is one, is reverse-geocoded into a Tip.
 */
package map.gaode;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.MapScaleView;

import java.util.ArrayList;
import java.util.List;

import map.MapCallback.AngleCallback;
import map.MapCallback.LocationCallback;
import map.MapCallback.StateCallback;
import map.MapCallback.TipCallback;
import map.MapCallback.ValueCallback;
import map.entity.LocationEntity;
import map.entity.Tip;
import map.gaode.navigation.AddressHelper;
import map.gaode.navigation.MarkerAnimator;

public class MapPresenter implements AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener,
        AMap.OnMyLocationChangeListener,
        AMap.OnPOIClickListener {

    private AMap aMap;
    private MapView mapView;
    private Context context;
    private boolean initialized = false;
    private ValueCallback<LatLng, Poi> poiClickListener;
    /**
     * Camera target used whenever no fix is known yet.
     */
    private static final LatLng defaultLatLng = new LatLng(22.544701, 114.057518);
    private LatLng currentLatLng;
    public TipCallback tipListener;
    private AngleCallback bearingListener;
    private MapScaleView scaleView;
    private StateCallback mapReadyListener;
    private Marker centerMarker;
    /**
     * Set by activate and cleared by deactivate; locationListener pushes successful fixes into it.
     */
    LocationSource.OnLocationChangedListener locationChangedListener;

    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;

    LocationSource locationSource =
            new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    // The listener is kept even if client creation fails below, but in that case
                    // no fixes will ever arrive.
                    locationChangedListener = onLocationChangedListener;
                    // A client is built only once; activating again while one exists just replaces
                    // the stored listener.
                    if (locationClient == null) {
                        try {
                            locationClient = new AMapLocationClient(context);
                        } catch (Exception e) {
                            // 未同意隐私政策时定位客户端无法创建
                            e.printStackTrace();
                            return;
                        }
                        locationOption = new AMapLocationClientOption();
                        // 设置定位监听
                        locationClient.setLocationListener(locationListener);
                        // 设置为高精度定位模式
                        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        // 设置定位间隔 1s
                        locationOption.setInterval(1000);
                        // 设置优先返回GPS定位结果
                        locationOption.setGpsFirst(true);
                        locationOption.setSensorEnable(true);
                        locationOption.setWifiScan(true);
                        locationClient.setLocationOption(locationOption);
                        // 启动定位
                        locationClient.startLocation();
                    }
                }

                @Override
                public void deactivate() {
                    // Destroying and nulling the client lets the next activate build a fresh one.
                    locationChangedListener = null;
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                    locationClient = null;
                }
            };

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    // Feeds the map's my-location layer first, on every successful fix.
                    locationChangedListener.onLocationChanged(aMapLocation);
                    // lastEntity is only built when at least one callback is registered, and every
                    // callback then receives that same object, overwritten on the next fix.
                    if (locationCallbacks.size() > 0) {
                        if (lastEntity == null) {
                            lastEntity = new LocationEntity();
                        }
                        lastEntity.setAddress(aMapLocation.getAddress());
                        lastEntity.setCity(aMapLocation.getCity());
                        lastEntity.setCountry(aMapLocation.getCountry());
                        lastEntity.setLat(aMapLocation.getLatitude());
                        lastEntity.setLng(aMapLocation.getLongitude());
                        lastEntity.setLocation_type(aMapLocation.getLocationType());
                        for (int index = 0; index < locationCallbacks.size(); index++) {
                            locationCallbacks.get(index).onLocationChanged(lastEntity);
                        }
                    }
                } else {
                    // 定位失败，输出错误码和错误信息
                    String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                    // Failures reach the callbacks as null, while the map's location layer is not
                    // told about them.
                    for (int index = 0; index < locationCallbacks.size(); index++) {
                        locationCallbacks.get(index).onLocationChanged(null);
                    }
                    System.out.println("===errText===" + errText);
                }
            }
        }
    };

    private List<LocationCallback> locationCallbacks = new ArrayList<>();
    private boolean showCenterMarker = false;
    LocationEntity lastEntity;
    private android.widget.ImageView zoomInButton = null;
    private android.widget.ImageView zoomOutButton = null;
    /**
     * Holds 360 minus the camera bearing, as computed in onCameraChangeFinish.
     */
    float bearing = 0;
    /**
     * Integer-truncated camera zoom, which drives the scale view and the zoom button states.
     */
    int zoomLevel = 0;
    public boolean mapLoaded = false;
    private List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();

    public MapPresenter(Context ctx) {
        context = ctx;
    }

    public void init() {
        // Both steps dereference aMap, so init can only run after bindMapView has set it.
        setListeners();
        setupMap();
        initialized = true;
    }

    private void setListeners() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnPOIClickListener(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    public AMap getAMap() {
        return aMap;
    }

    private void setupMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setLogoBottomMargin(-100);// logo移出可显示的地图之外
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.getUiSettings().setZoomPosition(2);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        // Installing locationSource before enabling my-location lets the map call activate, which
        // starts this presenter's own client.
        aMap.setLocationSource(locationSource);
        aMap.setMyLocationEnabled(true);
        BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.user_location);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationIcon(locationIcon);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    public void addLocationCallback(LocationCallback callback) {
        // Duplicate registrations are ignored, so each callback is notified once per fix.
        if (!locationCallbacks.contains(callback)) {
            locationCallbacks.add(callback);
        }
    }

    public void removeLocationCallback(LocationCallback callback) {
        if (locationCallbacks.contains(callback)) {
            locationCallbacks.remove(callback);
        }
    }

    public void setZoomControls(ImageView zoomIn, ImageView zoomOut, MapScaleView mapScale) {
        scaleView = mapScale;
        zoomInButton = zoomIn;
        zoomOutButton = zoomOut;
    }

    public void zoomIn() {
        aMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        aMap.animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void addCenterMarker() {
        // Places the pin at the screen pixel of the camera target, so it stays in the screen
        // centre while the map moves beneath it. It is called from onMapLoaded when
        // showCenterMarker is set.
        LatLng target = aMap.getCameraPosition().target;
        android.graphics.Point point = aMap.getProjection().toScreenLocation(target);
        centerMarker = aMap.addMarker(
                new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.purple_pin)));
        centerMarker.setPositionByPixels(point.x, point.y);
    }

    public Marker addMarker(LatLng latLng, int res, boolean isFocus) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(res);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(latLng);
        com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
        // isFocus centres the camera on the new marker at zoom 15 via centerOn.
        if (isFocus) {
            centerOn(latLng);
        }
        return marker;
    }

    public Marker addViewMarker(LatLng latLng, View view, boolean isFocus) {
        // Unlike addMarker, the icon is rendered from a View and the marker is draggable.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(view))
                .position(latLng).draggable(true);
        com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
        if (isFocus) {
            centerOn(latLng);
        }
        return marker;
    }

    public void removeMarkerById(String id) {
        // Only markers within the visible map area are searched, so an off-screen marker with this
        // id is not removed.
        List<com.amap.api.maps.model.Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            com.amap.api.maps.model.Marker marker = markers.get(i);
            if (marker.getId().equals(id)) {
                marker.remove();
            }
        }
    }

    public void removeMarker(com.amap.api.maps.model.Marker marker) {
        if (marker != null) {
            marker.remove();
        }
    }

    public void setPoiClickListener(ValueCallback listener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (poiClickListener == null) {
            poiClickListener = listener;
        }
    }

    public void clearMap() {
        // Removes every overlay, including any centre marker added earlier, while centerMarker
        // still references it.
        aMap.clear();
    }

    public void refreshZoomControls() {
        updateZoomButtons();
    }


    public void bindMapView(MapView view) {
        // A null view is ignored. Rebinding replaces mapView and aMap, but init runs only once per
        // presenter, so settings and listeners are only applied to the first map.
        if (view != null) {
            mapView = view;
            aMap = view.getMap();
            if (!initialized) {
                init();
            }
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {
        // Visibility serves as the paused flag: onResume only resumes a view that onPause hid, so
        // repeated calls do nothing.
        if (mapView != null && mapView.getVisibility() == View.GONE) {
            mapView.setVisibility(View.VISIBLE);
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null && mapView.getVisibility() == View.VISIBLE) {
            mapView.setVisibility(View.GONE);
            mapView.onPause();
        }
    }

    public void saveInstanceState(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(savedInstanceState);
        }
    }

    public void onDestroy() {
        // Destroys the MapView and any location client still held from activate.
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // For example, a camera bearing of 90 becomes 270.
        bearing = 360 - cameraPosition.bearing;
        if (bearingListener != null) {
            bearingListener.onAngleChanged(bearing);
        }

        // For example, zoom 15.7 becomes level 15.
        zoomLevel = (int) cameraPosition.zoom;
        if (scaleView != null) {
            scaleView.setScaleLevel(zoomLevel);
        }
        updateZoomButtons();

        if (centerMarker != null) {
            MarkerAnimator.animateMarkerUp(centerMarker, aMap, context);
            AddressHelper.reverseGeocode(
                    new LatLonPoint(
                            centerMarker.getPosition().latitude,
                            centerMarker.getPosition().longitude), context, new AddressHelper.TipCallback() {
                        @Override
                        public void onResult(Tip tip) {
                            if (tipListener != null) {
                                if (tip != null) {
                                    // A latitude of 0 counts as missing and is replaced by the
                                    // marker position. A null tip is still passed to tipListener.
                                    if (tip.getLat() == 0) {
                                        tip.setLat(centerMarker.getPosition().latitude);
                                        tip.setLng(centerMarker.getPosition().longitude);
                                    }
                                }
                                tipListener.onTipSelected(tip);
                            }
                        }
                    });
        }
    }

    private void updateZoomButtons() {
        if (zoomOutButton == null || zoomInButton == null) {
            return;
        }
        // At level 3 or below the zoom-out button is disabled, and at level 20 or above the
        // zoom-in button is disabled; in between both are selected and enabled. For example,
        // zoomLevel 3 disables zoomOut and enables zoomIn.
        if (zoomLevel <= 3) {
            swapZoomButtons(zoomOutButton, zoomInButton);
        } else if (zoomLevel >= 20) {
            swapZoomButtons(zoomInButton, zoomOutButton);
        } else {
            if (!zoomInButton.isSelected()) {
                zoomInButton.setSelected(true);
                zoomInButton.setEnabled(true);
            }
            if (!zoomOutButton.isSelected()) {
                zoomOutButton.setSelected(true);
                zoomOutButton.setEnabled(true);
            }
        }
    }

    private void swapZoomButtons(ImageView first, ImageView second) {
        // The first button is disabled, and the second is selected and enabled unless it already
        // is.
        first.setSelected(false);
        first.setEnabled(false);
        if (!second.isSelected()) {
            second.setSelected(true);
            second.setEnabled(true);
        }
    }


    @Override
    public void onMapLoaded() {
        // The centre marker needs a laid-out map for its screen projection. mapLoaded is set only
        // after the ready listener has fired.
        if (showCenterMarker) {
            addCenterMarker();
        }
        if (mapReadyListener != null) {
            mapReadyListener.onStateChanged(true);
        }
        mapLoaded = true;
    }

    public void addMarkerClickListener(OnMarkerClickListener listener) {
        if (!markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        if (markerClickListeners.contains(listener)) {
            markerClickListeners.remove(listener);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean result = false;
        for (OnMarkerClickListener listener : markerClickListeners) {
            // The results are OR-combined, so the click counts as consumed if any listener returns
            // true, and every listener is still called.
            result |= listener.onMarkerClick(marker);
        }

        return result;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMyLocationChange(Location location) {
        updateLocation(location);
    }

    public void moveToCurrentLocation() {
        // With no fix yet, a toast is shown but the camera still moves, to defaultLatLng, and
        // zooms to 15.
        if (currentLatLng == null) {
            ToastHelper.getInstance().showToast(context, "未检测到室外定位");
        }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng == null ? defaultLatLng : currentLatLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * A null location falls back to defaultLatLng. The camera is centred first, then zoomed to
     * level.
     */
    public void moveCameraTo(LatLng location, int level) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(location == null ? defaultLatLng : location));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(level));
    }

    public void centerOn(LatLng location) {
        moveCameraTo(location, 15);
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    private void updateLocation(Location location) {
        // A latitude of exactly 0 counts as no fix and leaves currentLatLng unchanged.
        if (location != null && location.getLatitude() != 0) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // Only the first update recentres the camera. firstLocationPending is public, so callers
        // can set it again to recentre on the next update.
        if (firstLocationPending) {
            firstLocationPending = false;
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng == null ? defaultLatLng : currentLatLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    public boolean firstLocationPending = true;

    @Override
    public void onPOIClick(Poi poi) {
        if (poiClickListener != null) {
            // The listener receives only the Poi, through onValue.
            poiClickListener.onValue(poi);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }
}

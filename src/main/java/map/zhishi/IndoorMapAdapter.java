/*
 * Wraps one MapView_BRTMap held in mapView and offers map, floor, search, route, marker and
 * lifecycle operations to callers. Most public methods forward to a single view method after a
 * null check, and otherwise return a fallback such as an empty string, 0, null, an empty list or
 * false. A view is attached by showInMap or showInContext, which store it, forward the saved state
 * through onCreate and then call initMap; onDestroy destroys it and drops the reference, after
 * which the guarded calls do nothing. The marker builders turn beans and tips into bitmaps, place
 * them through addLabelMarker and return maps from marker id to source object, so a click on a
 * marker can be traced back to its data.
 */
package map.zhishi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTMapRouteManager.BRTRouteManagerListener;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.MapCallback.DataCallback;
import map.entity.Tip;
import map.entity.ZCBRTPoint;
import map.zhishi.geo.BeaconLocationListener;
import map.zhishi.geo.ViewBitmapUtil;
import map.zhishi.listener.FloorChangeListener;
import map.zhishi.view.MapView_BRTMap;
import map.zhishi.view.MapView_BRTMap.RouteMarkerListener;

/**
 * 室内地图
 */
public class IndoorMapAdapter implements IndoorMapCallbacks {

    /**
     * The wrapped view; null before showInMap or showInContext and again after onDestroy.
     */
    private MapView_BRTMap mapView = null;
    private String tag = IndoorMapAdapter.class.getSimpleName();
    /**
     * Pending car position set by setCarPosition; updatePoiMarkers highlights its POI map once and
     * then clears this field.
     */
    private CarPositionStateEntity carPosition = null;
    /**
     * Activity marker icon, decoded on first use by getFuliBitmap and reused for every later
     * activity marker.
     */
    private Bitmap fuliBitmap;

    public MapView_BRTMap getMapView() {
        return mapView;
    }

    /**
     * The view is stored before onCreate runs because onCreate only forwards to a non-null
     * mapView; the saved state therefore reaches the view before initMap loads the shop and floor.
     */
    public void showInMap(Bundle savedInstanceState, MapView_BRTMap mapView, ShopDetailEntity shopDetailEntity, int floorIndex, FloorChangeListener floorChangeListener) {
        this.mapView = mapView;
        onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.initMap(shopDetailEntity, floorIndex, floorChangeListener);
        }
    }

    /**
     * 新建mapview并初始化
     */
    public void showInContext(Bundle savedInstanceState, Context c, ShopDetailEntity shopDetailEntity, int floorIndex, FloorChangeListener floorChangeListener) {
        // Same order as showInMap, except that the view is created here from the context instead
        // of being supplied by the caller.
        mapView = createMapView(c);
        onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.initMap(shopDetailEntity, floorIndex, floorChangeListener);
        }
    }

    public String getBuildingId() {
        return mapView != null ? mapView.getBuildingId() : "";
    }

    /**
     * Calls startLocation on the view (through clearRoute) before the new beacon listener is
     * installed.
     */
    public void restartLocation(BeaconLocationListener beaconLocationListener) {
        clearRoute();
        setLocationListener(beaconLocationListener);
    }

    public void setLocationListener(BeaconLocationListener beaconLocationListener) {
        if (mapView != null) {
            mapView.setCurrentBRTLocationManagerListener(beaconLocationListener);
        }
    }

    /**
     * Forwards to the view's startLocation; onResume makes the same call right after resuming the
     * view.
     */
    public void clearRoute() {
        if (mapView != null) {
            mapView.startLocation();
        }
    }

    /**
     * 商场名
     */
    public String getShopName() {
        return mapView != null ? mapView.getShopName() : "";
    }

    /**
     * Forwards to locateOrNotice; IndoorMapManager.onStart reaches the view through this method.
     */
    public void startRoute() {
        if (mapView != null) {
            mapView.locateOrNotice();
        }
    }

    public void refreshRoute() {
        if (mapView != null) {
            mapView.fitCameraToFloor();
        }
    }


    /**
     * 移动视角到某个位置
     */
    public void moveTo(LatLng latLng) {
        if (mapView != null) {
            mapView.moveCamera(latLng);
        }
    }

    /**
     * Same view call as setCurrentPoint: both pass the point to setCurrentLocation.
     */
    public void locate(BRTLocalPoint pos) {
        if (mapView != null) {
            mapView.setCurrentLocation(pos);
        }
    }

    /**
     * 设置当前位置
     */
    public void setCurrentPoint(BRTLocalPoint position) {
        if (mapView != null) {
            mapView.setCurrentLocation(position);
        }
    }

    /**
     * 获取当前定位位置
     */
    public BRTLocalPoint getCurrentLocation() {
        return mapView != null ? mapView.getCurrentLocation() : null;
    }

    /**
     * Returns a new empty list without a view, so callers can iterate the result without a null
     * check.
     */
    public List<BRTPoi> getPoiList(int floorID) {
        return mapView != null ? mapView.getPoisOnFloor(floorID) : new ArrayList<BRTPoi>();
    }

    public void resetView() {
        if (mapView != null) {
            mapView.resetMap();
        }
    }

    /**
     * Returns 0 without a view; getDefaultCarFloorNum uses -1 as its fallback instead.
     */
    public int getFloorNum() {
        return mapView != null ? mapView.getFoorNum() : 0;
    }

    public String getFloorName() {
        return mapView != null ? mapView.getFoorName() : "";
    }

    /**
     * 设置楼层数字编号
     */
    public void setFloorNum(int foorNum) {
        if (mapView != null) {
            mapView.switchFloor(foorNum);
        }
    }

    public String getFloorLabel(int foorNum) {
        return mapView != null ? mapView.getFloorNameByNumber(foorNum) : "";
    }


    /**
     * The argument goes to getFloorInfoByNumber, so it is treated as a floor number; null without
     * a view.
     */
    public BRTFloorInfo getFloorInfo(int index) {
        return mapView != null ? mapView.getFloorInfoByNumber(index) : null;
    }

    public void refreshMap() {
        if (mapView != null) {
            mapView.invalidate();
        }
    }

    @Override
    public void addOnFloorViewListener(IndoorMapCallbacks.FloorViewListener listener) {
        if (mapView != null) {
            mapView.addOnFloorViewListener(listener);
        }
    }


    /**
     * Forwards the marker to selectMarker2 on the view.
     */
    public void showMarker(Marker marker) {
        if (mapView != null) {
            mapView.selectMarker2(marker);
        }
    }

    /**
     * Forwards to locateIndoor on the view.
     */
    public void clearCache() {
        if (mapView != null) {
            mapView.locateIndoor();
        }
    }

    public void setTilt(int tilt) {
        if (mapView != null) {
            mapView.setTilt(tilt);
        }
    }

    /**
     * Stores the entity and lets updatePoiMarkers consume its POI map straight away.
     */
    public void setCarPosition(CarPositionStateEntity carPosition) {
        this.carPosition = carPosition;
        updatePoiMarkers();
        // Reads the parameter, not the field, so the POI set is still highlighted after
        // updatePoiMarkers has reset the field to null; an empty set skips this step.
        if (carPosition != null && carPosition.getPoiSet().size() != 0) {
            if (mapView != null) {
                mapView.highlightCarPois(carPosition);
            }
        }
    }

    /**
     * Highlights the pending POI map only when the view exists and the map is non-null and
     * non-empty, then clears carPosition so a second call does nothing until setCarPosition
     * supplies a new entity. When the map is empty the entity is kept for a later call.
     */
    public void updatePoiMarkers() {
        if (mapView != null && carPosition != null && carPosition.getPoiMap() != null && carPosition.getPoiMap().size() > 0) {
            mapView.highlightPoiMap(carPosition.getPoiMap());
            carPosition = null;
        }
    }

    /**
     * Places one marker per bean and returns marker id to bean. A bean with a spec is drawn as an
     * activity with the shared icon; otherwise a bean with a disc gets a rendered text label; a
     * bean with neither is skipped, and the string keys of the input are not kept. Without a view
     * the result is empty.
     */
    public Map<Long, MapFuliPoiBean> buildFuliMarkers(Map<String, MapFuliPoiBean> poiBeans) {
        Map<Long, MapFuliPoiBean> fuliPoiBeans = new HashMap<>();
        for (String key : poiBeans.keySet()) {
            MapFuliPoiBean fuliPoiBean = poiBeans.get(key);
            if (fuliPoiBean.getSpecBean() != null) { //活动
                MapActivityBean.SpecBean specBean = fuliPoiBean.getSpecBean();
                // The spec's x and y pass through toLatLng as map coordinates before the marker is
                // placed.
                LatLng latLng = toLatLng(specBean.getXlng(), specBean.getYlat());
                if (mapView != null) {
                    fuliPoiBeans.put(mapView.addLabelMarker(latLng, "", getFuliBitmap()).getId(), fuliPoiBean);
                }
            } else if (fuliPoiBean.getDiscBean() != null) { //优惠
                MapActivityBean.DiscBean discBean = fuliPoiBean.getDiscBean();
                // Each disc bean inflates its own view because the label carries that bean's short
                // description; createMarkerView yields null without a view, and the bean is then
                // skipped.
                View markView = createMarkerView();
                Bitmap markBitmap = null;
                if (markView != null) {
                    TextView textView1 = (TextView) markView.findViewById(R.id.tv_yh_content);
                    textView1.setText(discBean.getShortDesc());
                    markBitmap = ViewBitmapUtil.viewToBitmap(markView);
                    LatLng latLng = toLatLng(discBean.getXlng(), discBean.getYlat());
                    if (mapView != null) {
                        fuliPoiBeans.put(mapView.addLabelMarker(latLng, "", markBitmap).getId(), fuliPoiBean);
                    }
                }
            }

        }
        return fuliPoiBeans;
    }

    /**
     * Decodes icon_fuli from the application resources once; the same Bitmap instance then backs
     * every activity marker.
     */
    private Bitmap getFuliBitmap() {
        if (fuliBitmap == null) {
            Resources resources = CoreApp.getAppResources();
            fuliBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_fuli);
        }
        return fuliBitmap;
    }

    /**
     * Inflates map_activity_marker with the view's context and no parent; returns null when no
     * view is attached.
     */
    private View createMarkerView() {
        if (mapView == null) {
            return null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(mapView.getContext());
            View view = inflater.inflate(R.layout.map_activity_marker, null);
            return view;
        }
    }

    /**
     * Adds markers only for tips on the view's current floor and returns marker id to tip. An ico
     * of -1 means no fixed icon: each tip then gets its category icon, chosen from its address
     * name and decoded per tip; any other value is decoded once and shared by all markers. Icons
     * are scaled to 60 percent, so a 100x80 pixel icon becomes 60x48, and the full-size decode is
     * recycled once the scaled copy exists.
     */
    public Map<Long, Tip> buildTipMarkers(List<Tip> tips, int ico) {
        Map<Long, Tip> markerMap = new HashMap<>();
        Bitmap markBitmap = null;
        // 未指定图标时按分类取图标
        boolean hasDisc = true;
        if (ico != -1) {
            Bitmap bit = BitmapFactory.decodeResource(CoreApp.getAppResources(), ico);
            markBitmap = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.6), (int) (bit.getHeight() * 0.6), true);
            bit.recycle();
            hasDisc = false;
        }
        for (int i = 0; i < tips.size(); i++) {
            if (tips.get(i).getFloorNumber() == mapView.getFoorNum()) {
                if (hasDisc) {
                    int cateIco = MallUtils.getCategoryIcon(tips.get(i).getAddrName());
                    Bitmap bit = BitmapFactory.decodeResource(CoreApp.getAppResources(), cateIco);
                    markBitmap = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.6), (int) (bit.getHeight() * 0.6), true);
                    bit.recycle();
                }
                // With coordinate type 1 the tip's lat and lng pass through toLatLng as map x and
                // y; any other type is used directly as latitude and longitude.
                LatLng latLng = tips.get(i).getCoordType() == 1 ? toLatLng(tips.get(i).getLat(), tips.get(i).getLng()) : new LatLng(tips.get(i).getLat(), tips.get(i).getLng());
                if (mapView != null) {
                    markerMap.put(mapView.addLabelMarker(latLng, "", markBitmap).getId(), tips.get(i));
                }
            }
        }
        return markerMap;
    }

    public void showRoutePassed(BRTPoint poi) {
        if (mapView != null) {
            mapView.showRoutePassed(poi);
        }
    }

    public float getAngle() {
        return mapView != null ? mapView.getAngle() : 0;
    }

    /**
     * @param radius             半径
     * @param poiCompleteHandler 结果回调
     */
    public void searchNearby(LatLng latLng, int radius, DataCallback poiCompleteHandler) {
        if (mapView != null) {
            mapView.searchNearby(latLng, radius, poiCompleteHandler);
        }
    }

    /**
     * 按半径搜索周边兴趣点
     */
    public void searchNearbyPois(LatLng latLng, int radius, DataCallback poiCompleteHandler, int page) {
        if (mapView != null) {
            mapView.searchNearbyPaged(latLng, radius, poiCompleteHandler, page);
        }
    }

    /**
     * 搜索指定POI
     */
    public void searchPoi(String className, DataCallback poiCompleteHandler) {
        if (mapView != null) {
            mapView.searchByKeyword(className, poiCompleteHandler);
        }
    }

    /**
     * Forwards to the view's searchPoiByName; the adapter's own searchPoiByName below forwards to
     * searchPoiByCategory instead.
     */
    public void searchFloorPoi(String name, DataCallback<BRTPoiEntity> poiCompleteHandler) {
        if (mapView != null) {
            mapView.searchPoiByName(name, poiCompleteHandler);
        }
    }

    /**
     * 按名字搜索兴趣点
     */
    public void searchPoiByName(String name, DataCallback<BRTPoiEntity> poiCompleteHandler) {
        if (mapView != null) {
            mapView.searchPoiByCategory(name, poiCompleteHandler);
        }
    }

    /**
     * Returns the view's calcHintDistance for the hint and point, or 0 without a view.
     */
    public double calcAngle(BRTDirectionalHint hint, BRTPoint point) {
        return mapView != null ? mapView.calcHintDistance(hint, point) : 0;
    }

    /**
     * 获取楼层列表
     */
    public List<BRTFloorInfo> getFloorList() {
        return mapView != null ? mapView.getFloorList() : new ArrayList<BRTFloorInfo>();
    }

    public void setLocation(BRTPoint poi) {
        if (mapView != null) {
            mapView.setLocation(poi);
        }
    }

    /**
     * Reports the view's hasFloorItems result; false without a view.
     */
    public boolean isNavigating() {
        if (mapView != null) {
            return mapView.hasFloorItems();
        }
        return false;
    }

    /**
     * 获取路由
     */
    public BRTRouteResult getRouteResult() {
        return mapView != null ? mapView.getRouteResult() : null;
    }

    public void selectFloorByKey(Object key) {
        if (mapView != null) {
            mapView.selectFloorByKey(key);
        }
    }

    public void clearCache2() {
        if (mapView != null) {
            mapView.clearRoute();
        }
    }

    /**
     * Passes the argument to selectFloorByValue, while selectFloorByKey above passes it to
     * selectFloorByKey.
     */
    public void addOverlay(Object key) {
        if (mapView != null) {
            mapView.selectFloorByValue(key);
        }
    }

    /**
     * Passes the number to setDefaultFloor on the view.
     */
    public void setRouteType(int foorNum) {
        if (mapView != null) {
            mapView.setDefaultFloor(foorNum);
        }
    }

    /**
     * Forwards to refreshFloorSelector on the view.
     */
    public void startAnimation() {
        if (mapView != null) {
            mapView.refreshFloorSelector();
        }
    }


    /**
     * Forwards to scrollToNextFloorItem on the view.
     */
    public void stopAnimation() {
        if (mapView != null) {
            mapView.scrollToNextFloorItem();
        }
    }

    /**
     * Reads the view's public loaded field; false when no view is attached.
     */
    public boolean isReady() {
        return mapView != null ? mapView.loaded : false;
    }

    /**
     * Unlike most getters here, answers true when no view is attached.
     */
    public boolean containsOverlay(Object key) {
        return mapView != null ? mapView.isFloorSelected(key) : true;
    }

    /**
     * Returns the placed marker, or null without a view; this is the same view call the marker
     * builders use.
     */
    public Marker addMarker(LatLng latLng, String des, Bitmap bit) {
        return mapView != null ? mapView.addLabelMarker(latLng, des, bit) : null;
    }

    /**
     * Passes the marker to addMarkerCopy on the view.
     */
    public void removeMarker(Marker copy) {
        if (mapView != null) {
            mapView.addMarkerCopy(copy);
        }
    }

    /**
     * Passes the marker to removeMarkerOnMap on the view.
     */
    public void updateMarker(Marker marker) {
        if (mapView != null) {
            mapView.removeMarkerOnMap(marker);
        }
    }

    public int getMarkerSize() {
        return mapView != null ? mapView.getMarkerSize() : 0;
    }


    /**
     * Always builds a new view; showInContext stores the result as mapView.
     */
    public MapView_BRTMap createMapView(Context c) {
        return new MapView_BRTMap(c);
    }

    /**
     * The coordinate helpers here return null without a view, so callers must check before using
     * the result or indexing the arrays.
     */
    public LatLng toLatLng(double mapX, double mapY) {
        return mapView != null ? mapView.toLatLng(mapX, mapY) : null;
    }

    public double[] toMapCoords(LatLng point) {
        return mapView != null ? mapView.toLocalCoords(point) : null;
    }

    public double[] convertForward(double[] in) {
        return mapView != null ? mapView.projectCoords(in) : null;
    }

    public double[] convertBackward(double[] out) {
        return mapView != null ? mapView.unprojectCoords(out) : null;
    }

    /**
     * Keeps the two zoom buttons for enableZoomButtons and binds the floor list to the view; the
     * buttons are stored even when no view is attached.
     */
    public void bindView(Context context, ImageView iv_jia, ImageView iv_jian, RecyclerView recycler) {
        zoomInButton =iv_jia;
        zoomOutButton = iv_jian;
        if (mapView != null) {
            mapView.bindFloorRecycler(recycler, context);
        }
    }

    public void zoomIn() {
        if (mapView != null) {
            mapView.setZoomIn();
        }
    }

    /**
     * Set only by bindView; enableZoomButtons checks each one separately, so either may be
     * missing.
     */
    private ImageView zoomInButton = null, zoomOutButton = null;

    public void zoomOut() {
        if (mapView != null) {
            mapView.setZoomOut();
        }
    }

    /**
     * Enables and selects whichever zoom buttons were bound; IndoorMapManager calls this from its
     * onDestroy.
     */
    public void enableZoomButtons() {
        if (zoomInButton != null) {
            zoomInButton.setEnabled(true);
            zoomInButton.setSelected(true);
        }
        if (zoomOutButton != null) {
            zoomOutButton.setEnabled(true);
            zoomOutButton.setSelected(true);
        }
    }

    public void onCreate(Bundle saveInstance) {
        if (mapView != null) {
            mapView.onCreate(saveInstance);
        }
    }

    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Location starts after the view resumes, and onPause stops it after the view pauses, so
     * location updates follow the view's resumed state.
     */
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
            mapView.startLocation();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
            mapView.stopLocation();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Releases location before the view is stopped.
     */
    public void onStop() {
        if (mapView != null) {
            mapView.releaseLocation();
            mapView.onStop();
        }
    }

    /**
     * Dropping the reference turns the guarded calls into no-ops until showInMap or showInContext
     * attaches a new view.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void addMarkerClickListener(MapboxMap.OnMarkerClickListener listener) {
        if (mapView != null) {
            mapView.addMarkerClickListener(listener);
        }
    }

    @Override
    public void removeMarkerClickListener(MapboxMap.OnMarkerClickListener listener) {
        if (mapView != null) {
            mapView.removeMarkerClickListener(listener);
        }
    }

    /**
     * Passes the info window view and its click listener to setInfoWindow on the view.
     */
    public void addInfoWindowClickListener(View infoWindow, MapboxMap.OnInfoWindowClickListener listener) {
        if (mapView != null) {
            mapView.setInfoWindow(infoWindow, listener);
        }
    }

    /**
     * Forwards to setBlankInfoWindow with the given context.
     */
    public void initContext(Context context) {
        if (mapView != null) {
            mapView.setBlankInfoWindow(context);
        }
    }

    @Override
    public void addOnTouchListener(View.OnTouchListener listener) {
        if (mapView != null) {
            mapView.addOnTouchListener(listener);
        }
    }

    /**
     * Forwards to clearTouchListener on the view.
     */
    public void clearMarkers() {
        if (mapView != null) {
            mapView.clearTouchListener();
        }
    }

    /**
     * 起点
     */
    public ZCBRTPoint getStartPoint() {
        return mapView != null ? mapView.getStartPoint() : null;
    }

    public ZCBRTPoint getEndPoint() {
        return mapView != null ? mapView.getEndPoint() : null;
    }

    /**
     * Forwards to clearAnnotations on the view.
     */
    public void clearOverlays() {
        if (mapView != null) {
            mapView.clearAnnotations();
        }
    }


    /**
     * @param st 起点
     * @param ed 终点
     * @param l  监听
     */
    public void planRoute(ZCBRTPoint st, ZCBRTPoint ed, BRTRouteManagerListener l, int rt, boolean ai) {
        // The five-argument form forwards all arguments to planRouteWithAutoMove.
        if (mapView != null) {
            mapView.planRouteWithAutoMove(st, ed, l, rt, ai);
        }
    }

    /**
     * The four-argument form calls the view's planRoute rather than planRouteWithAutoMove.
     */
    public void planRoute(ZCBRTPoint st, ZCBRTPoint ed, BRTRouteManagerListener l, int rt) {
        if (mapView != null) {
            mapView.planRoute(st, ed, l, rt);
        }
    }

    public void setLocalPoint(BRTLocalPoint localPoint) {
        if (mapView != null) {
            mapView.moveToLocation(localPoint);
        }
    }

    /**
     * Passes null to the view's setLocation.
     */
    public void clearLocation() {
        if (mapView != null) {
            mapView.setLocation(null);
        }
    }

    /**
     * Passes the flag to locateCurrent on the view.
     */
    public void setMapVisible(boolean b) {
        if (mapView != null) {
            mapView.locateCurrent(b);
        }
    }

    public void setFloorSelection(int floorInt) {
        if (mapView != null) {
            mapView.setFloorSelection(floorInt);
        }
    }

    /**
     * Forwards the id to switchToFloorAndGet and returns its result, or 0 without a view.
     */
    public int getFloorIndex(int fid) {
        return mapView != null ? mapView.switchToFloorAndGet(fid) : 0;
    }

    public String getFloorId() {
        return mapView != null ? mapView.getFoorID() : "";
    }

    public Tip getIndoorDiscCenter() {
        return mapView != null ? mapView.getIndoorDisCenter() : null;
    }

    public String getDefaultCarFloorId() {
        return mapView != null ? mapView.getDefaultCarFoorID() : "";
    }

    /**
     * Falls back to -1 rather than 0 when no view is attached.
     */
    public int getDefaultCarFloorNum() {
        return mapView != null ? mapView.getDefaultCarFoorNum() : -1;
    }

    public String getDefaultParking() {
        return mapView != null ? mapView.getDefaultParking() : "";
    }

    public int getCurrentFloorNum() {
        return mapView != null ? mapView.getCurrentFloorNum() : 0;
    }

    public void setRouteMarkerClick(RouteMarkerListener clearClickListener) {
        if (mapView != null) {
            mapView.setRouteMarkerClick(clearClickListener);
        }
    }

    /**
     * Forwards to syncFloorSelection on the view.
     */
    public void resetRoute() {
        if (mapView != null) {
            mapView.syncFloorSelection();
        }
    }

    /**
     * Hands the key and activity list to setActivityBeans on the view.
     */
    public void showPois(String key, List<MapActivityBean> discBeans) {
        if (mapView != null) {
            mapView.setActivityBeans(key, discBeans);
        }
    }

    /**
     * Passes the flag to setFloorAdapterEnabled on the view.
     */
    public void setRouteVisible(boolean visible) {
        if (mapView != null) {
            mapView.setFloorAdapterEnabled(visible);
        }
    }

}

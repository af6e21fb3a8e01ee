/*
 * Keeps one IndoorMapAdapter per building key and routes calls to the current one; the native
 * location and map libraries load when the class initializes, and the map environment is set up
 * once per manager. selectBuilding must run before showShopInMap or showShopInContext, which do
 * nothing while currentMap is null. The MapCallback overrides forward to adapter actions such as
 * startRoute, zoomIn, zoomOut, enableZoomButtons, resetView and onSaveInstanceState, while
 * onStart3, onResume3 and onPause3 reach the adapter's lifecycle methods. removeCurrentMap drops
 * every entry whose key ends with the current building id.
 */
package map.zhishi;

import android.content.Context;
import android.os.Bundle;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import java.util.HashMap;
import java.util.Iterator;

import map.MapCallback;
import map.zhishi.geo.GeoFenceChecker;
import map.zhishi.listener.FloorChangeListener;
import map.zhishi.view.MapView_BRTMap;

public class IndoorMapManager implements MapCallback {

    static {
        // Runs once when the class is initialized, before any instance exists; a missing library
        // makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("BRTLocationEngine");
        System.loadLibrary("BRTMapSDK");
    }


    /**
     * Adapters by building key; entries are added only by selectBuilding and removed only by
     * removeCurrentMap.
     */
    private HashMap<String, IndoorMapAdapter> mapsByKey = new HashMap<>();
    private String buildingKey;
    /**
     * Cached adapter for buildingKey; while it is null, getCurrentMap refills it from mapsByKey.
     */
    private IndoorMapAdapter currentMap = null;
    private GeoFenceChecker geofence = new GeoFenceChecker();

    private boolean environmentReady = false;

    public IndoorMapManager() {
        initEnvironment(CoreApp.getAppContext());
    }

    public void initEnvironment(Context context) {
        if (!environmentReady) {
            // The flag is set before initialization, so a second call on the same manager returns
            // at once.
            environmentReady = true;
            BRTMapEnvironment.initMapEnvironment(context);
            // 室内地图服务器地址可由设置 indoormap.serverHost 指定
            String serverHost = System.getProperty("indoormap.serverHost");
            // setMapServerHost is called only when the system property is present and non-empty.
            if (serverHost != null && !serverHost.isEmpty()) {
                BRTMapEnvironment.setMapServerHost(serverHost);
            }
        }
    }

    public IndoorMapAdapter getCurrentMap() {
        if (currentMap == null) {
            currentMap = mapsByKey.get(buildingKey);
        }
        return currentMap;
    }

    /**
     * 选择商场地图，没有则创建
     */
    public void selectBuilding(String buildingKey) {
        // buildingKey always names the building that was selected last, stored or new.
        this.buildingKey = buildingKey;
        if (mapsByKey.containsKey(buildingKey) && mapsByKey.get(buildingKey) != null) { //如果商场已经有地图，则直接显示当前商场地图，而不创建
            currentMap = mapsByKey.get(buildingKey);
            return;
        }
        // A new adapter has no view until showShopInMap or showShopInContext attaches one; a key
        // mapped to null is replaced here as well.
        currentMap = new IndoorMapAdapter();
        mapsByKey.put(buildingKey, currentMap);
    }

    public void showShopInMap(Bundle savedInstanceState, MapView_BRTMap brtmap, ShopDetailEntity shopDetailEntity, int floorIndex, FloorChangeListener floorChangeListener) {
        if (currentMap != null) {
            currentMap.showInMap(savedInstanceState, brtmap, shopDetailEntity, floorIndex, floorChangeListener);
        }
    }

    public void showShopInContext(Bundle savedInstanceState, Context c, ShopDetailEntity shopDetailEntity, int floorIndex, FloorChangeListener floorChangeListener) {
        if (currentMap != null) {
            currentMap.showInContext(savedInstanceState, c, shopDetailEntity, floorIndex, floorChangeListener);
        }
    }

    /**
     * Delegates to the geofence checker with longitude first; a JTS ParseException from it
     * propagates to the caller.
     */
    public boolean isInsideFence(double lng, double lat,String id) throws com.vividsolutions.jts.io.ParseException {
        return geofence.containsPoint(lng,lat,id);
    }

    public String getBuildingId() {
        // Falls back to a fixed building id when no adapter is current.
        return getCurrentMap() != null ? getCurrentMap().getBuildingId() : "07550035";
    }

    @Override
    public void onStart() {
        if (getCurrentMap() != null) {
            getCurrentMap().startRoute();
        }
    }

    @Override
    public void onResume() {
        if (getCurrentMap() != null) {
            getCurrentMap().zoomIn();
        }
    }

    @Override
    public void onPause() {
        if (getCurrentMap() != null) {
            getCurrentMap().zoomOut();
        }
    }

    @Override
    public void onDestroy() {
        if (getCurrentMap() != null) {
            getCurrentMap().enableZoomButtons();
        }
    }

    @Override
    public void onStop() {
        if (getCurrentMap() != null) {
            getCurrentMap().resetView();
        }
    }

    public void refreshByPrefix() {
        // The prefix is the part of buildingKey before the first underscore: for key "A_1" it is
        // "A", so "A_1", "A_2" and also "AB_3" are reset, since startsWith compares characters
        // only. A key of "_" splits into no parts and nothing is reset.
        String[] parts   = buildingKey.split("_");
        if (parts!=null&&parts.length>0){
            for (String key : mapsByKey.keySet()) {  //前缀相同的地图都重置
                if (key.startsWith(parts[0])){
                    IndoorMapAdapter indoorMapAdapter = mapsByKey.get(key);
                    if (indoorMapAdapter!=null){
                        indoorMapAdapter.resetView();
                    }
                }
            }
        }
    }

    public Object getCurrentLocation() {
        return getCurrentMap() != null ? getCurrentMap().getCurrentLocation() : null;
    }


    public void onResume3() {
        if (getCurrentMap() != null) {
            getCurrentMap().onResume();
        }
    }

    public void onPause3() {
        if (getCurrentMap() != null) {
            getCurrentMap().onPause();
        }
    }

    public void onStart3() {
        if (getCurrentMap() != null) {
            getCurrentMap().onStart();
        }
    }

    public void onLowMemory() {
        if (getCurrentMap() != null) {
            getCurrentMap().onLowMemory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getCurrentMap() != null) {
            getCurrentMap().onSaveInstanceState(savedInstanceState);
        }
    }

    public void removeCurrentMap() {
        // Removes every key ending with the current adapter's building id through iterator.remove,
        // so the key set can shrink during the loop without ConcurrentModificationException.
        // currentMap ends null if any key matched and is left unchanged otherwise.
        if (currentMap != null) {
            String buildingId = currentMap.getBuildingId();
            Iterator<String> iterator = mapsByKey.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.endsWith(buildingId)){
                    currentMap = mapsByKey.get(key);
                    iterator.remove();
                    currentMap = null;
                }
            }
        }
    }

    /**
     * Same effect as removeCurrentMap.
     */
    public void release() {
        removeCurrentMap();
    }
}

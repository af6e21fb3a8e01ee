/*
 * Keeps a keyed registry of MapPresenter instances, one per map screen, and forwards calls to
 * whichever one is current. createView, bindMapView and selectView set currentKey and currentView.
 * Most other methods act on currentView and do nothing, or return null, when none is set. Location
 * start and stop go to the LocationService singleton, route work goes through a lazily created
 * NaviManager, and tip searches go through the TipSearcher singleton. release and destroyAll
 * destroy every presenter together with the location service.
 */
package map.gaode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.ixteria.shoppingmall.base.CoreApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import map.MapCallback;

public class MapManager implements MapCallback {

    private HashMap<String, MapPresenter> mapViews = new HashMap<>();
    private NaviManager searchHelper;
    private Context context = CoreApp.getInstance().getApplicationContext();
    /**
     * Fixed reference point for getDistanceToDefault; it differs from the fallback camera target
     * that MapPresenter uses.
     */
    public static final LatLng defaultLocation = new LatLng(22.542778, 114.082965);
    private MapPresenter currentView = null;
    private String searchCity;
    private static final String defaultCity = "深圳";
    private String currentKey;
    private LatLng lastLocation;

    /**
     * An existing key is left untouched and does not become current; only a new key updates
     * currentKey and currentView.
     */
    public void createView(String key, Context context) {
        if (mapViews.get(key) == null) {
            currentKey = key;
            mapViews.put(key, (currentView = new MapPresenter(context)));
        }
    }

    /**
     * An unknown key sets currentView to null but still changes currentKey, so getCurrentView
     * retries the lookup later.
     */
    public MapPresenter selectView(String key) {
        currentKey = key;
        return (currentView = mapViews.get(key));
    }
    public MapPresenter getCurrentView() {
        // Falls back to a lookup by currentKey when currentView was cleared, for example after
        // destroyAll or a selectView with a not-yet-created key.
        if (currentView == null) {
            currentView = mapViews.get(currentKey);
        }
        return currentView;
    }

    public HashMap getMapViews() {
        return mapViews;
    }

    public void release() {
        // Stopping comes before destroyAll because destroyAll destroys the LocationService
        // singleton; stopping afterwards would act on a newly built instance.
        stopLocation();
        destroyAll();
        searchHelper = null;
    }

    public NaviManager getSearchHelper() {
        if (searchHelper == null) {
            searchHelper = new NaviManager(context);
        }
        return searchHelper;
    }

    public void addSearchListener(NaviManager.RouteCallback callback) {
        getSearchHelper().setRouteCallback(callback);
    }

    public void cancelSearch() {
        getSearchHelper().removeRouteOverlay();
    }

    public void startSearch() {
        getSearchHelper().clearRouteCallback();
    }

    public void destroyAll() {
        // iterate over a copy, removeView modifies mapViews
        Iterator iterator = new HashMap<>(mapViews).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            removeView(entry.getKey().toString());
        }
        // After this, a later startLocation goes through getInstance and builds a new service and
        // client.
        LocationService.getInstance().destroy();
        currentView = null;
    }

    public void setLastLocation(LatLng latLng) {
        lastLocation = latLng;
    }

    public LatLng getCurrentLatLng() {
        // Prefers the current presenter's own fix and falls back to lastLocation; the result is
        // null when neither is known.
        LatLng result = null;
        if (mapViews.get(currentKey) != null) {
            result = mapViews.get(currentKey).getCurrentLatLng();
        }
        if (result == null) {
            result = lastLocation;
        }
        return result;
    }

    public float getDistanceToDefault() {
        // Straight-line distance in metres from the current position to defaultLocation, computed
        // by AMapUtils.
        return calculateDistance(getCurrentLatLng(), defaultLocation);
    }


    public void bindMapView(Context context, String key, MapView view) {
        // createView runs first so the key is guaranteed to exist; for a new key it also becomes
        // the current view.
        createView(key, context);
        mapViews.get(key).bindMapView(view);
    }

    public void startLocation() {
        LocationService.getInstance().startLocation();
    }

    public void stopLocation() {
        LocationService.getInstance().stopLocation();
    }

    /**
     * The MapCallback overrides below drive camera and UI actions on the current presenter. The
     * MapView lifecycle itself is forwarded by onStart2, onStop2, onResume2 and onPause2.
     */
    @Override
    public void onStart() {
        if (currentView != null) {
            currentView.moveToCurrentLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes the bundle to the presenter, which hands it to MapView.onSaveInstanceState.
        if (currentView != null) {
            currentView.saveInstanceState(savedInstanceState);
        }
    }


    public void removeView(String key) {
        // The key must exist: for an unknown key view is null and the onDestroy call throws a
        // NullPointerException.
        MapPresenter view = mapViews.get(key);
        mapViews.remove(key);
        view.onDestroy();
    }

    @Override
    public void onResume() {
        if (currentView != null) {
            currentView.zoomIn();
        }
    }

    @Override
    public void onPause() {
        if (currentView != null) {
            currentView.zoomOut();
        }
    }

    @Override
    public void onDestroy() {
        if (currentView != null) {
            currentView.refreshZoomControls();
        }
    }

    @Override
    public void onStop() {
        if (currentView != null) {
            currentView.clearMap();
        }
    }

    public float calculateDistance(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }

    public void setPoiClickListener(ValueCallback listener) {
        if (currentView != null) {
            currentView.setPoiClickListener(listener);
        }
    }

    public com.amap.api.maps.model.Marker addMarker(LatLng latLng, int icon, boolean isFocus) {
        return currentView != null ? currentView.addMarker(latLng, icon, isFocus) : null;
    }

    public void moveToLocation(LatLng latLng) {
        if (currentView != null) {
            currentView.centerOn(latLng);
        }
    }

    public void geocode(String address, com.ixteria.shoppingmall.base.ResultCallback callback) {
        // The address argument is passed to TipSearcher as the id to look up.
        TipSearcher.getInstance().searchPoiById(address, callback);
    }

    public void geocode(String address, DataCallback callback) {
        // getCurrentLatLng must be non-null here, or reading present.latitude throws. The search
        // is centred on that point and scoped to searchCity, or to defaultCity when searchCity is
        // empty.
        final LatLng present = getCurrentLatLng();
        String city = TextUtils.isEmpty(searchCity) ? defaultCity : searchCity;
        TipSearcher.getInstance().searchTips(address, city , new LatLonPoint(present.latitude, present.longitude), callback);
    }

    public void onStart2() {
        if (currentView != null) {
            currentView.onStart();
        }
    }

    public void onStop2() {
        if (currentView != null) {
            currentView.onStop();
        }
    }

    public void onResume2() {
        if (currentView != null) {
            currentView.onResume();
        }
    }

    public void onPause2() {
        if (currentView != null) {
            currentView.onPause();
        }
    }

    public void destroyCurrentView() {
        // The current presenter is destroyed and unregistered, navigation is torn down, and then
        // release stops location, destroys the remaining presenters and the location service, and
        // drops searchHelper.
        if (currentView != null) {
            currentView.onDestroy();
            mapViews.remove(currentKey);
            if (searchHelper != null) {
                searchHelper.destroyNavi();
            }
            release();
        }
    }
}

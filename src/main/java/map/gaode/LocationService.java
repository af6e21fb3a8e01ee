/*
 * Wraps one AMap location client that reports continuous high-accuracy fixes and passes each
 * result on to registered callbacks. getInstance lazily builds the single instance, whose
 * constructor creates the client and registers itself as the client's listener. startLocation and
 * stopLocation toggle the client, guarded by the started flag. Each successful fix is copied into
 * one reused LocationEntity before being passed on, while a null or failed fix is passed on as
 * null. destroy tears down the client and clears the static instance, so the next getInstance call
 * builds a fresh service.
 */
package map.gaode;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixteria.shoppingmall.base.CoreApp;

import java.util.ArrayList;
import java.util.List;

import map.MapCallback.LocationCallback;
import map.entity.LocationEntity;

public class LocationService implements AMapLocationListener {

    private Context context = CoreApp.getAppContext();
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private boolean started = false;
    private List<LocationCallback> listeners = new ArrayList<>();
    public static LocationService instance;
    /**
     * Reused across fixes, so every callback receives this same object and its fields are
     * overwritten on the next fix.
     */
    private LocationEntity lastEntity;

    /**
     * The outer check keeps later calls from taking the class lock at all. The inner check, done
     * under the lock, ensures that concurrent first calls construct only one service.
     */
    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    private LocationService() {
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            // 未同意隐私政策时定位客户端无法创建，定位不可用
            e.printStackTrace();
            // Returning early leaves locationClient null, which turns startLocation and destroy
            // into no-ops for this instance.
            return;
        }
        clientOption = createLocationOption();
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(clientOption);
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(30000);
        // Fixes arrive every 1000 ms and keep coming because setOnceLocation(false) is set;
        // network requests time out after 30000 ms.
        locationOption.setInterval(1000);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        // setLocationProtocol is a static setter called on the class, so it is not tied to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(true);
        return locationOption;
    }

    /**
     * The started flag keeps repeated calls from restarting the client, and nothing happens if the
     * client could not be created.
     */
    public void startLocation() {
        if (!started && locationClient != null) {
            locationClient.startLocation();
            started = true;
        }
    }

    public void stopLocation() {
        // started is only true while a client exists, because startLocation sets it only when
        // there is a client and destroy resets it. So locationClient is non-null here.
        if (started) {
            locationClient.stopLocation();
            started = false;
        }
    }

    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
            started = false;
            // Clearing the static instance makes the next getInstance build a new service with a
            // new client; any reference still held to this object keeps a null client.
            instance = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 updates lastEntity. A null location or any other code notifies
        // callbacks with null, so every callback must handle null.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                if (lastEntity == null) {
                    lastEntity = new LocationEntity();
                }
                lastEntity.setAddress(aMapLocation.getAddress());
                lastEntity.setCity(aMapLocation.getCity());
                lastEntity.setCountry(aMapLocation.getCountry());
                lastEntity.setLat(aMapLocation.getLatitude());
                lastEntity.setLng(aMapLocation.getLongitude());
                lastEntity.setLocation_type(aMapLocation.getLocationType());
                notifyListeners(lastEntity);
            }else {
                notifyListeners(null);
            }
        } else {
            notifyListeners(null);
        }
    }

    public void addListener(LocationCallback callback) {
        // There is no duplicate check, so adding the same callback twice makes it run twice per
        // fix.
        listeners.add(callback);
    }

    public void removeListener(LocationCallback callback) {
        listeners.remove(callback);
    }

    public void notifyListeners(LocationEntity entity) {
        // size() is read on each pass, so a callback added during notification is also called in
        // the same round.
        for (int index = 0; index < listeners.size(); index++) {
            listeners.get(index).onLocationChanged(entity);
        }
    }
}

/*
 * Caches map-page REST data in static fields and sends device, location and event reports. Every
 * request is registered with one shared RequestManager, which getApiService creates lazily and
 * cancelRequests discards. Results arrive asynchronously. loadCars fills cars, syncPois fills
 * poiList and the database, and fetchShopZones fills shopZonesCache, so getters return null or
 * older data until a request completes. POIs fall back to database rows when the network gives
 * none. All state is static and shared by every caller; getPois is the only synchronized method.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.repository.CarRepository;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.ShopZoneEntity;
import com.ixteria.shoppingmall.main.impl.NavModelImpl;
import com.ixteria.shoppingmall.navigation.entity.PoiSearch;
import com.ixteria.shoppingmall.navigation.entity.PoiSearchItem;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.network.rx.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 地图页面相关的Rest API 接口数据缓存管理器
 */
public class MapDataCache {
    /**
     * Null until the first getApiService call, and again after cancelRequests.
     */
    private static RequestManager apiService;
    private static NavModelImpl mainApiService = null;

    /**
     * Written only by the loadCars success callback.
     */
    private static List<CarsBean> cars;
    /**
     * One list with no building key: once it is non-null, getPois returns it whatever buildingId
     * is passed.
     */
    private static List<PoiSearchItem> poiList;
    /**
     * Zones per buildingId; only non-empty responses are stored.
     */
    private static Map<String,  List<ShopZoneEntity>> shopZonesCache = new HashMap<>();
    public static Map<String, List<MapActivityBean>> activityCache = new HashMap<>();

    public static RequestManager getApiService() {
        if (apiService == null) {
            apiService = new RequestManager();
        }
        return apiService;
    }

    // the field is never assigned, so a new instance is returned on each call
    private static NavModelImpl getMainApiService() {
        return mainApiService == null ? new NavModelImpl() : mainApiService;
    }

    static boolean loaded = false;
    /**
     * Gets the manager through getApiService(), which creates it when it does not exist yet.
     */
    public static void loadCars() {
        CarRepository carRepository = new CarRepository();
        BaseSubscriber baseSubscriber = new BaseSubscriber<List<CarsBean>>() {
            @Override
            public void onSuccess(List<CarsBean> response) {
                // A success replaces the list with the response as given, which may be null; a
                // failure leaves the previous value.
                cars = response;

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        // Registering the subscription lets cancelRequests unsubscribe it later.
        getApiService().addSubscription(carRepository.getCarList().subscribe(baseSubscriber));
    }

    public static void placeholder(String mall, String building, String floor) {
    }

    public static void reportDevice (String mKey) {
        // Sends the platform "android", the app version name and mKey through getNearbyData; the
        // response and any failure are ignored.
        String versionName = PackageUtils.getVersionName(CoreApp.getAppContext());

        getApiService().addSubscription(
                getMainApiService().getNearbyData("android", versionName, mKey)
                        .subscribe(new BaseSubscriber<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                            }
                            @Override
                            public void onFailure(int code, String msg) {

                            }

                            @Override
                            public void onFinish() {
                            }

                        }));
    }

    public static void loadAdverts() {
        getApiService().addSubscription(getMainApiService().getAdverts()
                        .subscribe(new BaseSubscriber<AdvertEntity>() {
            @Override
            public void onSuccess(AdvertEntity advertEntity) {
                // A null response deletes the stored advert, so the database follows the latest
                // server answer; a failure keeps the stored one.
                if (advertEntity != null) {
                    DbUtils.saveAdvert(advertEntity);
                } else {
                    DbUtils.deleteAdverts();
                }
            }

            @Override
            public void onFailure(int code, String msg) { }

            @Override
            public void onFinish() { }

        }));
    }

    public static void reportLocation (String mKey, BRTLocalPoint location) {
        // Sends the building key with the point's floor, plus x as xlng and y as ylat, through
        // getParkingData; the response is ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("buildingId", mKey);
        map.put("floor", location.getFloor());
        map.put("xlng", location.getX());
        map.put("ylat", location.getY());

        getApiService().addSubscription(getMainApiService().getParkingData(map)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object response) { }

                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onFinish() { }

                }));
    }

    /**
     * 统计事件 (event ids such as "154" app open), sent with the same report request as the
     * location. The response is ignored.
     */
    public static void reportEvent(String eventId, String detailId, String channelId) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", eventId);
        map.put("detailId", detailId);
        map.put("channelId", channelId);
        // Only onSuccess is overridden, so failure and finish take BaseSubscriber's own behaviour.
        getApiService().addSubscription(getMainApiService().getParkingData(map)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object response) { }
                }));
    }

    public static synchronized List<PoiSearchItem> getPois(String buildingId) {
        // The database is read only while poiList is null; an empty list counts as loaded and is
        // returned as it is.
        if (poiList == null) {
            loadPoisFromDb(buildingId);
        }
        return poiList;
    }

    public static void syncPois(String buildingId, Context context) {
        String version_key = buildingId + "_version";
        // The version saved by the last successful sync is sent along, with "" as the default when
        // none is stored. The reply's variableTime becomes the next one saved.
        String version = (String) SpUtils.get(context, version_key, "");
        getApiService().addSubscription(getMainApiService().getPoiSearch(buildingId, 0, 10000, version)
                .subscribe(new BaseSubscriber<PoiSearch>() {
                    @Override
                    public void onSuccess(PoiSearch response) {
                        if (response != null) {
                            // The version is saved even when the page info or its list is missing.
                            SpUtils.put(context, version_key, response.getVariableTime());
                            if (response.getPageInfo() != null) {
                                // The same item objects stay in memory and are also tagged with
                                // buildingId by DbUtils.savePois on its background thread.
                                poiList = response.getPageInfo().getList();
                                if (poiList != null) {
                                    DbUtils.savePois(poiList, buildingId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onFinish() {
                        // If no POIs arrived by the time the request finishes, the building's
                        // database rows are used instead.
                        if (poiList == null || poiList.size() == 0) {
                            loadPoisFromDb(buildingId);
                        }
                    }

                }));
    }

    private static void loadPoisFromDb(String buildingId) {
        poiList = DbUtils.findPois(buildingId);
    }

    public static void  cancelRequests() {
        // Does nothing if apiService was never created. An unsubscribed manager drops every later
        // request, so the next request after this one gets a new manager.
        if (apiService != null) {
            apiService.unsubscribeAll();
            apiService = null;
        }
    }

    public static List<ShopZoneEntity> getShopZones (String buildingId) {
        // On a cache hit this returns the stored zones. On a miss it returns null and starts a
        // fetch, so the caller must ask again later; each miss before a response arrives starts
        // another request.
        List<ShopZoneEntity> zones = null;
        if (shopZonesCache.get(buildingId) != null) {
            zones = shopZonesCache.get(buildingId);
        } else {
            fetchShopZones(buildingId);
        }
        return zones;
    }

    public static void  fetchShopZones (final String buildingId) {
        getApiService().addSubscription(getMainApiService().getShopZones(buildingId)
                .subscribe(new BaseSubscriber<List<ShopZoneEntity>>() {
            @Override
            public void onSuccess(List<ShopZoneEntity> response) {
                if (response != null && response.size() > 0) {
                    for (ShopZoneEntity entity : response) {
                        if (!TextUtils.isEmpty(entity.getLatLng())) {
                            // latLng is read as "lat,lng;lat,lng;…". Example:
                            // "30.1,120.2;30.3,120.4" gives "POLYGON((30.1 120.2,30.3 120.4,30.1
                            // 120.2))". A segment without exactly two parts leaves a null slot in
                            // latLngs and is left out of the geometry.
                            String[] latStrs = entity.getLatLng().split(";");
                            LatLng[] latLngs = new LatLng[latStrs.length];

                            StringBuffer buffer = new StringBuffer();
                            buffer.append("POLYGON((");
                            LatLng beginLatLng = null;
                            for (int i = 0; i < latStrs.length; i++) {
                                String[] latValues = latStrs[i].split(",");
                                if (latValues != null && latValues.length == 2 && i < latLngs.length) {
                                    LatLng latLng = new LatLng(Double.parseDouble(latValues[0]), Double.parseDouble(latValues[1]));
                                    latLngs[i] = latLng;
                                    buffer.append(latLng.latitude + " ");
                                    buffer.append(latLng.longitude + ",");
                                    if (beginLatLng == null) {
                                        beginLatLng = latLng;
                                    }
                                }
                            }
                            // close the polygon with its first point
                            if (beginLatLng != null) {
                                buffer.append(beginLatLng.latitude + " ");
                                buffer.append(beginLatLng.longitude);
                            }
                            buffer.append("))");
                            entity.setGeometry(buffer.toString());
                            entity.setLatLngs(latLngs);

                        }
                    }
                    // The whole response is cached, including entities with an empty latLng that
                    // received no geometry.
                    shopZonesCache.put(buildingId, response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onFinish() {

            }

        }));
    }
}

/*
 * Turns map search suggestions and reverse-geocoding results into the app's own Tip objects, and
 * formats distances and durations for display. searchTips runs convertTips on an io thread and
 * passes the list to its callback on the main thread. convertTips fills each Tip with its distance
 * from a reference point, sorts the tips nearest first, and moves a tip matching the current
 * indoor map's shop name to the front. reverseGeocode lazily creates one shared GeocodeSearch,
 * gives it a new listener on each call, and builds a single Tip from the result on a background
 * thread. The remaining helpers turn Tips into navigation coordinates.
 */
package map.gaode.navigation;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import map.entity.Tip;
import map.gaode.MapManager;
import map.zhishi.IndoorMapAdapter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressHelper {
    public interface TipCallback {
        public void onResult(Tip tip);
    }

    private static float distance = 0;
    /**
     * Created on the first reverseGeocode call with that call's context and reused by later calls;
     * each call sets a fresh listener on it before querying.
     */
    private static GeocodeSearch geocodeSearch;

    public static void searchTips(final List<com.amap.api.services.help.Tip> tips, final LatLonPoint point, final ResultCallback<List<Tip>> callback) {
        Observable.create(new Observable.OnSubscribe<List<Tip>>() {
            @Override
            public void call(Subscriber<? super List<Tip>> subscriber) {
                // convertTips returns null for a null or empty list, so onSuccess can receive
                // null. If it throws, onError does nothing and the callback is never called.
                subscriber.onNext(convertTips(tips, point));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onNext(List<Tip> tips) {
                        if (callback != null)
                            callback.onSuccess(tips);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * Only suggestions with a point become Tips, so the result can be shorter than the input or
     * even empty. A distance is set only when both the reference point and the map provider exist
     * and the computed distance is positive.
     */
    public static List<Tip> convertTips(List<com.amap.api.services.help.Tip> tips, LatLonPoint point) {
        if (tips == null || tips.size() == 0)
            return null;
        MapManager mapManager = CoreApp.getInstance().getMapHelper().getGaodeProvider();
        ArrayList<Tip> tipList = new ArrayList<Tip>();
        Tip indoorTip = null;
        for (int i = 0; i < tips.size(); i++) {
            if (tips.get(i).getPoint() != null) {
                Tip tip = new Tip();
                tip.setAdcode(tips.get(i).getAdcode());
                tip.setAddrName(tips.get(i).getName());
                tip.setPoiID(tips.get(i).getPoiID());
                // The district and the address are joined with no separator between them.
                tip.setAddrDetail(tips.get(i).getDistrict() + tips.get(i).getAddress());
                tip.setLat(tips.get(i).getPoint().getLatitude());
                tip.setLng(tips.get(i).getPoint().getLongitude());
                if (point != null && mapManager != null) {
                    float distance = mapManager.calculateDistance(new LatLng(point.getLatitude(), point.getLongitude()), new LatLng(tips.get(i).getPoint().getLatitude(), tips.get(i).getPoint().getLongitude()));
                    if (distance > 0)
                        tip.setDistance(distance);
                }
                // The current indoor map is looked up again for every tip. If several tips match
                // its shop name, each one replaces the one before, so only the last match is
                // returned.
                IndoorMapAdapter adapter = CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap();
                if (adapter != null && tip.getAddrName().equals(adapter.getShopName())) {
                    indoorTip = tip;
                } else {
                    tipList.add(tip);
                }
            }
        }

        // Sorts nearest first. Collections.sort is stable, so tips at the same distance keep
        // their input order.
        Collections.sort(tipList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByDistance((Tip) o1, (Tip) o2);
            }

            // Orders tips by ascending distance: a tip at 80 is compared with one at 120.5, the
            // result is negative, and so the 80 tip comes first.
            public int compareByDistance(Tip a, Tip b) {
                return Double.compare(a.getDistance(), b.getDistance());
            }
        });

        // The indoor match goes at index 0, ahead of the sorted tips.
        if (indoorTip != null) {
            ArrayList<Tip> list = new ArrayList<>();
            list.add(indoorTip);
            if (tipList.size() != 0) {
                list.addAll(tipList);
            }
            return list;
        } else
            return tipList;
    }

    /**
     * 响应逆地理编码
     */
    public static void reverseGeocode(LatLonPoint point, Context context, final TipCallback callback) {
        // If the search object cannot be created, the callback gets null and no query is sent.
        if (geocodeSearch == null) {
            try {
                geocodeSearch = new GeocodeSearch(context);
            } catch (AMapException e) {
                if (callback != null)
                    callback.onResult(null);
                return;
            }
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
                // Any non-success code reports null to the callback.
                if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                    Observable.create(new Observable.OnSubscribe<Tip>() {
                        @Override
                        public void call(Subscriber<? super Tip> subscriber) {
                            // Builds the address in this order: province, city (skipped when it
                            // equals the province), district, township, then the first road's
                            // name.
                            RegeocodeAddress regeoAddress = result.getRegeocodeAddress();
                            StringBuffer sb = new StringBuffer();
                            String province = regeoAddress.getProvince();
                            String city = regeoAddress.getCity();
                            String district = regeoAddress.getDistrict();
                            String township = regeoAddress.getTownship();
                            List<RegeocodeRoad> roads = regeoAddress.getRoads();
                            String road;
                            if (roads != null && roads.size() > 0) {
                                road = roads.get(0) != null ? roads.get(0).getName() : null;
                            } else {
                                road = null;
                            }
                            StreetNumber streetNumber = regeoAddress.getStreetNumber();
                            String streetNumberStr = streetNumber != null ? streetNumber.getNumber() : null;
                            String building = regeoAddress.getBuilding();
                            if (province != null)
                                sb.append(province);
                            if (city != null)
                                if (!city.equals(province))
                                    sb.append(city);
                            if (district != null)
                                sb.append(district);
                            if (township != null)
                                sb.append(township);
                            if (road != null)
                                sb.append(road);
                            // This is the prefix without the street number or building. It goes in
                            // front of the chosen POI's snippet.
                            String preNumber = sb.toString();
                            if (streetNumberStr != null)
                                sb.append(streetNumberStr);
                            // The building, followed by the word for "nearby", is added only when
                            // neither a road nor a street number was found, and only if it differs
                            // from the district.
                            if (road == null && streetNumberStr == null && building != null) {
                                if (!district.equals(building))
                                    sb.append(building + "附近");
                            }

                            List<PoiItem> pois = regeoAddress.getPois();
                            // Takes the middle POI at index size/2: five POIs give index 2, and
                            // four POIs also give index 2. Without POIs, the assembled address is
                            // used as both name and detail, with coordinates 0,0. toNaviLatLng
                            // later treats such a tip as having no location.
                            if (pois != null && pois.size() > 0) {
                                subscriber.onNext(new Tip(pois.get(pois.size() / 2).getTitle(), preNumber + pois.get(pois.size() / 2).getSnippet(),
                                        pois.get(pois.size() / 2).getLatLonPoint().getLatitude(), pois.get(pois.size() / 2).getLatLonPoint().getLongitude()));
                            } else
                                subscriber.onNext(new Tip(sb.toString(), sb.toString(), 0, 0));
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Tip>() {
                                @Override
                                public void onNext(Tip tip) {
                                    if (callback != null)
                                        callback.onResult(tip);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // An exception while assembling the address is reported to the
                                    // callback as null.
                                    if (callback != null)
                                        callback.onResult(null);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                } else if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(point, 50, GeocodeSearch.AMAP);
        // Returns at once. The result arrives later in the listener set above.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Metres below 1000, kilometres from 1000 up, with one decimal place and no forced leading
     * zero. For example, 1530 gives "1.5km", 850 gives "850.0m" and 0.4 gives ".4m". The unit is
     * chosen before rounding, so 999.96 gives "1000.0m".
     */
    public static String formatDistance(float distance) {
        DecimalFormat df = new DecimalFormat("#.0");
        return distance >= 1000 ? df.format(distance / 1000) + "km" : df.format(distance) + "m";
    }

    /**
     * The duration is in seconds. 3725 gives 1 hour (3725/3600) and 2 minutes (125/60); the 5
     * leftover seconds are dropped. 3630 gives only "1小时" because 30 seconds is under a minute,
     * 125 gives "2分钟", and 45 gives "45秒".
     */
    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        if (duration >= 3600) {
            sb.append(duration / 3600);
            sb.append("小时");
            if (duration % 3600 >= 60) {
                sb.append(duration % 3600 / 60);
                sb.append("分钟");
            }
        } else if (duration >= 60) {
            sb.append(duration / 60);
            sb.append("分钟");
        } else {
            sb.append(duration);
            sb.append("秒");
        }
        return sb.toString();
    }

    public static NaviLatLng toNaviLatLng(Tip tip) {
        // A latitude of exactly 0 counts as no location. Only the latitude is checked.
        if (tip != null && tip.getLat() != 0)
            return new NaviLatLng(tip.getLat(), tip.getLng());
        else
            return null;
    }

    /**
     * Returns null for a null or empty list. Tips without a location are skipped, so the result
     * may be shorter than the input or empty.
     */
    public static List<NaviLatLng> toNaviLatLngs(List<Tip> tips) {
        if (tips == null || tips.size() == 0)
            return null;
        ArrayList<NaviLatLng> list = new ArrayList<>();
        for (int i = 0; i < tips.size(); i++) {
            NaviLatLng naviLatLng = toNaviLatLng(tips.get(i));
            if (naviLatLng != null)
                list.add(naviLatLng);
        }
        return list;
    }

}

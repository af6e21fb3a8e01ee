/*
 * Backs indoor search by keeping search history in the local database, posting saved addresses and
 * keyword searches to the mall API, and reverse geocoding the current position. It also builds
 * result lists that combine indoor-map POIs with outdoor geocoding. On the indoor keyword path,
 * local items are filtered by keyword into ids, and fetchPoisByIds merges a name search with an id
 * query on the current indoor map. sortByDistance then turns the entities into tips ordered by
 * distance from the current indoor location, and results from getGaodeProvider().geocode are
 * appended last. Conversions run on the io scheduler and are handed over on the Android main
 * thread, while recordHistory uses its own thread.
 */
package com.ixteria.shoppingmall.navigation.repository;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.PoiSearchItem;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.ixteria.shoppingmall.utils.CoordinateUtils;
import com.ixteria.shoppingmall.utils.DbUtils;
import com.ixteria.shoppingmall.utils.GeoPoint;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.Tip;
import map.gaode.MapManager;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.geo.PoiSqlTemplates;

import netty.packet.TeamInfoPack;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class SearchRepository implements NavigationContract.IndoorSearchModel {

    /**
     * 读取搜索条目
     */
    @Override
    public List<Tip> loadTips(int poiType, String searchType) {
        // Reads directly from DbUtils on the calling thread with no caching.
        return DbUtils.findTips(poiType, searchType);
    }

    /**
     * 清除历史内容
     */
    @Override
    public void saveTips(int type, String searchType) {
        // Deletes the stored tips that match the type and search type; no tip is written here.
        DbUtils.deleteTips(type, searchType);
    }

    /**
     * 保存搜索条目
     */
    @Override
    public void recordHistory(final Tip tip, final List<Tip> tips, final String dataName, final IndoorSearchFragment.ActionCallback<Tip> callback) {
        // Runs on a new plain thread, so callback.onAction is invoked from that background thread,
        // not from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A tip counts as already recorded when any tip in the list has an equal POI id. A
                // null list treats every tip as new.
                boolean exists = false;
                if (tips != null) {
                    for (int i = 0; i < tips.size(); i++) {
                        if (tips.get(i).getPoiID().equals(tip.getPoiID())) {
                            exists = true;
                            break;
                        }
                    }
                }
                // Action code 1 means the existing record had its save time refreshed; code 0
                // means a new record was written.
                if (exists) {
                    DbUtils.updateTipSaveTime(tip, 1, dataName);
                    callback.onAction(tip, 1);
                } else {
                    DbUtils.saveTip(tip, dataName);
                    callback.onAction(tip, 0);
                }
            }
        }).start();
    }

    @Override
    public Observable<BaseBean> submitTip(Tip tip, int addrType) {
        // Sends the body from buildTipParams, with addrType stored under the type key.
        return RetrofitFactory.create(MallApi.class).saveUserAddress(buildTipParams(tip, addrType))
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    /**
     * Builds the save-address body: name, detail and lat/lng come from the tip, plus the given
     * address type.
     */
    public Map<String, Object> buildTipParams(Tip tip, int addrType) {
        Map<String, Object> body = new HashMap<>();
        body.put("addrName", tip.getAddrName());
        body.put("type", addrType);
        body.put("addrDetail", tip.getAddrDetail());
        body.put("lat", tip.getLat());
        body.put("lng", tip.getLng());
        return body;
    }

    /**
     * 获取当前定位点详情
     */
    @Override
    public void resolveCurrentAddress(final LatLng latLng, final ResultCallback callback) {
        // A zero latitude or longitude counts as having no fix. Both must be non-zero before
        // reverse geocoding; otherwise onFailure gets the fixed message.
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);

            AddressHelper.reverseGeocode(point, CoreApp.getAppContext(), new AddressHelper.TipCallback() {
                @Override
                public void onResult(Tip tip) {
                    // The geocoded address name is replaced with a fixed label, while the
                    // coordinates and other fields from reverse geocoding are kept.
                    tip.setAddrName("我的位置");
                    callback.onSuccess(tip);
                }
            });
        } else {
            // The failure message is fixed text. Callers get no reverse geocoding attempt for a
            // null or zero position.
            callback.onFailure("没有获取到当前位置信息.");
        }
    }

    @Override
    public void searchIndoorPois(String poiId, ResultCallback<List<Tip>> callback, String searchName) {
        // KEYWORD is the poiId argument and is matched against item names, while searchName
        // decides which local items CoreApp returns.
        final String KEYWORD = poiId;
        final ResultCallback<List<Tip>> CALLBACK = callback;
        // The switcher is read once here and reused by every later stage of this search.
        final MapSwitcher switcher = CoreApp.getInstance().getMapHelper();
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                List<PoiSearchItem> allIndoorPois = CoreApp.getInstance()
                        .searchPoi(searchName);
                List<String> poiidIds = new ArrayList<>();
                // Keeps the id of each item whose non-empty search name contains the keyword. The
                // match is case-sensitive, so keyword A1 matches Gate A1 but not a1.
                for (int i = 0; i < allIndoorPois.size(); i++) {
                    if (!TextUtils.isEmpty(allIndoorPois.get(i).getSearchName()) &&
                            allIndoorPois.get(i).getSearchName().contains(KEYWORD))
                        poiidIds.add(allIndoorPois.get(i).getPoiId());
                }
                // keeps the id list non-empty so the id query always runs
                poiidIds.add("ss");
                subscriber.onNext(poiidIds);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onNext(List<String> indoorPoiIds) {
                        // Three asynchronous stages follow. First, indoor entities are gathered by
                        // name and by id; next, they are converted to tips sorted by distance;
                        // last, the keyword is geocoded and those results are appended after the
                        // sorted indoor tips.
                        fetchPoisByIds(indoorPoiIds, new MapCallback.DataCallback<BRTPoiEntity>() {
                            @Override
                            public void onResult(List<BRTPoiEntity> data) {
                                sortByDistance(data, new ResultCallback<List<Tip>>() {
                                    @Override
                                    public void onSuccess(final List<Tip> poiList) {
                                        MapManager manager = switcher.getGaodeProvider();
                                        manager.geocode(KEYWORD.toString(), new MapCallback.DataCallback<Tip>() {
                                            @Override
                                            public void onResult(List<Tip> data) {
                                                if (data != null) {
                                                    // Geocoded tips go after the indoor tips, and a null
                                                    // geocode result delivers the indoor tips alone.
                                                    poiList.addAll(data);
                                                }
                                                CALLBACK.onSuccess(poiList);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                });
                            }
                        }, KEYWORD, switcher);
                    }
                });
    }

    /**
     * Orders the remote search results, converts them to tips, then appends geocoding results for
     * KEYWORD before calling CALLBACK.
     */
    public void mergeSearchResults(final String KEYWORD, final List<SearchPoiEntity> searchRemotePois, final ResultCallback<List<Tip>> CALLBACK) {
        final MapSwitcher switcher = CoreApp.getInstance().getMapHelper();
        Observable.create(new Observable.OnSubscribe<List<Tip>>() {
            @Override
            public void call(Subscriber<? super List<Tip>> subscriber) {
                List<Tip> tips = new ArrayList<>();
                // Sorting is skipped for zero or one entry. Otherwise the caller's list is sorted
                // in place, so the caller also sees the new order.
                if (searchRemotePois.size() > 1) {
                    Collections.sort(searchRemotePois, new Comparator() {
                        @Override
                        public int compare(Object lOb, Object rOb) {
                            return compareEntities((SearchPoiEntity) lOb, (SearchPoiEntity) rOb);
                        }

                        public int compareEntities(SearchPoiEntity lOb, SearchPoiEntity rOb) {
                            // When both customer values are zero, tips are ordered by floor number
                            // ascending. Otherwise they are ordered by customer value ascending: 0
                            // against 5 is negative, so the zero entry comes first.
                            if (lOb.getCustomerValue() == 0 && rOb.getCustomerValue() == 0) {
                                return lOb.getFloorNum() - rOb.getFloorNum();
                            } else {
                                return Double.compare(lOb.getCustomerValue(), rOb.getCustomerValue());
                            }

                        }
                    });
                }
                // Conversion keeps the sorted order, so the remote tips stay ahead of the geocoded
                // tips appended later.
                for (int i = 0; i < searchRemotePois.size(); i++) {
                    tips.add(MallUtils.tipFromSearchPoi(searchRemotePois.get(i)));
                }
                subscriber.onNext(tips);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onNext(final List<Tip> tips) {
                        MapManager manager = switcher.getGaodeProvider();
                        manager.geocode(KEYWORD, new MapCallback.DataCallback<Tip>() {
                            @Override
                            public void onResult(List<Tip> data) {
                                // A null geocode result still delivers the converted remote tips
                                // alone.
                                if (data != null) {
                                    tips.addAll(data);
                                }
                                CALLBACK.onSuccess(tips);
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<SearchPoiResultEntity> searchPoi(Map<String, Object> params) {
        // The parameter map is passed to the API as given.
        return RetrofitFactory.create(MallApi.class)
                .searchPois(params)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public void buildPoiPoint(final Tip tip, final ResultCallback<TeamInfoPack> callback) {
        Observable.create(new Observable.OnSubscribe<TeamInfoPack>() {
            @Override
            public void call(Subscriber<? super TeamInfoPack> subscriber) {
                TeamInfoPack point = new TeamInfoPack();
                // Coordinates are scaled by 1,000,000 and truncated to int, so 31.2345678 becomes
                // 31234567. In every branch the variable named longitude holds the scaled latitude
                // and goes to firstId, and latitude holds the scaled longitude and goes to
                // secondId.
                int longitude = 0;
                int latitude = 0;
                // Outdoor tips are converted from GCJ-02 to WGS-84 before scaling.
                if (tip.getMap_type() == 1) {//室外
                    GeoPoint pt = CoordinateUtils.gcj02ToWgs84(tip.getLat(), tip.getLng());
                    longitude = (int) (pt.getLatitude() * 1000000);
                    latitude = (int) (pt.getLongitude() * 1000000);
                } else {
                    // Indoor tips with coordType 1 go through BRTConvert.toLatLng first; other
                    // indoor tips are scaled from their stored lat/lng.
                    if (tip.getCoordType() == 1) {
                        com.mapbox.mapboxsdk.geometry.LatLng ltn = BRTConvert.toLatLng(tip.getLat(), tip.getLng());
                        longitude = (int) (ltn.getLatitude() * 1000000);
                        latitude = (int) (ltn.getLongitude() * 1000000);
                    } else {
                        longitude = (int) (tip.getLat() * 1000000);
                        latitude = (int) (tip.getLng() * 1000000);
                    }
                }
                point.setFirstId(longitude);
                point.setSecondId(latitude);
                // The POI id becomes the title, whether the tip is indoor or outdoor.
                point.setTitle(tip.getPoiID());
                // Flag 0 marks an outdoor tip. Flag 1 marks an indoor tip, with the floor number
                // as remark text. Any other map type leaves flag and remark unset.
                if (tip.getMap_type() == 1) {
                    point.setFlag((byte) 0);
                } else if (tip.getMap_type() == 0) {
                    point.setFlag((byte) 1);//室内
                    point.setRemark("" + tip.getFloorNumber());
                }
                subscriber.onNext(point);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeamInfoPack>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TeamInfoPack infoPack) {
                        callback.onSuccess(infoPack);
                    }
                });

    }

    @Override
    public void toSearchPois(final List<SearchPoiEntity> searchPois, final ResultCallback<List<SearchPoi>> callback) {
        Observable.create(new Observable.OnSubscribe<List<SearchPoi>>() {
            @Override
            public void call(Subscriber<? super List<SearchPoi>> subscriber) {
                // Maps each remote entity one to one, keeping its order, and delivers the list on
                // the main thread.
                List<SearchPoi> pois = new ArrayList<SearchPoi>();
                for (int i = 0; i < searchPois.size(); i++) {
                    pois.add(MallUtils.toSearchPoi(searchPois.get(i)));
                }
                subscriber.onNext(pois);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchPoi>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onNext(List<SearchPoi> pois) {
                        callback.onSuccess(pois);
                    }
                });
    }

    /**
     * Looks up the current indoor map on every call instead of holding a reference.
     */
    private IndoorMapAdapter getIndoorMap() {
        return CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap();
    }

    private void fetchPoisByIds(final List<String> indoorPoiIds, final MapCallback.DataCallback<BRTPoiEntity> CALLBACK, final String KEYWORD, final MapSwitcher switcher) {
        // A null or empty id list falls back to a single name search, with two specific keywords
        // swapped for one alternate keyword. From searchIndoorPois the appended placeholder keeps
        // the list non-empty, so that path always takes the merged search below.
        if (indoorPoiIds == null || indoorPoiIds.size() == 0) {
            String keyword = KEYWORD;
            if (!TextUtils.isEmpty(KEYWORD) && (KEYWORD.equals("厕所") || KEYWORD.equals("厕")))
                keyword = "洗手间";
            switcher.getZhishiProvider()
                    .getCurrentMap().searchPoiByName(keyword, new MapCallback.DataCallback<BRTPoiEntity>() {
                @Override
                public void onResult(List<BRTPoiEntity> data) {
                    CALLBACK.onResult(data);
                }
            });
            return;
        }
        switcher.getZhishiProvider()
                .getCurrentMap().searchPoiByName(KEYWORD, new MapCallback.DataCallback<BRTPoiEntity>() {
            @Override
            public void onResult(List<BRTPoiEntity> poiList_1) {
                // Name-search hits go first. poiList collects the results of both queries so the
                // id query can skip entities that are already present.
                final List<BRTPoiEntity> poiList = new ArrayList<>();
                if (poiList_1 != null && poiList_1.size() > 0) {
                    poiList.addAll(poiList_1);
                }
                // Each id is quoted and escaped by sqlEscapeString, then joined with commas. For
                // ids 12 and ss the text becomes '12','ss' once the trailing comma is cut. That
                // text replaces the parameter placeholder in the id query template.
                StringBuffer xb = new StringBuffer();
                for (int i = 0; i < indoorPoiIds.size(); i++) {
                    xb.append(DatabaseUtils.sqlEscapeString(String.valueOf(indoorPoiIds.get(i))));
                    xb.append(",");
                }
                String str = xb.substring(0, xb.toString().length() - 1);
                String sql = PoiSqlTemplates.SQL_BY_IDS.replace("parameter", str);
                switcher.getZhishiProvider()
                        .getCurrentMap().searchPoi(sql, new MapCallback.DataCallback<BRTPoiEntity>() {
                    @Override
                    public void onResult(List<BRTPoiEntity> poiList_2) {
                        if (poiList_2 != null && poiList_2.size() > 0) {
                            for (int i2 = 0; i2 < poiList_2.size(); i2++) {
                                // Duplicates are detected with List.contains, which depends on
                                // BRTPoiEntity.equals. Entities already found by name are not
                                // added twice.
                                if (poiList.contains(poiList_2.get(i2))) {
                                    continue;
                                }
                                poiList.add(poiList_2.get(i2));
                            }
                        }
                        // Called with the merged list even when both queries found nothing, giving
                        // an empty list.
                        CALLBACK.onResult(poiList);
                    }
                });
            }
        });
    }

    /**
     * Converts each entity to a tip, sets its distance from the current indoor location, and sorts
     * ascending by distance on the io scheduler.
     */
    private void sortByDistance(final List<BRTPoiEntity> poiList, final ResultCallback<List<Tip>> CALLBACK) {
        Observable.create(new Observable.OnSubscribe<List<Tip>>() {
            @Override
            public void call(Subscriber<? super List<Tip>> subscriber) {
                //当前位置
                IndoorMapAdapter adapter = getIndoorMap();
                BRTLocalPoint point = adapter.getCurrentLocation();
                MapManager trackingHelper = CoreApp.getInstance().getMapHelper().getGaodeProvider();
                // Fallback distance for when there is no indoor location: getDistanceToDefault
                // when the provider has a current position, otherwise 0.
                float defaultDistance = 0;
                if (trackingHelper.getCurrentLatLng() != null) {
                    defaultDistance = trackingHelper.getDistanceToDefault();
                }
                com.mapbox.mapboxsdk.geometry.LatLng latLng = null;
                // Without an indoor location latLng stays null and every tip gets the same
                // fallback distance. Because Collections.sort is stable, the tips then keep their
                // input order.
                if (point != null) {
                    latLng = adapter.toLatLng(point.getX(), point.getY());
                }
                List<Tip> result = new ArrayList<>();
                if (poiList != null) {
                    for (int i = 0; i < poiList.size(); i++) {
                        Tip tip = MallUtils.tipFromBrtPoiEntity(poiList.get(i));
                        if (latLng != null) {
                            // latLng temporarily holds the tip's position and is restored to the
                            // saved current position after each distance, so every tip is measured
                            // from the same origin. Tips with coordType 0 already hold lat/lng,
                            // and the others go through adapter.toLatLng.
                            com.mapbox.mapboxsdk.geometry.LatLng old = latLng;
                            if (tip.getCoordType() == 0) {
                                latLng = new com.mapbox.mapboxsdk.geometry.LatLng(tip.getLat(), tip.getLng());
                            } else {
                                latLng = adapter.toLatLng(tip.getLat(), tip.getLng());
                            }
                            // Both points carry a floor: the tip's floor number and the current
                            // location's floor, measured by GeometryEngine.distance.
                            double dis = GeometryEngine.distance(
                                    BRTConvert.toPoint(new BRTPoint(tip.getFloorNumber(), latLng)),
                                    BRTConvert.toPoint(new BRTPoint(point.getFloor(), old)));
                            latLng = old;
                            tip.setDistance(dis);
                        } else {
                            tip.setDistance(defaultDistance);
                        }
                        result.add(tip);
                    }
                }
                // Ascending by distance via Double.compare, so tips at 12.5 and 3.0 come out with
                // 3.0 first.
                Collections.sort(result, new Comparator() {
                    @Override
                    public int compare(Object lOb, Object rOb) {
                        return compareDistance((Tip) lOb, (Tip) rOb);
                    }

                    public int compareDistance(Tip lOb, Tip rOb) {
                        return Double.compare(lOb.getDistance(), rOb.getDistance());
                    }
                });
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onNext(List<Tip> data) {
                        CALLBACK.onSuccess(data);
                    }
                });
    }
}

/*
 * Serves route planning, parking lookups and distance measurement using two providers from the
 * app-wide map switcher: an AMap-based one, whose map view is looked up under MainActivity.TAG,
 * and an indoor map from getZhishiProvider that is fetched lazily and cached in indoorMap. Car
 * totals and nearby entrances come from the ParkingEntranceRepository model through Rx
 * subscriptions on the shared container, while tip lookups use ResultCallback. startNavigation
 * registers the route listener and then asks the search helper to calculate, and showRouteOverview
 * clears the map, zooms by route length and draws the path. measureDistance chooses a
 * straight-line or floor-aware distance from the two tips' map types.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.navigation.repository.ParkingEntranceRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.utils.MallUtils;
import map.MapSwitcher;
import map.gaode.MapManager;
import map.gaode.MapPresenter;
import map.gaode.NaviManager.RouteCallback;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;
import map.entity.Tip;

import java.util.List;

public class RoutePresenter extends NavigationContract.NearbyPresenter {

    /**
     * Source of both providers, read once from the application singleton in the constructor.
     */
    private MapSwitcher mapManager;
    private MapManager gaodeMap;
    /**
     * Map view registered under mainKey; if none is registered it stays null and showRouteOverview
     * returns without drawing.
     */
    private MapPresenter gaodeMapView;
    private String mainKey;
    /**
     * Indoor map cached after the first non-null getCurrentMap result; while it is null,
     * locateTip, measureDistance and toIndoorLatLng each retry the lookup.
     */
    private IndoorMapAdapter indoorMap;

    public RoutePresenter() {
        mapManager = CoreApp.getInstance().getMapHelper();
        gaodeMap = mapManager.getGaodeProvider();
        mainKey = MainActivity.TAG;
        // Looked up after gaodeMap is set, since the view comes from that provider's map views;
        // the cast assumes the entry under this key is a MapPresenter.
        gaodeMapView = (MapPresenter) gaodeMap.getMapViews().get(mainKey);
        attachModel(new ParkingEntranceRepository());
    }


    public void locateTip(Tip destination) {
        if (indoorMap == null) {
            indoorMap = mapManager.getZhishiProvider().getCurrentMap();
        }
        // Without an indoor map the lookup is skipped and the view gets no callback; failures of
        // the lookup are also dropped.
        if (indoorMap != null) {
            ResultCallback<Tip> callback = new ResultCallback<Tip>() {
                @Override
                public void onSuccess(Tip tip) {
                    if (view != null) {
                        view.onTipLocated(tip);
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            };
            model.locateTipOnFloor(indoorMap, destination, callback);
        }

    }

    /**
     * 加载车辆总数
     *
     * @param parkId
     */
    @Override
    public void loadCarTotal(String parkId) {
        // No loading is shown for this request, so onFinish has nothing to close; an error's
        // message text goes to the view's onMessage.
        subscription.addSubscription(((NavigationContract.NearbyModel) model).getCarTotal(parkId).subscribe(new BaseSubscriber<CarTotalEntity>() {
            @Override
            public void onSuccess(CarTotalEntity bean) {
                if (view != null) {
                    view.onCarTotalLoaded(bean);
                }
            }

            @Override
            public void onFailure(int e, String errorMsg) {
                if (view != null) {
                    view.onMessage(errorMsg);
                }
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    /**
     * 加载周边停车位
     *
     * @param parkId
     * @param longitude
     * @param latitude
     */
    @Override
    public void loadNearbyInlets(String parkId, double longitude, double latitude, int pageSize, String dataType) {
        // Failure calls onNearbyError, and as with loadCarTotal nothing is shown or dismissed
        // around the request.
        subscription.addSubscription(((NavigationContract.NearbyModel) model).getNearbyEntrances(parkId, longitude, latitude, pageSize, dataType).subscribe(new BaseSubscriber<NearbyInletAndOutletEntity>() {
            @Override
            public void onSuccess(NearbyInletAndOutletEntity bean) {
                if (view != null) {
                    view.onNearbyLoaded(bean);
                }
            }

            @Override
            public void onFailure(int e, String errorMsg) {
                view.onNearbyError();
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void loadInletTips(NearbyInletAndOutletEntity data, int from, int position) {
        // The position argument is passed back unchanged with the built tips; a failure's message
        // goes to onRouteError.
        ResultCallback<List<Tip>> callback = new ResultCallback<List<Tip>>() {
            @Override
            public void onSuccess(List<Tip> tips) {
                ((NavigationContract.NearbyView) view).onIndoorTipsLoaded(tips, position);
            }

            @Override
            public void onFailure(String message) {
                view.onRouteError(message);
            }
        };
        model.buildEntranceTips(data, from, callback);
    }

    public void startNavigation(Tip from, Tip to, int navType, List<Tip> wayPoints, RouteCallback listener) {
        if (mapManager != null) {
            NaviLatLng start = AddressHelper.toNaviLatLng(from);
            NaviLatLng end = AddressHelper.toNaviLatLng(to);
            // Both tips must convert to NaviLatLng; if either does not, nothing is registered or
            // calculated.
            if (start == null || end == null) {
                return;
            }
            // Registered before the calculation starts so that whatever the search helper reports
            // for it has a listener to reach.
            registerRouteListener(listener);
            switch (navType) {
                // Type 1 is the only one that passes the converted waypoints; types 2 and 3
                // calculate with none.
                case 1:
                    gaodeMap.getSearchHelper().calculateRoute(start, end,
                            navType, 0,
                            AddressHelper.toNaviLatLngs(wayPoints));
                    break;
                case 2:
                case 3:
                    gaodeMap.getSearchHelper().calculateRoute(start, end,
                            navType, 0,
                            null);
                    break;
                // Any other type still leaves the listener registered but starts no calculation.
                default:
                    break;
            }
        }
    }

    public void locatePoi(Poi poi) {
        view.showProgress("请稍后...");
        ResultCallback<Tip> callback = new ResultCallback<Tip>() {
            @Override
            public void onSuccess(Tip result) {
                view.dismissLoading();
                // The distance is only reported when the AMap provider has a current position;
                // otherwise the view sees nothing beyond dismissLoading.
                if (mapManager != null && mapManager.getGaodeProvider() != null) {
                    LatLng start = mapManager.getGaodeProvider().getCurrentLatLng();
                    if (start != null) {
                        // Straight-line distance from the device position to the resolved tip,
                        // computed by the provider's calculateDistance.
                        LatLng end = new LatLng(result.getLat(), result.getLng());
                        float distance = measureLatLngDistance(start, end);
                        view.onPoiSelected(result, distance);
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                view.dismissLoading();
            }
        };
        model.resolvePoiTip(poi, callback);
    }

    public void showRouteOverview(boolean isGps, AMapNaviPath path, int navType) {
        if (mapManager == null||gaodeMapView==null) {
            return;
        }
        // Clearing first removes anything previously drawn before the camera moves and the new
        // route is drawn.
        gaodeMapView.clearMap();
        float distance = measureNaviDistance(path.getStartPoint(), path.getEndPoint());
        float distanceKm = distance / 1000;
        // Example: a distance of 4500 gives 4.5, which falls in the middle band and zooms by 3;
        // 8000 gives 8 and 2000 gives 2, both of which zoom by 4.
        if (distanceKm > 6) {
            //地图进行缩放
            gaodeMapView.getAMap().moveCamera(CameraUpdateFactory.zoomBy(4));
        } else if (distanceKm > 3 && distanceKm <= 6) {
            gaodeMapView.getAMap().moveCamera(CameraUpdateFactory.zoomBy(3));
        } else {
            gaodeMapView.getAMap().moveCamera(CameraUpdateFactory.zoomBy(4));
        }
        gaodeMap.getSearchHelper().drawRoute(isGps, gaodeMapView, path);
    }

    /**
     * Converts both navigation points to map LatLng and measures with the same provider call as
     * measureLatLngDistance, so both return comparable values.
     */
    public float measureNaviDistance(NaviLatLng start, NaviLatLng end) {
        LatLng startLatlng = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng endLatlng = new LatLng(end.getLatitude(), end.getLongitude());
        return mapManager.getGaodeProvider().calculateDistance(startLatlng, endLatlng);
    }

    public float measureLatLngDistance(LatLng startLatlng, LatLng endLatlng) {
        return mapManager.getGaodeProvider().calculateDistance(startLatlng, endLatlng);
    }

    public void registerRouteListener(RouteCallback listener) {
        gaodeMap.addSearchListener(listener);
    }

    public void stopNavigation() {
        gaodeMap.startSearch();
    }

    /**
     * Returns 0 when no indoor map or AMap provider is available, when both tips are null, or when
     * start is set but end is null.
     */
    public double measureDistance(Tip start, Tip end) {
        double distance = 0;
        if (indoorMap == null) {
            indoorMap = mapManager.getZhishiProvider().getCurrentMap();
        }
        if (indoorMap == null || gaodeMap == null) {
            return distance;
        }
        // Centre tip of the indoor building's disc, used in place of an indoor point when the two
        // sides lie on different map types.
        Tip discBuilding = indoorMap.getIndoorDiscCenter();
        if (start != null || end != null) {
            if (start == null) {
                // With no start, the user's own position is the start: for an end of map type 0, a
                // current indoor location gives a floor-aware distance to the end, otherwise the
                // device's AMap position is measured only as far as the disc centre.
                if (end.getMap_type() == 0) {
                    BRTLocalPoint indoorPos = indoorMap.getCurrentLocation();
                    if (indoorPos != null) {
                        com.mapbox.mapboxsdk.geometry.LatLng discShoppingLatLng = indoorMap.toLatLng(indoorPos.getX(), indoorPos.getY());
                        com.mapbox.mapboxsdk.geometry.LatLng shopLatLng = toIndoorLatLng(end);
                        distance = measureFloorDistance(indoorPos.getFloor(),
                                end.getFloorNumber(), discShoppingLatLng, shopLatLng);
                    } else {
                        LatLng startLatLng = mapManager.getGaodeProvider().getCurrentLatLng();
                        if (startLatLng != null) {
                            distance = mapManager.getGaodeProvider().calculateDistance(startLatLng, new LatLng(discBuilding.getLat(), discBuilding.getLng()));
                        }
                    }
                } else {
                    // For any other end type, an existing indoor location makes the disc centre
                    // the start; without one the device's AMap position is measured straight to
                    // the end.
                    if (indoorMap.getCurrentLocation() != null) {
                        distance = gaodeMap.calculateDistance(new LatLng(discBuilding.getLat(), discBuilding.getLng()),
                                new LatLng(end.getLat(), end.getLng()));
                    } else {
                        LatLng startLatLng = mapManager.getGaodeProvider().getCurrentLatLng();
                        if (startLatLng != null) {
                            distance = gaodeMap.calculateDistance(startLatLng, new LatLng(end.getLat(), end.getLng()));
                        }

                    }
                }
            } else {
                if (end != null) {
                    // the case values are the map type pairing returned by MallUtils.compareMapType
                    switch (MallUtils.compareMapType(start, end)) {
                        // Both tips are measured directly by latitude and longitude.
                        case 0:
                            distance = gaodeMap.calculateDistance(new LatLng(start.getLat(), start.getLng()),
                                    new LatLng(end.getLat(), end.getLng()));
                            break;
                        // Same map type measures directly; otherwise the distance runs from start
                        // only to the disc centre, not on to end.
                        case 1: {
                            if (start.getMap_type() == end.getMap_type()) {
                                distance = gaodeMap.calculateDistance(new LatLng(start.getLat(), start.getLng()),
                                        new LatLng(end.getLat(), end.getLng()));
                            } else {
                                distance = gaodeMap.calculateDistance(new LatLng(start.getLat(), start.getLng()),
                                        new LatLng(discBuilding.getLat(), discBuilding.getLng()));
                            }
                            break;
                        }
                        // Mirror of case 1: differing map types measure from end to the disc
                        // centre.
                        case 2:
                        {
                            if (start.getMap_type() == end.getMap_type()) {
                                distance = gaodeMap.calculateDistance(new LatLng(start.getLat(), start.getLng()),
                                        new LatLng(end.getLat(), end.getLng()));
                            } else {
                                distance = gaodeMap.calculateDistance(new LatLng(end.getLat(), end.getLng()),
                                        new LatLng(discBuilding.getLat(), discBuilding.getLng()));
                            }
                            break;
                        }
                        // Both tips go through toIndoorLatLng and are measured with their floor
                        // numbers.
                        case 3: {
                            com.mapbox.mapboxsdk.geometry.LatLng startLatLng = toIndoorLatLng(start);
                            com.mapbox.mapboxsdk.geometry.LatLng endLatLng = toIndoorLatLng(end);
                            distance = measureFloorDistance(start.getFloorNumber(), end.getFloorNumber(), startLatLng, endLatLng);
                            break;
                        }
                        default:
                            break;
                    }
                }

            }
        }
        return distance;
    }

    /**
     * Each coordinate is paired with its floor in a BRTPoint and converted, so
     * GeometryEngine.distance measures between points on their own floors.
     */
    public double measureFloorDistance(int startFloor, int endFloor, com.mapbox.mapboxsdk.geometry.LatLng start, com.mapbox.mapboxsdk.geometry.LatLng end) {
        return GeometryEngine.distance(BRTConvert.toPoint(new BRTPoint(startFloor, start)),
                BRTConvert.toPoint(new BRTPoint(endFloor, end)));
    }

    public com.mapbox.mapboxsdk.geometry.LatLng toIndoorLatLng(Tip point) {
        if (indoorMap == null) {
            indoorMap = mapManager.getZhishiProvider().getCurrentMap();
        }
        // Returns null when no indoor map can be obtained.
        if (indoorMap == null) {
            return null;
        }
        // coord type 1 needs converting through the indoor map
        if (point.getCoordType() == 1) {
            return indoorMap.toLatLng(point.getLat(), point.getLng());
        } else {
            // Other coordinate types use the tip's latitude and longitude as they are.
            return new com.mapbox.mapboxsdk.geometry.LatLng(point.getLat(), point.getLng());
        }
    }
}

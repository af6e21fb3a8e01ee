/*
 * Declares the view, model and presenter types for the home, parking, navigation and floor-guide
 * screens. Models return rx Observables for server data, except resolveTip and
 * getCarPositionState, which push their result through a ResultCallback. Views receive results
 * through their show methods. Each presenter is an abstract class that binds a view type and a
 * model type through BasePresenter and exposes the load calls a screen makes. ParkModelImpl,
 * NavModelImpl and FloorGuideModelImpl implement the three models declared here.
 */
package com.ixteria.shoppingmall.main.contract;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.List;
import java.util.Map;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

import rx.Observable;

public interface MainContract {


    interface HomeView extends ViewCallback {

        void showHdItems(List<HdItem> hdItems, boolean isAppend);

        void showPtItems(List<PtItem> ptItems, boolean isAppend);

        void showBanners(List<BannerBean> bannerBeans);

        void showCars(List<CarsBean> carsBeans);

        void showCarInfo(CarInfoEntity carInfo);

        void showCarCount(int carCount);

        void attachPresenter();
    }

    /**
     * ParkModelImpl fetches the car list and one car's info from MallApi; resolveTip answers
     * through the callback and may not call it at all when the adapter, tip or floor POI list is
     * missing.
     */
    interface ParkModel extends BaseMarker {


        Observable<List<CarsBean>> getCars();

        /**
         * ParkModelImpl forwards the two strings, in this order, to MallApi.getCarPosition.
         */
        Observable<CarInfoEntity> getCarInfo(String userId, String carId);

        /**
         * The callback receives either the matched POI as a new Tip or the given tip unchanged,
         * and it runs on the Android main thread.
         */
        void resolveTip(IndoorMapAdapter adapter, Tip tip, ResultCallback callback);
    }

    interface ParkView extends ViewCallback {

        void attachPresenter();

        void showLoading();

        void hideLoading();

        void showCarInfo(CarInfoEntity carInfo);

        void showShortPark(FreeShortParkEntity parkEntity);

        void showCars(List<CarsBean> carsBeans);

        void showTip(Tip content);

        void showNearbyCars(List<CarsBean> carsBeans);
    }


    interface NavModel extends BaseMarker {

        /**
         * NavModelImpl treats a coordinate of exactly 0 as unknown and then asks for the nearest
         * building without a location.
         */
        Observable<ShopDetailEntity> getShopDetail(double lati, double longti);

        Observable<List<MapActivityBean>> getMapActivities(String buildingId);

        Observable<FreeParkSpotEntity> getFreeParkSpot(String buildingId, String floorNum);

        /**
         * NavModelImpl passes the map unchanged as the request parameters to
         * MallApi.getActivityModels.
         */
        Observable<ActivityModelEntity> getActivityModel(Map<String, Object> map);

        /**
         * Returns nothing; the built CarPositionStateEntity, holding used and ordered spots as
         * coloured POIs on floorNum, arrives through the callback on the main thread.
         */
        void getCarPositionState(FreeParkSpotEntity freeParkSpotEntity, int floorNum, ResultCallback<CarPositionStateEntity> callback);
    }

    interface NavView extends ViewCallback {
        void showShopDetail(ShopDetailEntity shopDetailEntity);

        void showSpot(FreeParkSpotEntity mFreeParkSpotEntity, String buildingId);

        void onDeleteKey();

        void showCarPositions(CarPositionStateEntity carPositionState);

        void showActivity(ActivityModelEntity activityEntity);

        void showMessage(String poiId);

        void showUpdate(UpdateInfo updateInfo);

        void showSearchResult(Object data, SearchPoiEntity searchEntity);

        void showMapActivities(List<MapActivityBean> nearByActivity);

        void showMsgCount(MsgCount data);
    }

    interface FloorGuideModel extends BaseMarker {
        Observable<List<PoiCategroyBean>> getPoiCategories(Map<String, Object> map);

        /**
         * FloorGuideModelImpl sends the map as-is to MallApi.getFloorGuidePage, so its keys decide
         * the query.
         */
        Observable<FloorGuidePoiBean> getFloorGuidePoi(Map<String, Object> map);

        Observable<List<FloorGuideBean>> getFloorGuide(String buildingId);
    }

    interface FloorGuideView extends ViewCallback {
        void showPoiList(List<FloorGuidePoiBean.ListBean> floorGuidePoi, boolean isAppend);

        void showCategories(List<PoiCategroyBean> data);

        void showFloorGuides(List<FloorGuideBean> data);


        void showError(String desc);
    }

    /**
     * Uses ShopContract.ShopModel as its model type instead of a model declared in this contract,
     * so the home presenter reaches data through the shopping contract.
     */
    abstract class HomePresenter extends BasePresenter<HomeView, ShopContract.ShopModel> {
        public abstract void loadBanners(String buildingId);
        public abstract void loadFoundHd(String buildingId, int page, int size);
        public abstract void loadFoundPt(String buildingId, String type, int page, int size);
        public abstract void loadCars();
        public abstract void loadCarInfo(String buildingId, String plateNo);
    }

    abstract class ParkPresenter extends BasePresenter<ParkView, ParkModel> {
        public abstract void loadCars();
        public abstract void loadCarInfo(String buildingId, String plateNo);
        public abstract void loadCarList();
        public abstract void planRouteToTip(Tip tip, IndoorMapAdapter mapAdapter);
        public abstract void loadFreeShortPark(String buildingId, double lng, double lat, int floorNum);
    }

    /**
     * loadCarPosition takes the same entity and floor number that NavModel.getCarPositionState
     * turns into coloured POIs.
     */
    abstract class NavPresenter extends BasePresenter<NavView, NavModel> {
        public abstract void loadShopDetail(double lat, double lng);
        public abstract void setRegion(String regionName);
        public abstract void loadFreeParkSpot(String buildingId, String floorId);
        public abstract void loadCarPosition(FreeParkSpotEntity entity, int floorNum);
        public abstract void loadMsgCount();
        public abstract void checkAppVersion();
        public abstract void searchPoi(String poiId, String buildingId, BRTLocalPoint location, Object tag);
    }

    /**
     * Its three load methods take the same arguments as the three FloorGuideModel requests, whose
     * results FloorGuideView shows as floor guides, POI lists and categories.
     */
    abstract class FloorGuidePresenter extends BasePresenter<FloorGuideView, FloorGuideModel> {
        public abstract void loadFloorGuide(String buildId);
        public abstract void loadFloorGuidePois(Map<String, Object> params);
        public abstract void loadPoiCategories(Map<String, Object> params);
    }
}

/*
 * Groups the MVP contracts for the navigation screens. Each feature has an abstract presenter that
 * extends BasePresenter<View, Model>, a view interface that extends ViewCallback and a model
 * interface that extends BaseMarker, and the type parameters tie each presenter to its view and
 * model. Models either return rx Observables or answer through ResultCallback, TipPairCallback or
 * ActionCallback, while views receive results through their void methods. Types nested in an
 * interface are implicitly public and static, so callers refer to them as
 * NavigationContract.ShopView and so on, with no outer instance. Models mix AMap types (Poi,
 * LatLng) with indoor map types (BRTPoi, BRTLocalPoint), and coordinate order differs between
 * methods.
 */
package com.ixteria.shoppingmall.navigation.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.base.TipPairCallback;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;

import java.util.List;
import java.util.Map;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;
import netty.packet.TeamInfoPack;
import rx.Observable;

public interface NavigationContract {

    /**
     * Adds nothing to BasePresenter and only fixes the view and model types, as do the other
     * presenters that declare no methods of their own.
     */
    abstract class PoiPresenter extends BasePresenter<PoiView,PoiModel>{
    }

    interface PoiView extends ViewCallback {

        void setCarInfo(Object car);
        /**
         * PoiView, SearchView and IndoorStoreView2 all declare attachPresenter.
         */
        void attachPresenter();
    }

    interface  PoiModel extends BaseMarker {

        /**
         * Both methods return Observable<Object>, so subscribers must cast the emitted value.
         */
        Observable<Object> getFloorInfo();
        Observable<Object> reportPoi(BRTPoiEntity s);

    }

    abstract class ShopPresenter extends BasePresenter<ShopView,ShopModel>{

    }

    interface ShopView extends  ViewCallback{
        void showShopList(List<ShopDetailEntity> data);
        void showOftenShops(List<ShopDetailEntity> data);
        void showLoadError();
    }

    interface ShopModel extends BaseMarker {
        Observable<List<ShopDetailEntity>> getShopDetails();
    }


    /**
     * FreeParkPresenter, NearbyPresenter and IndoorSearchPresenter are the only presenters here
     * that declare abstract methods.
     */
    abstract class FreeParkPresenter extends BasePresenter<FreeParkView,FreeParkModel>{
        /**
         * Takes longitude before latitude, while FreeParkModel.getFreeShortPark takes latitude
         * first, so an implementation that forwards these values has to swap them.
         */
        public abstract void searchFreeParking(String parkId, double lng, double lat, int pageSize);
    }

    interface FreeParkView extends ViewCallback {

        void showLoading(String msg);
        void showFreePark(FreeShortParkEntity entity);
        void onFreeParkError();

    }

    interface FreeParkModel extends  BaseMarker{
        /**
         * Takes latitude before longitude, the reverse of getNearbyEntrances.
         */
        Observable<FreeShortParkEntity> getFreeShortPark(String buildingId, double latitude, double longitude, int floorNum);
    }


    abstract class CarPresenter extends BasePresenter<CarView,CarModel>{

    }

    interface  CarView extends ViewCallback {
        void onCancelSuccess();

        void onCancelFailure();
    }


    /**
     * One method, keyed by a String buildingId, like ParkingLotModel.getParkingLot.
     */
    interface CarModel extends BaseMarker {
        Observable<Object> getParkingSpot(String buildingId);
    }

    abstract class ParkingLotPresenter extends BasePresenter<ParkingLotView,ParkingLotModel>{

    }

    interface  ParkingLotView extends ViewCallback{

        void onParkingLotLoaded(ParkingLotEntity entity);

        void onRobSuccess(ParkingLotEntity entity,Tip tip);

        void showToast(String message);

        void onParkingLotError();

        void onRobConfirmed();

        void onCancelRobSuccess();

        void onCancelRobError();

    }

    interface ParkingLotModel extends  BaseMarker{

        /**
         * String-id lookup returns an Observable. loadParkingLot instead answers through a callback.
         */
        Observable<ParkingLotEntity> getParkingLot(String buildingId);

        /**
         * The callback delivers a ParkingLotEntity paired with a Tip, the same pair that
         * ParkingLotView.onRobSuccess(entity, tip) takes.
         */
        void loadParkingLot(BRTPoi tip, String keyword,  TipPairCallback<ParkingLotEntity,Tip> tipPairCallback);

        /**
         * Uses the same buildingId key as getParkingLot but emits untyped Object values.
         */
        Observable<Object> getParkingSpots(String buildingId);

        /**
         * Declared with a raw Observable, so callers get no element type and must cast the result.
         */
        Observable getParkingFloors(String poiId);
    }


    abstract  class SearchPresenter extends BasePresenter<SearchView,SearchModel>{

    }


    interface SearchView extends ViewCallback{
        void showFreePark(FreeShortParkEntity entity);

        void showError(String message);

        void showTips(List<Tip> tips);

        void attachPresenter();
    }

    interface SearchModel extends  BaseMarker{


        /**
         * Answers through the callback rather than a return value, and the floor number is passed
         * along with the POIs.
         */
        void sortPois(List<SearchPoiEntity> pois, ResultCallback<List<Tip>>  cb, int floorNum);
    }

    abstract class TipPresenter extends BasePresenter<TipView,TipModel>{

    }

    interface TipView extends  ViewCallback{
        void showTip(Tip tip);
        void onTipSelected(Tip tip);

        void onConfirmFailed();

    }

    interface  TipModel extends BaseMarker{
        /**
         * Emits a plain BaseBean rather than a typed entity, and takes map_type as a separate
         * argument from the Tip.
         */
        Observable<BaseBean> queryTip(Tip tip,int map_type);
        /**
         * Takes an AMap Poi. resolveBrtPoi takes an indoor BRTPoi. Both answer through the
         * callback rather than a return value.
         */
        void resolveGaodePoi(Poi poi, ResultCallback poiConvertTipCallback);
        void resolveBrtPoi(BRTPoi poi , ResultCallback poiConvertTipCallback);
    }


    abstract class NearbyPresenter extends  BasePresenter<NearbyView,NearbyModel>{
        public abstract void loadCarTotal(String parkId);
        /**
         * Takes longitude before latitude, the same order as NearbyModel.getNearbyEntrances.
         */
        public abstract void loadNearbyInlets(String parkId, double longitude, double latitude, int pageSize, String dataType);
        public abstract void loadInletTips(NearbyInletAndOutletEntity data, int from, int position);
    }

    interface NearbyView extends ViewCallback{
        void onCarTotalLoaded(CarTotalEntity entity);
        void onNearbyLoaded(NearbyInletAndOutletEntity entity);
        void onRouteError(String messaeg);
        void onIndoorTipsLoaded(List<Tip> tips,int uiType);
        void onTipLocated(Tip tip);
        void onPoiSelected(Tip tip,float distance);
        void onNearbyError();
        void onRouteCleared();
    }

    interface  NearbyModel extends  BaseMarker{
        Observable<CarTotalEntity> getCarTotal(String type);
        /**
         * Takes longitude before latitude, the opposite of getFreeShortPark.
         */
        Observable<NearbyInletAndOutletEntity> getNearbyEntrances(String cityId,double lng, double lat,int plateDataType,String poiType);
        /**
         * Has the same Poi-to-callback shape as TipModel.resolveGaodePoi.
         */
        void resolvePoiTip(Poi poi, ResultCallback poiConvertTipCallback);
        void buildEntranceTips(NearbyInletAndOutletEntity entity,int markType,ResultCallback callback);
        /**
         * Unlike the other NearbyModel methods, this one takes the IndoorMapAdapter itself along
         * with the Tip.
         */
        void locateTipOnFloor(IndoorMapAdapter map,Tip tip,ResultCallback poiRxRestulCallback);
    }


    /**
     * The view type parameter is IndoorStoreView2.
     */
    abstract class IndoorStorePresenter extends BasePresenter<IndoorStoreView2,IndoorStoreModel>{

    }

    interface  IndoorStoreView2 extends  ViewCallback{
        void onTipsLoaded(List<Tip> tips);
        void onSearchResult(List<Tip> tips, String keyword);
        void onTipChosen(Tip tip);
        void onActionResult(Tip tip, int action);
        void onStoresLoaded(List<IndoorStoreEntity> stores);
        void attachPresenter();
    }


    interface IndoorStoreModel extends BaseMarker{

        /**
         * This one has no callback: it only deletes the history.
         */
        void clearHistory(int floor, String keyword);

        /**
         * Uses the same floor and keyword pair as clearHistory and answers with Tips through the
         * callback.
         */
        void loadHistory(int floor, String keyword, ResultCallback<List<Tip>> poiConvertTipCallback);
        void  locateCurrent(LatLng latlng, ResultCallback callback);
        /**
         * Keyword-only lookup that delivers IndoorStoreEntity lists, the type
         * IndoorStoreView2.onStoresLoaded receives.
         */
        void loadIndoorStores(String keyword,ResultCallback<List<IndoorStoreEntity>> callback);

        /**
         * Same signature as IndoorSearchModel.recordHistory. Results go through
         * IndoorSearchFragment.ActionCallback, not ResultCallback.
         */
        void saveSearchTip(Tip tip, List<Tip> tips, String transType, IndoorSearchFragment.ActionCallback<Tip> callback);
    }





    // 室内搜索
    abstract class IndoorSearchPresenter extends BasePresenter<IndoorSearchView,IndoorSearchModel>{
        public abstract void loadPoiDetail(int poiId, String poiDesc);
        public abstract void searchInBuilding(Tip destination, List<Tip> defaultStore, String locationDesc);
        public abstract void dismissPoi(int poiId, String poiDesc);
        public abstract void submitPoiSelection(Tip tip, int poiId);
        public abstract void searchPoiByKeyword(String keyword, String buildingId);
        /**
         * The only search method here that takes a BRTLocalPoint, in addition to the keyword and
         * buildingId that searchPoiByKeyword also takes.
         */
        public abstract void searchNearbyPoi(String keyword, String buildingId, BRTLocalPoint location);
        public abstract void fetchPoiDetail(Tip suggestion);
        /**
         * Takes an AMap LatLng, the same type that IndoorSearchModel.resolveCurrentAddress and
         * IndoorStoreModel.locateCurrent take.
         */
        public abstract void locateCurrentPosition(LatLng latLng);
    }
    interface IndoorSearchView extends ViewCallback{

        void showSearchResults(List<Tip> tips);
        void showHistory();
        void onSearchResult(List<Tip> tips, String keyword);
        void onTipSelected(Tip tip);
        void onTipAction(Tip tip, int action);
        /**
         * The only view method here that receives a TeamInfoPack, which is the type
         * IndoorSearchModel.buildPoiPoint delivers through its callback.
         */
        void onMessage(TeamInfoPack teamInfoPack);
        void onPoiChosen(Tip tip);
        void showToast(String msg);
        void showSetFailed();

    }

    interface IndoorSearchModel extends BaseMarker{


        /**
         * Returns synchronously, unlike the other queries. Local tips are addressed by floor and
         * keyword, the same pair that saveTips takes.
         */
        List<Tip> loadTips(int floor, String keyword);
        /**
         * Query parameters are passed in an untyped map, so the compiler checks neither the key
         * names nor the value types.
         */
        Observable<SearchPoiResultEntity> searchPoi(Map<String,Object> map);
        /**
         * Has the same Tip-and-int shape as TipModel.queryTip and also emits a BaseBean.
         */
        Observable<BaseBean> submitTip(Tip tip, int action);

        void resolveCurrentAddress(LatLng latLng, ResultCallback callback);
        /**
         * transType is passed through unchanged, the same as in recordHistory.
         */
        void searchIndoorPois(String keyword, ResultCallback<List<Tip>> callback, String transType);
        /**
         * Takes SearchPoiEntity results and answers with SearchPoi objects, whereas
         * SearchModel.sortPois answers with Tips.
         */
        void toSearchPois(List<SearchPoiEntity> result, ResultCallback<List<SearchPoi>> callback);

        /**
         * Delivers a TeamInfoPack built for the given Tip through the callback, not as a return
         * value.
         */
        void buildPoiPoint(Tip tip, ResultCallback<TeamInfoPack> result);

        void recordHistory(Tip tip, List<Tip> tips, String transType, IndoorSearchFragment.ActionCallback<Tip> callback);


        void saveTips(int floor, String keyword);


    }





}

package com.ixteria.shoppingmall.navigation.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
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
import rx.b_2;

/**
 * Groups, per map feature, an abstract presenter bound to its view and model types. Every view
 * extends ViewCallback and every model extends BaseMarker.
 */
public interface NavigationContract {

    /**
     * Has no members of its own. It only fixes the PoiView/PoiModel pair for BasePresenter, and
     * the other presenters below follow the same pattern.
     */
    abstract class PoiPresenter extends BasePresenter<PoiView,PoiModel>{
    }

    interface PoiView extends ViewCallback {

        void showPoi(Object object);
        void clearPoi();
    }

    interface  PoiModel extends BaseMarker {

        /**
         * The no-argument overload and the BRTPoiEntity overload share a return type, so callers
         * handle both results the same way.
         */
        b_2<Object> queryPoi();
        b_2<Object> queryPoi(BRTPoiEntity s);

    }

    abstract class ShopPresenter extends BasePresenter<ShopView,ShopModel>{

    }

    interface ShopView extends  ViewCallback{
        void showShops(List<ShopDetailEntity> data);
        void showNearbyShops(List<ShopDetailEntity> data);
        void clearShops();
    }

    interface ShopModel extends BaseMarker {
        b_2<List<ShopDetailEntity>> loadShops();
    }


    abstract class FreeParkPresenter extends BasePresenter<FreeParkView,FreeParkModel>{

    }

    interface FreeParkView extends ViewCallback {

        void showFreePark(FreeShortParkEntity entity);
        void clearFreePark();

    }

    interface FreeParkModel extends  BaseMarker{
        /**
         * Takes latitude before longitude, the reverse of queryNearbyInlet. Both are plain
         * doubles, so swapping them still compiles.
         */
        b_2<FreeShortParkEntity> requestFreePark(String cityID,double latitude,double longitude,int type);
    }


    abstract class CarPresenter extends BasePresenter<CarView,CarModel>{

    }

    interface  CarView extends ViewCallback {
        void hideCarInfo();

        void showCarEmpty();
    }


    interface CarModel extends BaseMarker {
        b_2<Object> queryCar(String carNumber);
    }

    abstract class ParkingLotPresenter extends BasePresenter<ParkingLotView,ParkingLotModel>{

    }

    interface  ParkingLotView extends ViewCallback{

        void showParkingLot(ParkingLotEntity entity);

        void showParkingLot(ParkingLotEntity entity,Tip tip);

        void showParkingLotMessage(String message);

        void clearParkingLot();

        void showParkingLotEmpty();

        void showParkingLotLoading();

        void hideParkingLotLoading();

    }

    interface ParkingLotModel extends  BaseMarker{

        /**
         * String-id lookup returns a b_2. The overload below instead answers through a callback.
         */
        b_2<ParkingLotEntity> queryParkingLot(String parkingId);

        /**
         * The callback delivers a ParkingLotEntity paired with a Tip, the same pair that
         * ParkingLotView.showParkingLot(entity, tip) takes.
         */
        void queryParkingLot(BRTPoi tip, String keyword,  TipPairCallback<ParkingLotEntity,Tip> tipPairCallback);

        b_2<Object> checkParkingLot(String carNumber);

        /**
         * Declared with a raw b_2, so callers get no element type and must cast the result.
         */
        b_2 loadParkingLotDetail(String carNumber);
    }


    abstract  class SearchPresenter extends BasePresenter<SearchView,SearchModel>{

    }


    interface SearchView extends ViewCallback{
        void showFreeParkResult(FreeShortParkEntity entity);

        void showSearchMessage(String message);

        void showSearchResults(List<Tip> tips);

        void clearSearchResults();
    }

    interface SearchModel extends  BaseMarker{


        void convertSearchPois(List<SearchPoiEntity> pois, ResultCallback<List<Tip>>  cb, int size);
    }

    abstract class TipPresenter extends BasePresenter<TipView,TipModel>{

    }

    interface TipView extends  ViewCallback{
        void showTip(Tip tip);
        void showTipDetail(Tip tip);

        void clearTip();

    }

    interface  TipModel extends BaseMarker{
        /**
         * map_type uses the same int codes that Tip.getMap_type() carries in the search adapters.
         */
        b_2<BaseBean> queryTip(Tip tip,int map_type);
        /**
         * Takes an AMap Poi. The overload below takes an indoor BRTPoi. Both answer through the
         * callback rather than a return value.
         */
        void queryTip(Poi poi, ResultCallback poiConvertTipCallback);
        void queryTip(BRTPoi poi , ResultCallback poiConvertTipCallback);
    }


    abstract class NearbyPresenter extends  BasePresenter<NearbyView,NearbyModel>{

    }

    interface NearbyView extends ViewCallback{
        void showCarTotal(CarTotalEntity entity);
        void showNearbyInlet(NearbyInletAndOutletEntity entity);
        void showNearbyMessage(String messaeg);
        void showNearbyTips(List<Tip> tips,int uiType);
        void showNearbyTip(Tip tip);
        void showNearbyTipDistance(Tip tip,float distance);
        void hideNearby();
        void clearNearby();
    }

    interface  NearbyModel extends  BaseMarker{
        b_2<CarTotalEntity> queryCarTotal(String type);
        /**
         * Takes longitude before latitude, the opposite of requestFreePark.
         */
        b_2<NearbyInletAndOutletEntity> queryNearbyInlet(String cityId,double lng, double lat,int plateDataType,String poiType);
        void queryNearby(Poi poi, ResultCallback poiConvertTipCallback);
        void queryNearbyTips(NearbyInletAndOutletEntity entity,int markType,ResultCallback callback);
        /**
         * Works against the indoor map adapter passed in, not a stored one, so the caller decides
         * which map is searched.
         */
        void queryNearbyFromMap(IndoorMapAdapter map,Tip tip,ResultCallback poiRxRestulCallback);
    }


    abstract class IndoorStorePresenter extends BasePresenter<IndoorStoreView2,IndoorStoreModel>{

    }

    interface  IndoorStoreView2 extends  ViewCallback{
        void showIndoorTips(List<Tip> tips);
        void showIndoorTips(List<Tip> tips, String keyword);
        void showIndoorTip(Tip tip);
        void showIndoorTipAction(Tip tip, int action);
        void showIndoorStores(List<IndoorStoreEntity> stores);
        void clearIndoorStores();
    }


    interface IndoorStoreModel extends BaseMarker{

        /**
         * This overload has no callback, so any result must reach the view through the presenter
         * side.
         */
        void queryIndoorTips(int floor, String keyword);

        void queryIndoorTips(int floor, String keyword, ResultCallback<List<Tip>> poiConvertTipCallback);
        void  queryIndoorTip(LatLng latlng, ResultCallback<Tip> callback);
        void queryIndoorStores(String keyword,ResultCallback<List<IndoorStoreEntity>> callback);

        /**
         * Same signature as IndoorSearchModel.handleAction. Results go through
         * IndoorSearchFragment.ActionCallback, not ResultCallback.
         */
        void handleIndoorAction(Tip tip, List<Tip> tips, String transType, IndoorSearchFragment.ActionCallback<Tip> callback);
    }





    // 室内搜索
    abstract class IndoorSearchPresenter extends BasePresenter<IndoorSearchView,IndoorSearchModel>{

    }
    interface IndoorSearchView extends ViewCallback{

        void showKeyword(String keyword);
        void showTips(List<Tip> tips);
        void showTipsWithKeyword(List<Tip> tips, String keyword);
        void showSelectedTip(Tip tip);
        void showSelectedTipAction(Tip tip, int action);
        void showTeamInfo(TeamInfoPack teamInfoPack);
        void showTipDetail(Tip tip);
        void showLoading();
        void hideLoading();

    }

    interface IndoorSearchModel extends BaseMarker{


        /**
         * Returns synchronously, unlike the other queries. Local tips are addressed by floor and
         * keyword, the same pair that removeTips takes.
         */
        List<Tip> getLocalTips(int floor, String keyword);
        b_2<SearchPoiResultEntity> searchPois(Map<String,Object> map);
        b_2<BaseBean> queryTipAction(Tip tip, int action);

        void queryNearbyTips(LatLng latLng, ResultCallback callback);
        /**
         * transType is passed through unchanged, the same as in handleAction.
         */
        void queryTipsByKeyword(String keyword, ResultCallback<List<Tip>> callback, String transType);
        void convertSearchPois(List<SearchPoiEntity> result, ResultCallback<List<SearchPoi>> callback);

        void queryTeamInfo(Tip tip, ResultCallback<TeamInfoPack> result);

        void handleAction(Tip tip, List<Tip> tips, String transType, IndoorSearchFragment.ActionCallback<Tip> callback);


        void removeTips(int floor, String keyword);


    }





}

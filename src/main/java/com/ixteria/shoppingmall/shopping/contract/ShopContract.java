/*
 * Declares the MVP contract for the shop screens. ShopView and SearchView are the display sides,
 * and ShopModel supplies shop detail, categories, POI pages and banners as RxJava 1 Observables.
 * The abstract presenters tie a view type to a model type through BasePresenter.
 */
package com.ixteria.shoppingmall.shopping.contract;

import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.Poi;
import com.ixteria.shoppingmall.shopping.bean.PoiBean;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;

import java.util.List;
import java.util.Map;

public interface ShopContract {
    /***
     * View层负责展示数据
     */
    public interface ShopView extends ViewCallback {

        void showShopDetail(ShopDetail detail);

        void showMessage(String message);

        void showCategories(List<CateCell> cateCells);

        void showPois(List<Poi> poiList, boolean hasMore);

        void appendPois(List<Poi> poiList, boolean hasMore);

        void onRequestFailed(int code);
    }

    public interface SearchView extends ViewCallback {

        void showSearchError(String detail,String word);

         void showSearchResult(boolean hasHeader, boolean hasMore, List<SearchPoi> list, String kw);
    }

    /**
     * SearchPresenter pairs SearchView with the navigation module's IndoorSearchModel rather than
     * ShopModel.
     */
    abstract class SearchPresenter extends BasePresenter<SearchView, NavigationContract.IndoorSearchModel> {

    }

    public interface ShopModel extends BaseMarker {

        rx.Observable<ShopDetail> getShopDetail(String id);

        rx.Observable<List<CateCell>> getCategories(String poiId, String floorId);

        /**
         * Takes a raw Map of request parameters, so keys and value types are not checked at
         * compile time.
         */
        rx.Observable<PoiBean> getPoi(Map paramsMap);

        rx.Observable<List<BannerBean>> getBanners(String floorId);
    }

    /**
     * ShopPresenter pairs ShopView with ShopModel.
     */
    abstract class ShopPresenter extends BasePresenter<ShopView,ShopModel> {

    }

}

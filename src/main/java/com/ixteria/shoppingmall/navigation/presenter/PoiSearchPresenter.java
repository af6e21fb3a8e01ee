/*
 * Runs POI searches and passes the raw results to a SearchPoiSorter model, which turns them into
 * tips for the view. It also queries a FreeParkRepository by keyword, coordinates and distance.
 * searchPoi asks a new SearchRepository for a single page of up to 100 entries and has the model
 * sort a non-empty list by category code. An empty or missing list goes straight to
 * showTips(null). Both lookups are Rx requests registered with the inherited subscription holder.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import android.text.TextUtils;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.repository.FreeParkRepository;
import com.ixteria.shoppingmall.navigation.repository.SearchPoiSorter;
import com.ixteria.shoppingmall.navigation.repository.SearchRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.entity.Tip;

public class PoiSearchPresenter extends NavigationContract.SearchPresenter {

    public PoiSearchPresenter() {
        attachModel(new SearchPoiSorter());
    }

    /**
     * Each callback checks the view again before using it. Example: scene "S1" with a point at x
     * 0, y 8 sends buildingId, searchText, pageNumber 1 and pageSize 100 but no mx, my or
     * floorNum, since both coordinates must be above zero.
     */
    public void searchPoi(String searchText, BRTLocalPoint location, String sceneId, int categoryCode) {
        if (view != null) {
            view.showProgress("请稍后...");
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(sceneId)) {
            params.put("buildingId", sceneId);
        }

        params.put("searchText", searchText);
        //室内
        if (location != null && location.getX() > 0 && location.getY() > 0) {
            params.put("mx", location.getX());
            params.put("my", location.getY());
            params.put("floorNum", location.getFloor()); //当前楼层
        }

        params.put("pageNumber", 1);
        params.put("pageSize", 100);
        SearchRepository repository = new SearchRepository();

        subscription.addSubscription(repository.searchPoi(params)
                .subscribe(new BaseSubscriber<SearchPoiResultEntity>() {
                    @Override
                    public void onSuccess(SearchPoiResultEntity result) {
                        // Sorting runs only for a non-empty list. sortPois takes the category code
                        // and reports the tips through a callback rather than returning them.
                        if (result != null && result.getList() != null && result.getList().size() > 0) {
                            ((NavigationContract.SearchModel)model).sortPois(result.getList(), new ResultCallback<List<Tip>>() {
                                        @Override
                                        public void onSuccess(List<Tip> tips) {
                                            if (view != null) {
                                                ((NavigationContract.SearchView) view).showTips(tips);
                                            }
                                        }

                                        // A sort failure is passed to the view as an error.
                                        @Override
                                        public void onFailure(String errorMsg) {
                                            if (view != null) {
                                                view.showError(errorMsg);
                                            }
                                        }
                                    }, categoryCode);
                        } else {
                            if (view != null) {
                                ((NavigationContract.SearchView) view).showTips(null);
                            }
                        }
                    }

                    // An empty server message is replaced by a text with the status; for example,
                    // status 404 gives one ending in status=404.
                    @Override
                    public void onFailure(int status, String errorMsg) {
                        if (view != null) {
                            view.showError(TextUtils.isEmpty(errorMsg) ?
                                    " 搜索失败.status=" + status : errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.dismissLoading();
                        }
                    }
                }));
    }

    /**
     * The repository takes latitude before longitude, while this method receives longitude first.
     * A failure calls view.attachPresenter instead of showing an error.
     */
    public void queryFreeShortPark(String keyWord, double longitude, double latitude, int distance) {
        FreeParkRepository repository = new FreeParkRepository();

        if (null != repository && null != subscription) {
            subscription.addSubscription(repository.getFreeShortPark(keyWord, latitude, longitude, distance)
                    .subscribe(new BaseSubscriber<FreeShortParkEntity>() {
                        @Override
                        public void onSuccess(FreeShortParkEntity result) {
                            if(view != null){
                                view.showFreePark(result);
                            }
                        }

                        @Override
                        public void onFailure(int status, String errorMsg) {
                            view.attachPresenter();
                        }

                        @Override
                        public void onFinish() {
                            view.dismissLoading();
                        }
                    }));
        }
    }
}

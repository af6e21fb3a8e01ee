/*
 * Drives the indoor store search screen: each method asks the model (an IndoorNavRepository bound
 * in the constructor) or a fresh SearchRepository for data and hands the outcome to the view
 * through callbacks. The model is cast to NavigationContract.IndoorStoreModel and the view to
 * NavigationContract.IndoorStoreView2 for the calls those interfaces add. Loading is hidden only
 * inside callbacks: searchStores, locateTip and searchIndoorPoi dismiss it, while
 * searchStoreCategory and pickTip never touch it.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.navigation.repository.IndoorNavRepository;
import com.ixteria.shoppingmall.navigation.repository.SearchRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.entity.Tip;

public class IndoorSearchPresenter extends NavigationContract.IndoorStorePresenter {

    public IndoorSearchPresenter() {
        attachModel(new IndoorNavRepository());
    }

    /**
     * Loads saved tips for the floor and scene and passes them to onTipsLoaded. Failures are
     * dropped, so the view gets no callback and keeps what it showed.
     */
    public void searchStoreCategory(int floor, String sceneID) {
        ((NavigationContract.IndoorStoreModel) model).loadHistory(floor, sceneID,
                new ResultCallback<List<Tip>>() {
                    @Override
                    public void onSuccess(List<Tip> data) {
                        ((NavigationContract.IndoorStoreView2) view).onTipsLoaded(data);
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Saves the tip with the current result list and search text, then forwards the tip and the
     * model's integer submit result to view.onActionResult.
     */
    public void pickTip(Tip tip, List<Tip> resultList, String searchText) {
        // A null tip is ignored, so nothing is saved and the view gets no onActionResult call.
        if (tip != null) {
            ((NavigationContract.IndoorStoreModel) model)
                    .saveSearchTip(tip, resultList, searchText,
                            new IndoorSearchFragment.ActionCallback<Tip>() {
                                @Override
                                public void onAction(Tip tip, int submitResult) {
                                    view.onActionResult(tip, submitResult);
                                }
                            });
        }
    }

    /**
     * The model's clearHistory runs before the view's attachPresenter, with the status and message
     * passed through unchanged.
     */
    public void handleError(int status, String errorMsg) {
        model.clearHistory(status, errorMsg);
        view.attachPresenter();
    }

    /**
     * On success the stores reach onStoresLoaded before the indicator is hidden; on failure only
     * the indicator is hidden and no error is shown.
     */
    public void searchStores(final String searchText) {
        ((NavigationContract.IndoorStoreModel) model)
                .loadIndoorStores(searchText, new ResultCallback<List<IndoorStoreEntity>>() {
                    @Override
                    public void onSuccess(List<IndoorStoreEntity> data) {
                        ((NavigationContract.IndoorStoreView2) view).onStoresLoaded(data);

                        view.dismissLoading();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        view.dismissLoading();
                    }
                });
    }

    /**
     * A null tip or a null view skips onTipChosen, but dismissLoading still runs on both outcomes.
     */
    public void locateTip(LatLng latLng) {
        view.showProgress("定位中.");
        ((NavigationContract.IndoorStoreModel) model)
                .locateCurrent(latLng, new ResultCallback<Tip>() {
                    @Override
                    public void onSuccess(Tip tip) {
                        if (null != view && null != tip) {
                            view.onTipChosen(tip);
                        }
                        view.dismissLoading();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        view.dismissLoading();
                    }
                });
    }

    /**
     * Requests one page of up to 15 results. Example: keyword "cafe", scene "B1" and a point at x
     * 12.5, y 3.0 on floor 2 sends buildingId, searchText, mx, my, floorNum, pageNumber 1 and
     * pageSize 15; no point, or x or y at 0 or below, drops mx, my and floorNum.
     */
    public void searchIndoorPoi(final String keyword, String sceneId, BRTLocalPoint locationPoint) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(sceneId)) {
            params.put("buildingId", sceneId);
        }

        params.put("searchText", keyword);
        //室内
        if (locationPoint != null && locationPoint.getX() > 0 && locationPoint.getY() > 0) {
            params.put("mx", locationPoint.getX());
            params.put("my", locationPoint.getY());
            params.put("floorNum", locationPoint.getFloor()); //当前楼层
        }

        params.put("pageNumber", 1);
        params.put("pageSize", 15);
        // The same repository instance does the search and, later, mergeSearchResults, because the
        // callbacks capture it.
        final SearchRepository repository = new SearchRepository();

        subscription.addSubscription(repository.searchPoi(params)
                .subscribe(new BaseSubscriber<SearchPoiResultEntity>() {
                    @Override
                    public void onSuccess(SearchPoiResultEntity result) {
                        // Starting from an empty list means mergeSearchResults always receives a
                        // non-null list, even for a null result.
                        List entities = new ArrayList<>();
                        if (result != null && result.getList() != null) {
                            entities = result.getList();
                        }

                        // The final keyword goes both into the merge and back to onSearchResult,
                        // pairing the shown tips with the text that produced them.
                        repository.mergeSearchResults(keyword, entities, new ResultCallback<List<Tip>>() {
                            @Override
                            public void onSuccess(List<Tip> data) {
                                if (view != null) {
                                    ((NavigationContract.IndoorStoreView2) view)
                                            .onSearchResult(data, keyword);
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });
                    }

                    // Search failures are swallowed; onFinish still hides the indicator.
                    @Override
                    public void onFailure(int status, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }

}

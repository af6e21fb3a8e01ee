/*
 * Runs a paged text search for points: searchPoi assembles a request map, sends it through the
 * attached model, converts the raw result list into SearchPoi rows through the model's
 * toSearchPois callback, and passes them to the view. An empty or missing result list is reported
 * as error code "1000" rather than as an empty page.
 */
package com.ixteria.shoppingmall.shopping.presenter;

import android.text.TextUtils;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.repository.SearchRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter extends ShopContract.SearchPresenter {
    /**
     * The casts to NavigationContract.IndoorSearchModel below only hold while this repository is
     * the attached model.
     */
    public SearchPresenter() {
        attachModel(new SearchRepository());
    }

    public void searchPoi(final String searchText, String floor, int currentPage, final int pageSize, BRTLocalPoint localPoint) {
        Map<String, Object> params = new HashMap<>();
        // floor is sent under the buildingId key and left out when null or empty.
        if (!TextUtils.isEmpty(floor))
            params.put("buildingId", floor);
        // Position keys are sent only when both coordinates are positive; a point at x 0, y 12.5
        // sends no mx, my or floorNum, so the search runs without location.
        if (localPoint != null && localPoint.getX() > 0 && localPoint.getY() > 0) {
            params.put("mx", localPoint.getX());
            params.put("my", localPoint.getY());
            params.put("floorNum", localPoint.getFloor());
        }
        params.put("searchText", searchText);
        params.put("categoryType", 0);
        params.put("pageNumber", currentPage);
        params.put("pageSize", pageSize);

        subscription.addSubscription(((NavigationContract.IndoorSearchModel) model).searchPoi(params)
                .subscribe(new BaseSubscriber<SearchPoiResultEntity>() {
                    @Override
                    public void onSuccess(final SearchPoiResultEntity data) {
                        if (data == null || data.getList() == null || data.getList().size() == 0) {
                            // no results
                            if (view != null)
                                view.showSearchError("1000", searchText);
                            return;
                        }
                        ((NavigationContract.IndoorSearchModel) model).toSearchPois(data.getList(), new ResultCallback<List<SearchPoi>>() {
                            @Override
                            public void onSuccess(List<SearchPoi> pois) {
                                if (view != null)
                                    view.showSearchResult(data.isIsFirstPage(), data.getList().size() < pageSize, pois, searchText);
                            }

                            @Override
                            public void onFailure(String message) {
                                if (view != null)
                                    view.showSearchError(message, searchText);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null)
                            view.showSearchError(TextUtils.isEmpty(message) ? "搜索失敗!status:" + code : message, searchText);
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }

                }));
    }
}

/*
 * Connects the indoor search screen to the search repository attached in the constructor: keyword
 * and nearby searches, choosing a POI, recording history, building a detail message and resolving
 * the current address. Each method starts one model call and forwards its outcome to the view,
 * either through a ResultCallback or through an Rx subscription registered on the shared
 * subscription container. searchNearbyPoi differs by building its own SearchRepository, running
 * the request on it and then merging the results on that same instance. Progress shown before a
 * subscribed request is closed in its onFinish.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.navigation.repository.SearchRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import netty.packet.TeamInfoPack;
import map.entity.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndoorSearchPresenter2 extends NavigationContract.IndoorSearchPresenter {
    public IndoorSearchPresenter2() {
        attachModel(new SearchRepository());
    }

    /**
     * loadTips returns its list directly, so the view is updated within this same call, with no
     * callback or subscription involved.
     */
    @Override
    public void loadPoiDetail(int poiId, String poiDesc) {
        ((NavigationContract.IndoorSearchView) view).showSearchResults(((NavigationContract.IndoorSearchModel) model).loadTips(poiId, poiDesc));

    }

    @Override
    public void searchInBuilding(Tip destination, List<Tip> defaultStore, String locationDesc) {
        // A null destination records nothing and the view hears nothing.
        if (destination == null) {
            return;
        }
        ((NavigationContract.IndoorSearchModel) model).recordHistory(destination, defaultStore, locationDesc, new IndoorSearchFragment.ActionCallback<Tip>() {
            @Override
            public void onAction(Tip tip, int action) {
                if (view != null) {
                    view.onTipAction(tip, action);
                }
            }
        });
    }

    @Override
    public void dismissPoi(int poiId, String poiDesc) {
        model.saveTips(poiId, poiDesc);
        view.showHistory();
    }


    @Override
    public void submitPoiSelection(Tip tip, int poiId) {
        // On success the tip passed in, not the response body, goes to onPoiChosen; failure calls
        // showSetFailed, and onFinish closes this progress either way.
        view.showProgress("请稍后...");
        subscription.addSubscription(((NavigationContract.IndoorSearchModel) model).submitTip(tip, poiId)
                .subscribe(new BaseSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        view.onPoiChosen(tip);
                    }

                    @Override
                    public void onFailure(int e, String errorMsg) {
                        view.showSetFailed();
                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * The final keyword is handed back with the results so the view receives the query they belong
     * to; failures are dropped without any view call.
     */
    @Override
    public void searchPoiByKeyword(final String keyword, String buildingId) {
        ((NavigationContract.IndoorSearchModel) model).searchIndoorPois(keyword, new ResultCallback<List<Tip>>() {
            @Override
            public void onSuccess(List<Tip> result) {
                ((NavigationContract.IndoorSearchView) view).onSearchResult(result, keyword);
            }

            @Override
            public void onFailure(String msg) {

            }
        }, buildingId);
    }

    @Override
    public void searchNearbyPoi(final String keyword, String buildingId, BRTLocalPoint location) {
        // Example: a null buildingId and a location of (0, 12) send only searchText, pageNumber 1
        // and pageSize 15, because buildingId must be non-empty and both x and y must be strictly
        // positive before position and floor are added.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(buildingId)) {
            params.put("buildingId", buildingId);
        }
        if (location != null && (location.getX() > 0) && (location.getY() > 0)) {
            params.put("mx", location.getX());
            params.put("my", location.getY());
            params.put("floorNum", location.getFloor());
        }
        params.put("searchText", keyword);
        params.put("pageNumber", 1);
        params.put("pageSize", 15);
        // One repository instance, captured as final, serves both the search request and the merge
        // that follows it.
        final SearchRepository searchRepository = new SearchRepository();
        subscription.addSubscription(searchRepository.searchPoi(params)
                .subscribe(new BaseSubscriber<SearchPoiResultEntity>() {
                    @Override
                    public void onSuccess(SearchPoiResultEntity result) {
                        // A null response or a null list becomes an empty list, so
                        // mergeSearchResults is always called with a non-null list.
                        List productList = (result == null || result.getList() == null) ?
                                new ArrayList<>() : result.getList();
                        searchRepository.mergeSearchResults(keyword, productList, new ResultCallback<List<Tip>>() {
                            @Override
                            public void onSuccess(List<Tip> result) {
                                if (view != null) {
                                    ((NavigationContract.IndoorSearchView) view).onSearchResult(result, keyword);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                    }

                    // A failed search makes no view call besides the dismissLoading in onFinish.
                    @Override
                    public void onFailure(int e, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * The TeamInfoPack built from the suggestion is handed to the view's onMessage; failures are
     * dropped.
     */
    @Override
    public void fetchPoiDetail(Tip suggestion) {
        ((NavigationContract.IndoorSearchModel) model).buildPoiPoint(suggestion, new ResultCallback<TeamInfoPack>() {
            @Override
            public void onSuccess(TeamInfoPack result) {
                if (view != null) {
                    view.onMessage(result);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void locateCurrentPosition(LatLng latLng) {
        // A null Tip from the model means no address was found and produces a toast, while a
        // non-null one goes to onTipSelected; both the success and the failure branch dismiss this
        // progress.
        view.showProgress("定位中.");
        model.resolveCurrentAddress(latLng, new ResultCallback<Tip>() {
            @Override
            public void onSuccess(Tip destination) {
                if (view != null) {
                    if (destination != null) {
                        view.onTipSelected(destination);
                    } else {
                        view.showToast("没有获取到当前位置信息.");
                    }
                }
                view.dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                view.dismissLoading();
                if (view != null) {
                    view.showToast(message);
                }
            }
        });
    }
}

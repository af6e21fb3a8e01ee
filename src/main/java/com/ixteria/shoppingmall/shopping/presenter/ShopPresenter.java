/*
 * Loads shop data for the view through the attached remote repository: categories, first and later
 * pages of points, and a single shop's detail. Each request is added to the shared subscription
 * container, and each result is forwarded to a ShopView method. Indicator handling differs per
 * method: loadShopDetail shows and dismisses its own, loadPoi only dismisses, loadMorePoi touches
 * none.
 */
package com.ixteria.shoppingmall.shopping.presenter;

import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.PoiBean;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;
import com.ixteria.shoppingmall.shopping.repository.ShopRemoteRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopPresenter extends ShopContract.ShopPresenter {
    public ShopPresenter() {
        attachModel(new ShopRemoteRepository());
    }

    /**
     * Only onSuccess is overridden here, so failures go to BaseSubscriber's own handling and
     * showCategories is not called.
     */
    public void loadCategories(String floorId, String floor) {
        subscription.addSubscription(
                ((ShopContract.ShopModel) model).getCategories(floorId, floor)
                        .subscribe(new BaseSubscriber<List<CateCell>>() {
                            @Override
                            public void onSuccess(List<CateCell> categories) {
                                // a "recommended" category goes ahead of the loaded ones
                                CateCell cate = new CateCell();
                                // The added entry has fixed id 000000 and comes first; with 5
                                // loaded categories the view receives 6, the added one at index 0.
                                cate.setTypeId("000000");
                                cate.setTypeName("推荐");
                                List<CateCell> list = new ArrayList<>();
                                list.add(cate);
                                // categories must not be null here, as ArrayList.addAll throws
                                // NullPointerException on a null collection.
                                list.addAll(categories);

                                ((ShopContract.ShopView) view).showCategories(list);
                            }
                        })
        );
    }

    /**
     * First-page load, which replaces the list through showPois. It dismisses loading when finished
     * but never shows it, so the caller shows the indicator before calling. Paging keys in params
     * come from the caller.
     */
    public void loadPoi(final Map params) {
        subscription.addSubscription(
                ((ShopContract.ShopModel) model).getPoi(params)
                        .subscribe(new BaseSubscriber<PoiBean>() {
                            @Override
                            public void onSuccess(PoiBean bean) {
                                ((ShopContract.ShopView) view).showPois(bean.getList(), bean.isLastPage());
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // Only the status code reaches the view; the message is dropped on
                                // this path.
                                view.onRequestFailed(code);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                view.dismissLoading();
                            }
                        })
        );
    }

    /**
     * Next-page load, which appends through appendPois. No loading indicator is shown or
     * dismissed here.
     */
    public void loadMorePoi(Map params) {
        subscription.addSubscription(
                ((ShopContract.ShopModel) model).getPoi(params)
                        .subscribe(new BaseSubscriber<PoiBean>() {
                            @Override
                            public void onSuccess(PoiBean bean) {
                                ((ShopContract.ShopView) view).appendPois(bean.getList(), bean.isLastPage());
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ((ShopContract.ShopView) view).appendPois(null, false);
                            }
                        })
        );
    }

    public void loadShopDetail(String poiid) {
        // Unlike loadPoi, this method shows its own progress indicator before subscribing, and
        // onFinish below dismisses it.
        view.showProgress("请稍后");
        subscription.addSubscription(((ShopContract.ShopModel) model).getShopDetail(poiid)
                .subscribe(new BaseSubscriber<ShopDetail>() {
                    @Override
                    public void onSuccess(ShopDetail data) {
                        view.showShopDetail(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The server message is shown as received, with no fallback text such as
                        // SearchPresenter builds.
                        view.showMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.dismissLoading();
                    }
                }));
    }
}

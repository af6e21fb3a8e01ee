/*
 * Drives the found-page lists. Each load method asks the FoundRepository attached in the
 * constructor for one page, subscribes with a BaseSubscriber, and registers that subscription with
 * the inherited subscription holder. Successful pages go to the view, cast to
 * FoundContract.ListView2, together with a last-page flag. Failures call showError with an index
 * from 0 to 3 that tells the view which request failed. Only receiveYhq shows a progress
 * indicator, and every method reads the inherited view, so a view must be set before any of them
 * runs.
 */
package com.ixteria.shoppingmall.found.presenter;

import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.found.model.FoundRepository;
import com.ixteria.shoppingmall.found.bean.FoundHDBean;
import com.ixteria.shoppingmall.found.bean.FoundPtBean;
import com.ixteria.shoppingmall.found.bean.FoundYHQBean;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundPresenter extends FoundContract.ListPresenter {

    /**
     * The model casts in every method rely on this FoundRepository, which implements
     * FoundContract.ListApi.
     */
    public FoundPresenter() {
        attachModel(new FoundRepository());
    }


    public void loadFoundPt(String room,String orderBy,int pageSize, int pageNumber) {

        subscription.addSubscription(((FoundContract.ListApi)model).requestPtList(room,orderBy,pageSize,pageNumber)
                .subscribe(new BaseSubscriber< FoundPtBean>() {
                    @Override
                    public void onSuccess(FoundPtBean result) {

                        // A fresh list is handed to the view. Example: an empty page gives
                        // showPtList(empty, true) whatever isLastPage says, so paging stops. A
                        // page of 10 passes those 10 items with the server's flag.
                        List<PtItem> mList = new ArrayList<>();
                        if (result.getList().size() > 0) {
                            mList.addAll(result.getList());
                            ((FoundContract.ListView2) view).showPtList(mList,result.isLastPage());
                        }else {

                            ((FoundContract.ListView2) view).showPtList(mList,true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Index 0 marks the group-buy list; the other loads use 1, 2 and 3.
                        view.showError(0,errorMsg);
                    }
                }));
    }

    public void loadFoundHd(String request,int pageSize, int pageNumber) {

        subscription.addSubscription(((FoundContract.ListApi)model).requestHdList(request,pageSize,pageNumber)
                .subscribe(new BaseSubscriber<FoundHDBean>() {
                    @Override
                    public void onSuccess(FoundHDBean result) {
                        ((FoundContract.ListView2)view).showHdList(result.getList(),result.isLastPage());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        view.showError(1,errorMsg);
                    }
                }));
    }

    public void loadFoundYhq(String request,int pageSize, int pageNumber) {

        // The coupon query goes as a string map: page size and number are turned into strings, and
        // status is always "1".
        Map<String,String> params = new HashMap<>();
        params.put("buildingId",request);
        params.put("pageSize",""+pageSize);
        params.put("pageNumber",""+pageNumber);
        params.put("status","1");
        subscription.addSubscription(((FoundContract.ListApi)model).requestYhqList(params)
                .subscribe(new BaseSubscriber<FoundYHQBean>() {
                    @Override
                    public void onSuccess(FoundYHQBean result) {
                        ((FoundContract.ListView2)view).showYhqList(result.getList(),result.isLastPage());
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        view.showError(2,errorMsg);
                    }
                }));
    }

    /**
     * The int named buildingId is forwarded as the repository's type argument.
     */
    public void receiveYhq(String couponId, int buildingId,String  inUseScene) {

        // Shown before subscribing ("please wait...") and dismissed in this subscriber's onFinish.
        view.showProgress("请稍后...");
        subscription.addSubscription(((FoundContract.ListApi)model).requestYhqGet(couponId,buildingId,inUseScene)
                .subscribe(new BaseSubscriber<YhqGetBean>() {
                    @Override
                    public void onSuccess(YhqGetBean result) {
                        view.onYhqGetLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The base handler runs first, then the view gets index 3. Both this and
                        // onFinish check view for null before using it.
                        super.onFailure(errorCode, errorMsg);
                        if (null != view)
                            view.showError(3,errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (null != view)
                            view.dismissLoading();
                    }
                }));
    }

}

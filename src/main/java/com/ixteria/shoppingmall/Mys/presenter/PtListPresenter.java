/*
 * Loads pages of PtData through a PtRepository and hands each page's list and last-page flag to a
 * PtListView. Both methods add their subscription to the shared container. They share the same
 * success and failure handling and differ only in the repository call: getPtData or getPtDataAlt.
 * A failure is reported to the view as its error code alone, and the message text is dropped.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.PtData;
import com.ixteria.shoppingmall.Mys.repository.PtRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

public class PtListPresenter extends MysContract.PtListBase{
    public PtListPresenter() {
        attachModel(new PtRepository());
    }

    public void loadPtList(int type, int page) {
        subscription.addSubscription(((MysContract.PtApi) model).getPtData(type, page)
                .subscribe(new BaseSubscriber<PtData>() {
                    @Override
                    public void onSuccess(PtData ptData) {
                        ((MysContract.PtListView) view).showPtList(ptData.getList(), ptData.isLastPage());
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showError(errorCode);
                    }
                }));
    }

    public void loadPtListNext(int type, int page) {
        // Same handling as loadPtList; only the repository source, getPtDataAlt, differs.
        subscription.addSubscription(((MysContract.PtApi) model).getPtDataAlt(type, page)
                .subscribe(new BaseSubscriber<PtData>() {
                    @Override
                    public void onSuccess(PtData ptData) {
                        ((MysContract.PtListView) view).showPtList(ptData.getList(), ptData.isLastPage());
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showError(errorCode);
                    }
                }));
    }
}

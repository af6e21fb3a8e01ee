/*
 * Loads pages of discount activities through a FoundRepository and shows them on a view cast to
 * FoundContract.HdView. It extends HdPresenter yet casts its model to FoundContract.ListApi, which
 * works because the constructor attaches FoundRepository.
 */
package com.ixteria.shoppingmall.found.presenter;

import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.found.model.FoundRepository;
import com.ixteria.shoppingmall.found.bean.ZkBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;

import java.util.ArrayList;
import java.util.List;

public class ZkPresenter extends FoundContract.HdPresenter {


    public ZkPresenter() {

        attachModel(new FoundRepository());
    }

    public void loadZk(String request,int pageSize, int pageNumber) {

        subscription.addSubscription(((FoundContract.ListApi)model).requestZkList(request,pageSize,pageNumber)
                .subscribe(new BaseSubscriber<ZkBean>() {
                    @Override
                    public void onSuccess(ZkBean result) {

                        // Example: an empty page calls showZkList(empty, true) and ignores isLast.
                        // A non-empty page passes a copy of its items with the server's isLast.
                        List<ZkBean.ResultBean> mList = new ArrayList<>();
                        if (result.getResult().size() > 0) {

                            mList.addAll(result.getResult());
                            ((FoundContract.HdView)view).showZkList(mList,result.isLast());
                        }else {
                            ((FoundContract.HdView)view).showZkList(mList,true);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // A failure only shows the message, and only while view is non-null.
                        if (null != view)
                            view.showMessage(errorMsg);
                    }
                }));

    }
}

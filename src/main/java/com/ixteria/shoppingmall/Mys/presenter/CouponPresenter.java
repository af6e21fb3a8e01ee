/*
 * Fetches Yhq data through a YhqRepository and passes it to the attached view. Each request adds
 * its subscription to the shared subscription container. loadYhqList forwards its type, member id
 * and paging arguments unchanged, then reports the list together with its last-page flag. loadYhq
 * reports a single item.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.bean.MysYhqBean;
import com.ixteria.shoppingmall.Mys.repository.YhqRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

public class CouponPresenter extends MysContract.CouponBase{
    public CouponPresenter() {
        attachModel(new YhqRepository());
    }

    public void loadYhqList(int type, String memberId, int offset, int pageNum) {
        subscription.addSubscription(((MysContract.YhqApi) model).getYhqList(type, memberId, offset, pageNum)
                .subscribe(new BaseSubscriber<MysYhqBean>(){

                    @Override
                    public void onSuccess(MysYhqBean mysYhqBean) {
                        ((MysContract.MysYhqView) view).showYhqList(mysYhqBean.getList(), mysYhqBean.isLastPage());
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showError(errorCode);
                    }
                }));
    }

    public void loadYhq(String memberId){
        // No onFailure override here, so an error goes to BaseSubscriber's own handling and
        // view.showError is not called.
        subscription.addSubscription(((MysContract.YhqApi) model).getYhq(memberId).subscribe(new BaseSubscriber<MysYhq>() {
            @Override
            public void onSuccess(MysYhq mysYhq) {
                view.showYhq(mysYhq);
            }
        }));
    }
}

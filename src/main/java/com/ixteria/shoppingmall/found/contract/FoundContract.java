/*
 * Declares the contracts for the "found" section: model interfaces whose requests return RxJava 1
 * Observables, view callbacks built on ViewCallback, and abstract presenters that bind one view
 * type to one API type through BasePresenter's generics. ListApi serves both ListPresenter and
 * HdPresenter, so list, coupon and discount requests share one model. DetailApi pairs with
 * DetailView for detail and group-buy state screens. The presenters have empty bodies, so
 * subclasses supply all behaviour.
 */
package com.ixteria.shoppingmall.found.contract;

import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.found.bean.FoundHDBean;
import com.ixteria.shoppingmall.found.bean.FoundPtBean;
import com.ixteria.shoppingmall.found.bean.FoundYHQBean;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.bean.ZkBean;

import java.util.List;
import java.util.Map;

public interface FoundContract {

    /**
     * Model for paged lists; page numbers and sizes pass through unchanged to the implementation.
     */
    interface ListApi extends BaseMarker {
        rx.Observable<FoundHDBean> requestHdList(String cityCode, int page, int pageSize);

        /**
         * The same coupon-claim request is declared in DetailApi, so either model can claim a
         * coupon.
         */
        rx.Observable<YhqGetBean> requestYhqGet(String accesstoken, int activityId, String type);

        rx.Observable<FoundPtBean> requestPtList(String cityCode, String type, int pageNumber, int pageSize);

        rx.Observable<FoundYHQBean> requestYhqList(Map map);

        rx.Observable<ZkBean> requestZkList(String cityCode,int pageNumber,int pageSize);

    }

    /**
     * Each list callback takes isLoadMore so the view can tell whether to append a further page or
     * replace the list.
     */
    interface ListView2 extends ViewCallback {
        void showError(int code, String message);

        void onYhqGetLoaded(YhqGetBean bean);

        void showPtList(List<PtItem> list, boolean isLoadMore);

        void showHdList(List<HdItem> list, boolean isLoadMore);

        void showYhqList(List<YHQItem> list, boolean isLoadMore);

    }

    /**
     * Ties ListView2 to ListApi; concrete presenters extend this.
     */
    abstract class ListPresenter extends BasePresenter<ListView2, ListApi> {

    }

    /**
     * Adds a plain message callback and the discount list to ViewCallback.
     */
    interface HdView extends ViewCallback {
        void showMessage(String message);

        void showZkList(List<ZkBean.ResultBean> list, boolean isLoadMore);
    }

    /**
     * Reuses ListApi, so discount lists come from the same model as the other lists.
     */
    abstract class HdPresenter extends BasePresenter<HdView, ListApi> {

    }

    /**
     * Group-buy state can be requested with either a body map or a form map, and details can be
     * fetched by city code or by activity ID.
     */
    interface DetailApi extends BaseMarker {

        rx.Observable<PtDetailBean> requestPtDetail(String cityCode);

        rx.Observable<YhqGetBean> requestYhqGet(String accesstoken, int activityId, String type);

        rx.Observable<PtState> requestPtState(Map body);

        rx.Observable<PtDetailBean> requestPtDetailById(String activityId);

        rx.Observable<PtState> requestPtStateByForm(Map map);

        rx.Observable<YHQItem> requestYhqItem(String activityId);

        rx.Observable<Object> requestPtOrder(Map body);
    }

    abstract class DetailPresenter extends BasePresenter<DetailView, DetailApi> {

    }

    /**
     * Each callback mirrors one DetailApi result, and showWarning is kept separate from
     * showMessage.
     */
    interface DetailView extends ViewCallback {

        void onPtDetailLoaded(PtDetailBean bean);

        void onPtStateLoaded(PtState bean, int status);

        void onYhqItemLoaded(YHQItem yhqItem);

        void onYhqGetLoaded(YhqGetBean bean);

        void showMessage(String msg);

        void showWarning(String s);
    }
}

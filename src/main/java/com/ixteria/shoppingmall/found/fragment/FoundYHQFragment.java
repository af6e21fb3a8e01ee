/*
 * Shows a paged coupon list in a pull-to-refresh XRecyclerView and lets the user receive a coupon
 * or open its detail screen. Pull-to-refresh and load-more both call FoundPresenter.loadFoundYhq
 * with 15 items per page. The page and refreshing fields record which kind of load is in flight,
 * so showYhqList knows whether to replace or append the results and showError knows whether to
 * undo a failed page step. A receive goes through receiveYhq; on success onYhqGetLoaded reloads
 * the list and shows the coupon in a dialog. A main-thread handler retries onVisibleRefresh every
 * half second while the fragment is not attached and buildingId is still empty.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundYhqDetailActivity;
import com.ixteria.shoppingmall.found.adapter.FoundYHQAdapter;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.FoundPresenter;
import com.ixteria.shoppingmall.utils.CouponDialog;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FoundYHQFragment extends BaseFragment implements FoundContract.ListView2 {
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;
    private FoundYHQAdapter adapter;
    /**
     * Page of the last requested load, starting at 1; load-more increments it before the request
     * and showError decrements it when that request fails.
     */
    private int page = 1;
    /**
     * True while the pending load is a page-1 refresh whose results replace the list, false for a
     * load-more whose results are appended.
     */
    private boolean refreshing = true;
    private String buildingId;
    /**
     * List handed to the adapter; showYhqList clears and refills it and then notifies the adapter,
     * and both click callbacks index into it by position.
     */
    private List<YHQItem> yhqItems;

    /**
     * Bound to the main looper so the delayed retry runs on the UI thread; every message, whatever
     * its what value, just calls onVisibleRefresh again.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onVisibleRefresh();
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // attachPresenter also stores the instance in presenter, and the casts to FoundPresenter
        // below read it from there.
        return attachPresenter();
    }


    public static FoundYHQFragment newInstance(int index) {
        FoundYHQFragment fragment = new FoundYHQFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_yhq;
    }


    @Override
    protected void initData(Bundle args) {
        // Must be created before initRecyclerView, because the adapter is built with this list.
        yhqItems = new ArrayList<>();
        initRecyclerView();
    }

    @Override
    protected void initView() {
    }


    @Override
    public void onVisibleRefresh() {
        // When attached, the building id comes from a BaseMapActivity's shopDetail and refresh()
        // starts a page-1 load through the loading listener; without a shop detail nothing
        // happens.
        if (isAdded()) {
            if (activity != null && activity instanceof BaseMapActivity && ((BaseMapActivity) activity).shopDetail != null) {
                buildingId = ((BaseMapActivity) activity).shopDetail.getBuildingId();
                rcView.refresh();
            }
        } else {
            // retry until the building is known
            if (TextUtils.isEmpty(buildingId)) {
                // The handler routes this message back into onVisibleRefresh, so the check repeats
                // every 500 ms until the fragment is added or buildingId is set; onDestroy drops
                // any pending retry.
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset to the first page; refreshing=true makes showYhqList replace the current
                // items.
                page = 1;
                refreshing = true;
                ((FoundPresenter) presenter).loadFoundYhq(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), 15, page);
            }

            @Override
            public void onLoadMore() {
                // Advance before requesting, e.g. from 2 to 3; if the request fails, showError
                // steps back to 2 so the next load-more asks for page 3 again.
                page += 1;
                refreshing = false;
                ((FoundPresenter) presenter).loadFoundYhq(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), 15, page);
            }
        });
        adapter = new FoundYHQAdapter(yhqItems, activity);
        adapter.setListener(new FoundYHQAdapter.OnCouponActionListener() {
            @Override
            public void onReceiveClick(int position) {
                // Only receive statuses 0 and 2 start a request; for any other status the tap does
                // nothing.
                if (yhqItems.get(position).getReceiveStatus() == 0 || yhqItems.get(position).getReceiveStatus() == 2) {
                    //获取优惠券
                    String uid = CoreApp.getInstance().getUserId();
                    // Without a user id the login screen opens and no request is sent, so the user
                    // must tap again after logging in.
                    if (TextUtils.isEmpty(uid)) {
                        Intent intent = new Intent(getActivity(), MysLoginActivity.class);
                        startActivity(intent);
                    } else {
                        String couponId = yhqItems.get(position).getCouponId();
                        clickedPosition = position;
                        ((FoundPresenter) presenter).receiveYhq(couponId, 1, uid);
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), FoundYhqDetailActivity.class);
                intent.putExtra("couponId" ,yhqItems.get(position).getCouponId());
                startActivity(intent);
            }
        });

        rcView.setAdapter(adapter);
    }

    @Override
    public void showPtList(List<PtItem> data, boolean moreData) {

    }

    @Override
    public void showHdList(List<HdItem> data, boolean moreData) {

    }
    @Override
    public void showYhqList(List<YHQItem> data, boolean moreData) {
        // Refresh results replace the list and toggle the empty-data view; load-more results are
        // appended and never touch that view.
        if (refreshing) {
            if (data == null || data.size() == 0) {
                empty_data.setVisibility(View.VISIBLE);
            } else {
                empty_data.setVisibility(View.GONE);
            }
            yhqItems.clear();
            // A null refresh result still clears the list, leaving it empty with the empty view
            // shown.
            if (data != null) {
                yhqItems.addAll(data);
            }
            adapter.notifyDataSetChanged();
            rcView.refreshComplete();
        } else {
            // A null page adds nothing but still ends the load-more spinner.
            if (data != null) {
                yhqItems.addAll(data);
            }
            adapter.notifyDataSetChanged();
            rcView.loadMoreComplete();
        }
        // The presenter's flag goes unchanged into setNoMore, which decides whether further
        // load-more is offered.
        rcView.setNoMore(moreData);
    }

    private int clickedPosition = -1;

    @Override
    public void onDestroy() {
        // Removes a pending delayed retry so the handler cannot call onVisibleRefresh after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected FoundPresenter attachPresenter() {
        presenter = new FoundPresenter();
        return (FoundPresenter) presenter;
    }

    @Override
    public void onYhqGetLoaded(YhqGetBean resultBean) {
        // A null result is ignored; otherwise the list reloads from page 1 so the received
        // coupon's status is refreshed, and the returned bean is shown in a coupon dialog.
        if (resultBean != null) {
            rcView.refresh();
            new CouponDialog(getContext(), R.layout.mys_ptq_2dcode).bindCoupon(resultBean).show();
        }
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Only codes below 3 stop both spinners and roll back a failed load-more page; the toast
        // with msg appears for every code.
        if (errorCode < 3) {
            rcView.refreshComplete();
            rcView.loadMoreComplete();
            // A failed refresh leaves page at 1, so only a load-more past the first page is
            // undone.
            if (!refreshing && page > 1) {
                page--;
            }
        }
        ToastUtils.showToast(activity, msg);
    }

}

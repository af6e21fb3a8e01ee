/*
 * Shows a paged list of entries for one building in a pull-to-refresh XRecyclerView and opens a
 * map page for a tapped entry. initView captures the building id from the hosting
 * BaseMapActivity's shop detail and starts the first refresh; pull-to-refresh and load-more then
 * call ZkPresenter.loadZk with that id and 15 items per page. The page and refreshing fields tell
 * showZkList whether to replace or append the adapter's items and tell showMessage whether a
 * failed page step must be undone.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import butterknife.BindView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.found.adapter.FoundZKAdapter;
import com.ixteria.shoppingmall.found.bean.ZkBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.ZkPresenter;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.List;

import map.entity.Tip;

public class FoundZKFragment extends BaseFragment implements FoundContract.HdView {
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;
    private FoundZKAdapter adapter;
    private int page = 1;
    private boolean refreshing = true;
    private String buildingId;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zk;
    }

    @Override
    protected void initData(Bundle args) {
        initRecyclerView();
    }

    @Override
    protected void initView() {
        // buildingId is captured only here, so every later refresh and load-more reuses this
        // value, null if no shop detail was available.
        if (activity != null && activity instanceof BaseMapActivity && ((BaseMapActivity) activity).shopDetail != null) {
            buildingId = ((BaseMapActivity) activity).shopDetail.getBuildingId();
        }
        // refresh() fires the loading listener's onRefresh, which requests page 1.
        rcView.refresh();
    }

    protected ZkPresenter attachPresenter() {
        return new ZkPresenter();
    }

    @Override
    public void onVisibleRefresh() {
        // Skips the refresh before the fragment is added or before rcView is bound.
        if (isAdded() == true && rcView != null)
            rcView.refresh();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingMoreEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshing = true;
                ((ZkPresenter) presenter).loadZk(buildingId, 15, page);
            }

            @Override
            public void onLoadMore() {
                page += 1;
                // E.g. from page 1 to 2; if that load fails, showMessage sets it back to 1.
                refreshing = false;
                ((ZkPresenter) presenter).loadZk(buildingId, 15, page);
            }
        });
        adapter = new FoundZKAdapter(activity);
        adapter.setListener(new FoundZKAdapter.OnZkItemClickListener() {
            @Override
            public void onItemClick(int position, ZkBean.ResultBean bean) {
                // Builds a Tip with action type 66 and the entry's POI id and name, then hands it
                // to the activity's openPage.
                Tip tip2 = new Tip();
                tip2.setAction_type(66);
                tip2.setPoiID(bean.getPoiId());
                tip2.setAddrName(bean.getPoiName());
                activity.openPage(tip2);
            }
        } );
        rcView.setAdapter(adapter);
    }

    @Override
    public void showZkList(List<ZkBean.ResultBean> data, boolean moreData) {
        // Refresh results replace the adapter's items and toggle the empty-data view; load-more
        // results go through addItems and leave that view alone.
        if (refreshing) {
            if (data == null || data.size() == 0) {
                empty_data.setVisibility(View.VISIBLE);
            } else {
                empty_data.setVisibility(View.GONE);
            }
            adapter.setItems(data);
            rcView.refreshComplete();
        } else {
            adapter.addItems(data);
            rcView.loadMoreComplete();
        }
        // moreData is passed unchanged to setNoMore.
        rcView.setNoMore(moreData);
    }

    @Override
    public void showMessage(String msg) {
        // A failed load-more rolls page back, e.g. 3 to 2, so the next load-more retries that
        // page; a failed refresh keeps page 1, and both spinners stop either way.
        if (!refreshing) {
            if (page > 1) {
                page--;
            }
        }
        rcView.refreshComplete();
        rcView.loadMoreComplete();
        ToastUtils.showToast(activity, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes a marker line to standard output after the base teardown.
        System.out.println("==DiscountFragment=1111=onDestroy=====");
    }
}

/*
 * Shows the items of group type "1" in a paged pull-to-refresh list, and opens a detail screen for
 * a tapped item. Setting up the list does not load anything by itself. onVisibleRefresh, called
 * from initView and by the parent tab host, triggers the refresh, and only when the host activity
 * has shop details. Refresh and load-more set pageIndex and isRefreshing and request 15 items.
 * showPtList then replaces or appends the adapter's items, and showError undoes a failed page
 * step.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundPtDetailActivity;
import com.ixteria.shoppingmall.found.adapter.FoundQTMultiAdapter;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.FoundPresenter;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class FoundPTFragment extends BaseFragment implements FoundContract.ListView2 {
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.rcView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.empty_data)
    View empty_data;
    @BindView(R.id.tv_center)
    TextView tv_center;
    private FoundQTMultiAdapter adapter;
    private String buildingId;
    private int pageIndex = 1;
    private boolean isRefreshing = true;
    /**
     * Group type sent with every list request.
     */
    private String groupType = "1";

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the activity page, so both pages share view ids such as rcView
        // and empty_data.
        return R.layout.found_hd;
    }

    @Override
    protected void initView() {
        onVisibleRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        showTitle("超值好物");
        initRecyclerView();
    }

    @Override
    public void onVisibleRefresh() {
        // Refreshes only when attached to a BaseMapActivity whose shop details are set; otherwise
        // nothing loads and the list stays empty.
        if (isAdded() && (activity != null && activity instanceof BaseMapActivity)) {
            if (((BaseMapActivity) activity).shopDetail != null) {
                buildingId = ((BaseMapActivity) activity).shopDetail.getBuildingId();
                // Calls onRefresh, reloading from page 1.
                mRecyclerView.refresh();
            }
        }
    }

    @OnClick({R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
        }
    }

    // 显示titlebar
    private void showTitle(String content) {
        tv_center.setVisibility(View.VISIBLE);
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(content);
    }

    protected FoundPresenter attachPresenter() {
        presenter = new FoundPresenter();
        return (FoundPresenter) presenter;
    }


    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Page 1, a page size of 15, and the building id from the app-wide map provider.
                pageIndex = 1;
                isRefreshing = true;
                ((FoundPresenter) presenter).loadFoundPt(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), groupType, 15, pageIndex);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                isRefreshing = false;
                ((FoundPresenter) presenter).loadFoundPt(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), groupType, 15, pageIndex);
            }
        });

        adapter = new FoundQTMultiAdapter();
        adapter.setListener(new FoundQTMultiAdapter.OnQtItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped item comes from the adapter's own items, which showPtList fills
                // through setItems and addItems.
                openDetail(adapter.items.get(position));
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    private void openDetail(PtItem item) {
        Intent intent = new Intent(getActivity(), FoundPtDetailActivity.class);
        intent.putExtra("groupBuyId", item.getGroupBuyId());
        // The detail screen gets the literal type "1" alongside the item's id and name.
        intent.putExtra("type", "1");
        intent.putExtra("goodName", item.getGoodName());
        startActivity(intent);
    }

    @Override
    public void showPtList(List<PtItem> items, boolean noMore) {
        if (isRefreshing) {
            if (items != null && items.size() != 0) {
                empty_data.setVisibility(View.GONE);
            } else {
                empty_data.setVisibility(View.VISIBLE);
            }

            // On refresh, the adapter's items are replaced as a whole, and the empty view shows
            // when the page is null or empty.
            adapter.setItems(items);
            mRecyclerView.refreshComplete();
        } else {
            adapter.addItems(items);
            mRecyclerView.loadMoreComplete();
        }

        // Applied after both refresh and load-more, so a short first page can already mark the end
        // of the list.
        mRecyclerView.setNoMore(noMore);
    }

    @Override
    public void showHdList(List<HdItem> items, boolean noMore) {

    }

    @Override
    public void showYhqList(List<YHQItem> items, boolean noMore) {

    }

    @Override
    public void onYhqGetLoaded(YhqGetBean data) {

    }

    @Override
    public void showError(int code, String error) {
        // Undoes load-more's increment without going below page 1: a failed page 2 returns
        // pageIndex to 1, while a failed refresh leaves it at 1.
        if (!isRefreshing && pageIndex > 1) {
            pageIndex--;
        }
        // Both spinners are stopped, since either kind of request may have failed.
        mRecyclerView.loadMoreComplete();
        mRecyclerView.refreshComplete();
    }

}

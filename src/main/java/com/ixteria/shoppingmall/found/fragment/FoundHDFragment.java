/*
 * Shows the mall activity list in a pull-to-refresh list with paging, and opens a detail screen
 * when an item is tapped. initData sets the title bar and builds the list, whose first refresh
 * starts the first load. Refresh and load-more each set pageIndex and isRefreshing, then ask the
 * presenter for a page of 15. The presenter answers through showHdList, which reads isRefreshing
 * to choose between replacing and appending items, or through showError, which undoes a failed
 * page step. hdItems feeds the adapter and is also where item clicks look up their data.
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
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.found.adapter.FoundHdAdapter;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.FoundPresenter;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FoundHDFragment extends BaseFragment implements FoundContract.ListView2 {
    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;
    @BindView(R.id.tv_center)
    TextView tv_center;
    private FoundHdAdapter adapter;
    /**
     * Items shown so far, in list order; item clicks index into it by adapter position.
     */
    private List<HdItem> hdItems;
    private String buildingId;
    /**
     * Next page to request, counting from 1; reset to 1 on refresh and raised on load-more.
     */
    private int pageIndex = 1;
    /**
     * True while the last request was a refresh; showHdList and showError read it to tell a reload
     * from a page append.
     */
    private boolean isRefreshing = true;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_hd;
    }

    @Override
    protected void initView() {
        // The building id is read only when the host is a BaseMapActivity with shop details;
        // otherwise it stays null.
        if (activity != null && activity instanceof BaseMapActivity) {
            if (((BaseMapActivity) activity).shopDetail != null) {
                buildingId = ((BaseMapActivity) activity).shopDetail.getBuildingId();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        hdItems = new ArrayList<>();
        showTitle("商场活动");
        initRecyclerView();
    }

    // 显示titlebar
    private void showTitle(String content) {
        tv_center.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the search bar's space, so the centred title does not
        // shift.
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(content);
    }

    // 重新加载到第一页
    private void refreshList() {
        // Triggers the list's own refresh, which calls onRefresh and so reloads from page 1.
        rcView.refresh();
    }

    @Override
    public void onVisibleRefresh() {
        // Only refreshes while the fragment is added to its host.
        if (isAdded()) {
            refreshList();
        }
    }

    protected FoundPresenter attachPresenter() {
        presenter = new FoundPresenter();
        return (FoundPresenter) presenter;
    }

    @OnClick({R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(mLayoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                isRefreshing = true;

                ((FoundPresenter) presenter).loadFoundHd(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), 15, pageIndex);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; showError lowers it again if this page fails.
                // Example: loading page 3 fails, pageIndex returns to 2, and the next load-more
                // asks for page 3 again.
                pageIndex++;
                isRefreshing = false;

                ((FoundPresenter) presenter).loadFoundHd(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(), 15, pageIndex);

            }
        });

        adapter = new FoundHdAdapter(hdItems);
        adapter.setListener(new FoundHdAdapter.OnHdItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the id, link and name of the item at the tapped position to the detail
                // screen.
                Intent intent = new Intent(getActivity(), FoundHdDetailActivity.class);
                intent.putExtra("activityId", hdItems.get(position).getActivityId());
                intent.putExtra("linkUrl", hdItems.get(position).getLink());
                intent.putExtra("activityName", hdItems.get(position).getActivityName());
                startActivity(intent);
            }
        });

        rcView.setAdapter(adapter);

        // Starts the first load as soon as the list is ready.
        rcView.refresh();
    }

    @Override
    public void showPtList(List<PtItem> items, boolean noMore) {

    }

    @Override
    public void showHdList(List<HdItem> items, boolean noMore) {
        // On refresh, the empty view shows when the page is null or empty, and the list is
        // replaced by the new items.
        if (isRefreshing) {
            if (items != null && items.size() != 0) {
                empty_data.setVisibility(View.GONE);
            } else {
                empty_data.setVisibility(View.VISIBLE);
            }

            hdItems.clear();
            if (items != null) {
                hdItems.addAll(items);
            }
            adapter.notifyDataSetChanged();
            rcView.refreshComplete();
        } else {
            // On load-more, new items are appended; setNoMore is called only on this path.
            if (items != null) {
                hdItems.addAll(items);
            }
            adapter.notifyDataSetChanged();
            rcView.loadMoreComplete();
            rcView.setNoMore(noMore);
        }
    }

    @Override
    public void showYhqList(List<YHQItem> items, boolean noMore) {

    }

    @Override
    public void onYhqGetLoaded(YhqGetBean data) {

    }

    @Override
    public void showError(int code, String error) {
        // Both completions are called because the failed request could have been either kind, so
        // whichever spinner is showing stops.
        rcView.refreshComplete();
        rcView.loadMoreComplete();
        if (!isRefreshing) {
            pageIndex--;
        }
    }

}

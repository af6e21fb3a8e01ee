/*
 * Shows a paged, pull-to-refresh list of group-buy records from PtListPresenter and opens a detail
 * screen when a row is tapped. The XRecyclerView's loading listener works out the page number and
 * asks the presenter for it, and the presenter answers through the MysContract.PtListView
 * callbacks showPtList or showError. truePtList is the one list the adapter was built on, so every
 * update changes it in place and then notifies the adapter. initView starts the first load by
 * triggering a refresh, which needs setupRecyclerView to have installed the listener first.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MysQTListAdapter;
import com.ixteria.shoppingmall.Mys.bean.TruePt;
import com.ixteria.shoppingmall.Mys.presenter.PtListPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.found.activity.FoundPtDetailActivity;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-buy list in pages. A refresh replaces the shown rows and a load-more appends to them;
 * isRefreshing tells showPtList which of the two happened.
 */
public class PTFragment extends BaseFragment implements MysContract.PtListView {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.empty_data)
    View empty_data;
    private MysQTListAdapter adapter;
    private List<TruePt> truePtList;
    /**
     * Rows requested per page; sent unchanged with every request.
     */
    private int pageSize = 10;
    /**
     * One-based number of the last page requested; reset to 1 on refresh and incremented on
     * load-more.
     */
    private int pageNum = 1;
    /**
     * Set by the loading listener just before each request, so showPtList knows whether the reply
     * answers a refresh or a load-more.
     */
    private boolean isRefreshing = true;

    public static PTFragment newInstance(int index){
        PTFragment fragment = new PTFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_pt_recyle_containt;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Must run before the refresh in initView, which goes through the listener installed here.
        setupRecyclerView();
    }

    @Override
    protected void initView() {
        // Goes through the listener's refresh path, so the first page is fetched as page 1 with
        // isRefreshing true.
        mRecyclerView.refresh();
    }

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    protected PtListPresenter attachPresenter(){
        // Stores the new presenter in the inherited presenter field and returns it typed, so the
        // listener can cast that field back to PtListPresenter for its load calls.
        return (PtListPresenter) (presenter = new PtListPresenter());
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        // Refresh restarts from page 1 and load-more asks for the next page; for example, after
        // pages 1 and 2 it requests page 3 with pageSize 10.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNum=1;
                isRefreshing = true;
                ((PtListPresenter) presenter).loadPtList(pageSize, pageNum);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                isRefreshing = false;
                ((PtListPresenter) presenter).loadPtList(pageSize, pageNum);
            }
        });
        // The adapter keeps this list, so later code clears and fills it rather than assigning a
        // new one.
        truePtList = new ArrayList<>();
        adapter = new MysQTListAdapter(truePtList);
        adapter.setOnItemClickListener(new MysQTListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                /**
                 * 进拼团详情页
                 */
                String groupBuyId = truePtList.get(position).getGroupBuyId();
                String goodName = truePtList.get(position).getGoodName();
                int subType = truePtList.get(position).getSubType();
                String groupRecordId = truePtList.get(position).getGroupRecordId();

                // Tapping a row without a group record id does nothing; a row with one opens the
                // detail screen with its ids, name and subtype.
                if (!TextUtils.isEmpty(groupRecordId)){
                    Intent intent = new Intent(getContext(), FoundPtDetailActivity.class);
                    intent.putExtra("groupBuyId", groupBuyId);
                    intent.putExtra("groupRecordId", groupRecordId);
                    intent.putExtra("type", "2");
                    intent.putExtra("goodName",goodName);
                    intent.putExtra("subType",subType);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showPtList(List<TruePt> list,boolean lastPage) {
        // On refresh the empty view follows the new result alone, and a null list counts as empty.
        if (isRefreshing){
            if (list == null || list.size() == 0){
                empty_data.setVisibility(View.VISIBLE);
            } else {
                empty_data.setVisibility(View.GONE);
            }
            truePtList.clear();
            if (list != null) {
                truePtList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        } else {
            truePtList.addAll(list);
            adapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        }
        // With lastPage true the view stops offering load-more until a later call passes false.
        mRecyclerView.setNoMore(lastPage);
    }

    @Override
    public void showError(int status) {
        // A failed load-more gives back its page number, so the next attempt asks for the same
        // page: from page 3, a failed request for page 4 leaves pageNum at 3 and the retry asks
        // for 4 again. A failed refresh keeps page 1.
        if (!isRefreshing) {
            pageNum--;
        }
        // Both progress indicators are ended because this one handler serves both kinds of
        // request.
        mRecyclerView.loadMoreComplete();
        mRecyclerView.refreshComplete();
    }
}

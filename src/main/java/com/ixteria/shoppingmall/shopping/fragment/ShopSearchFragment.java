/*
 * Drives the indoor-map search screen. Typing in et_search either starts a paged keyword search
 * through SearchPresenter or, when the box is empty, shows up to 20 recent picks stored with
 * LitePal for the current building. The recycler's refresh and load-more callbacks set page and
 * refreshing, requestSearch sends the request, and the presenter answers through showSearchResult
 * or showSearchError, which read refreshing to choose between replacing and appending. Search
 * results and history share one adapter, so each mode switch clears or replaces its contents.
 * Tapping a result opens it on MainActivity and records it in history on a background thread.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.group.adapter.SearchResultAdapter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.ixteria.shoppingmall.shopping.presenter.SearchPresenter;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

import org.litepal.crud.DataSupport;

/**
 * 地图搜索页面
 */
public class ShopSearchFragment extends BaseFragment implements View.OnClickListener, ShopContract.SearchView {
    private final static String TAG = ShopFragment.class.getSimpleName();
    private SearchResultAdapter adapter;
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.img_x)
    ImageView img_x;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.relative_history)
    RelativeLayout relative_history;
    @BindView(R.id.empty_data)
    View empty_data;
    @BindView(R.id.image_back)
    LinearLayout image_back;

    /**
     * Last text typed in et_search; onRefresh and onLoadMore search with it, and showHistory and
     * appendResults use it to decide whether to hide the history header.
     */
    private String keyword;
    /**
     * Loaded by loadHistory with the newest entry first; the item-click thread scans it for an
     * existing entry with the same poi id.
     */
    private List<SearchPoi> historyList;
    /**
     * One-based page number sent to the presenter; it is reset to 1 on refresh and in loadHistory.
     */
    private int page = 1;
    /**
     * Set by the refresh and load-more callbacks and read by both presenter callbacks to decide
     * between replacing and appending.
     */
    boolean refreshing = false;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    public static ShopSearchFragment newInstance(Bundle bundle){
        ShopSearchFragment fragment = new ShopSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location_search_layout;
    }

    @Override
    protected void initData(Bundle bundle) {

        setStatusBarColor(getResources().getColor(R.color.nav_title));

        this.et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable et) {
                // Every edit switches mode: non-empty text clears the list and calls
                // rcView.refresh(), which reaches onRefresh and then requestSearch, while empty
                // text clears the list and reloads history.
                keyword = et.toString();
                if (et.length() > 0) {
                    rcView.setPullRefreshEnabled(true);
                    rcView.setLoadingMoreEnabled(true);
                    img_x.setVisibility(View.VISIBLE);
                    relative_history.setVisibility(View.GONE);
                    // Clearing first keeps results for the previous keyword from showing until the
                    // first page for the new keyword arrives.
                    adapter.clearPois();
                    keyword = et.toString();
                    rcView.refresh();
                } else {
                    relative_history.setVisibility(View.VISIBLE);
                    img_x.setVisibility(View.INVISIBLE);
                    adapter.clearPois();
                    loadHistory();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        // Back is handed to the activity's onBackPressed instead of being handled inside the
        // fragment.
        this.image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        this.img_x.setOnClickListener(this);
        this.tv_clear.setOnClickListener(this);
        initRecyclerView();
    }

    /**
     * Without a network nothing is requested, and it ends as a failed search does. Without a map
     * adapter the search runs with an empty building id and a null location. Requests 15 results
     * per page.
     */
    private void requestSearch(String keyword) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            IndoorMapAdapter mapHelper = getMapHelper();
            String bid = "";
            BRTLocalPoint tlp = null;
            if (mapHelper != null) {
                bid = mapHelper.getBuildingId();
                tlp = mapHelper.getCurrentLocation();
            }
            ((SearchPresenter) presenter).searchPoi(keyword, bid, page, 15,tlp);
        } else {
            // The current keyword is passed along so that showSearchError's stale-keyword check
            // lets this error through while the text is unchanged.
            showSearchError(getString(R.string.net_error), keyword);
        }
    }

    /**
     * Returns null when the fragment has no activity or the host is not a BaseMapActivity;
     * requestSearch and the history-saving thread check for that.
     */
    private IndoorMapAdapter getMapHelper() {
        if (null != activity && activity instanceof BaseMapActivity) {
            return ((BaseMapActivity) activity).getIndoorMap();
        }
        return null;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        // Refresh starts enabled; loadHistory turns refresh and load-more off, and the text
        // watcher turns them back on once a keyword is typed.
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Marks this as a replacing search so showSearchResult resets the list instead of
                // appending.
                refreshing = true;
                page = 1;
                requestSearch(keyword);
            }

            @Override
            public void onLoadMore() {
                // Marks this as an appending search; showSearchError undoes the increment if it
                // fails while results are shown.
                refreshing = false;
                page++;
                requestSearch(keyword);
            }

        });

        adapter = new SearchResultAdapter();
        adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MallUtils.hideKeyboard(et_search);
                // poi is final so the background thread below can read it; a null entry opens
                // nothing, and the thread returns early without recording it.
                final SearchPoi poi = adapter.getPois().get(position);
                if (poi != null) {
                    Tip tip = new Tip();
                    tip.setPoiID(poi.getPoiId());
                    tip.setAddrName(poi.getPoiName());
                    tip.setAction_type(66);
                    ((MainActivity) getActivity()).openPage(tip);
                }

                // History is written off the UI thread. If the poi id is already in historyList,
                // only that row's saveTime is updated, with the row matched by its old saveTime
                // and buildId. Otherwise the poi is saved as a new row with searchType "1", the
                // current building id, distance 0 and the current time.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (poi == null) {
                            return;
                        }
                        boolean isHas = false;
                        String s = poi.getPoiId();
                        if (historyList != null && historyList.size() > 0) {
                            SearchPoi his = null;
                            for (int i = 0; i < historyList.size(); i++) {
                                his = historyList.get(i);
                                if (s.equals(his.getPoiId())) {
                                    isHas = true;
                                    break;
                                }
                            }
                            if (isHas) {
                                ContentValues values = new ContentValues();
                                values.put("saveTime", System.currentTimeMillis() + "");
                                // Example: an entry saved earlier for building B gets the current
                                // time as its saveTime, so it sorts first on the next loadHistory.
                                DataSupport.updateAll(SearchPoi.class, values, "saveTime=? and buildId=?", his.getSaveTime(), his.getBuildId());
                            } else {
                                if(getMapHelper()!=null){
                                    poi.setBuildId(getMapHelper().getBuildingId());
                                }
                                poi.setSearchType("1");
                                poi.setDis(0.0);
                                poi.setSaveTime(System.currentTimeMillis() + "");
                                poi.save();
                            }
                        } else {
                            if(getMapHelper()!=null){
                                poi.setBuildId(getMapHelper().getBuildingId());
                            }
                            poi.setSearchType("1");
                            poi.setDis(0.0);
                            poi.setSaveTime(System.currentTimeMillis() + "");
                            poi.save();
                        }
                    }
                }.start();

            }
        });
        rcView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // History is shown when the view first appears, before any keyword is typed.
        loadHistory();
    }

    /**
     * 加载历史纪录
     */
    private void loadHistory() {
        // Fetches at most 20 rows with searchType "1" for the current building, ordered by
        // saveTime from newest to oldest.
        historyList = DataSupport.where("searchType =? and buildId=?", "1",getMapHelper().getBuildingId()).order("saveTime desc").limit(20).find(SearchPoi.class);
        // History mode hides the empty view and turns off paging. When there is no history the
        // adapter is left as it was; the text watcher clears it before calling here.
        empty_data.setVisibility(View.GONE);
        rcView.setPullRefreshEnabled(false);
        rcView.setLoadingMoreEnabled(false);
        page = 1;
        if (historyList != null && historyList.size() > 0) {
            tv_clear.setVisibility(View.VISIBLE);
            // A copy is passed so that the adapter's list and historyList stay separate lists.
            showHistory(new ArrayList<>(historyList));
        }
    }

    /**
     * Replaces the adapter's contents; used both for history and for the first page of a search.
     */
    private void showHistory(List<SearchPoi> list) {
        if (!TextUtils.isEmpty(this.keyword)) {
            this.relative_history.setVisibility(View.GONE);
        }
        adapter.setKeyword(this.keyword);
        adapter.setPois(list);
    }

    /**
     * Adds a later page after the rows already shown, keeping the earlier pages.
     */
    private void appendResults(List<SearchPoi> list) {
        if (!TextUtils.isEmpty(this.keyword)) {
            this.relative_history.setVisibility(View.GONE);
        }
        adapter.setKeyword(this.keyword);
        adapter.addPois(list);
    }


    /**
     * Stores the presenter in the base class field and returns it; requestSearch later casts
     * presenter back to SearchPresenter.
     */
    protected SearchPresenter attachPresenter() {
        presenter = new SearchPresenter();
        return (SearchPresenter) presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_x:
                // Clearing the text fires afterTextChanged with empty text, which switches the
                // screen back to history.
                this.et_search.getText().clear();
                break;
            case R.id.tv_clear:
                // Deletes this building's history rows off the UI thread, while the lines after
                // the thread start reset the screen at once without waiting for the deletion.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        List<SearchPoi> list = DataSupport.where("searchType =? and buildId=?", "1",getMapHelper().getBuildingId()).find(SearchPoi.class);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                SearchPoi his = list.get(i);
                                his.delete();
                            }
                        }
                    }
                }.start();
                historyList = null;
                // Emptying keyword makes a later showHistory leave the history header visible.
                keyword = "";
                tv_clear.setVisibility(View.GONE);
                adapter.setPois((List<SearchPoi>) null);
                break;
        }
    }

    @Override
    public void onResume() {
        activity.onNavigationEvent(8, TAG);
        super.onResume();
    }

    @Override
    public void showSearchResult(boolean hasHistory, boolean noMore, List<SearchPoi> pois, String keyword) {
        // et_search is null once the views are unbound, so a callback that arrives after the view
        // is gone is ignored.
        if (et_search == null) {
            return;
        }
        //如果回调的搜索关键字和当前的关键字不匹配，不能更新 UI
        if (!keyword.equals(et_search.getText().toString())) {
            return;
        }
        // A refresh replaces the list and makes the recycler visible again in case a "1000" error
        // hid it; a load-more appends the page and passes noMore so the footer stops offering more
        // pages.
        if (refreshing) {
            rcView.refreshComplete();
            showHistory(pois);
            empty_data.setVisibility(View.GONE);
            rcView.setVisibility(View.VISIBLE);
        } else {
            rcView.loadMoreComplete();
            rcView.setNoMore(noMore);
            appendResults(pois);
        }
    }


    @Override
    public void showSearchError(String errorInfo,String keyword) {
        if (et_search == null) {
            return;
        }
        //如果回调的搜索关键字和当前的关键字不匹配，不能更新 UI
        if (!keyword.equals(et_search.getText().toString())) {
            return;
        }
        // Ends whichever loading indicator the failed request started.
        if (refreshing) {
            rcView.refreshComplete();
        } else {
            rcView.loadMoreComplete();
        }
        // If a load-more fails over shown results, the failed page is rolled back so the next
        // load-more asks for it again. Otherwise error "1000" shows the empty view and any other
        // error is shown as a toast.
        if (!refreshing && !TextUtils.isEmpty(this.keyword) && (adapter.getPois() != null) && (adapter.getPois().size() > 0)) {
            // Example: load-more moved page from 2 to 3 and the request failed; page returns to 2,
            // so the next load-more asks for page 3 again.
            page--;
        } else {
            if (errorInfo.equals("1000")) {
                empty_data.setVisibility(View.VISIBLE);
                rcView.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(activity, errorInfo);
            }
        }
    }


}

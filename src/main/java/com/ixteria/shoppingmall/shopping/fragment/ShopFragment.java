/*
 * Lists the shops of the current building in category tabs, with an optional floor filter, paging
 * results into an XRecyclerView. A pull-to-refresh or a load-more runs refreshData, which sends up
 * to three requests to the ShopPresenter. Categories are requested only while none are known. A
 * small recommended list for the header is requested with at most one request pending, guarded by
 * loading. A 15-item page of POIs is requested, filtered by floor and by either interest mode
 * (first tab) or a category id. Results come back through showCategories, showPois and appendPois;
 * showPois caches the adapter's list per category so that switching back to a tab reuses it.
 * onVisibleRefresh decides on each display whether to simply reload or to reset all state because
 * the building changed.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.adapter.ShopPoiAdapter;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.Poi;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;
import com.ixteria.shoppingmall.shopping.presenter.ShopPresenter;
import com.ixteria.shoppingmall.shopping.view.CatePopupWindow;
import com.ixteria.shoppingmall.shopping.view.TabStrip;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

public class ShopFragment extends BaseFragment implements View.OnClickListener, ShopContract.ShopView {

    @BindView(R.id.linear_search)
    RelativeLayout linear_search;
    @BindView(R.id.tabs)
    TabStrip tabs;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    TextView searchtv;
    @BindView(R.id.leftbtn)
    ImageView leftbtn;
    @BindView(R.id.floortv)
    TextView floortv;

    @BindView(R.id.head_ll)
    LinearLayout head_ll;

    private ShopPoiAdapter poiAdapter;

    /**
     * Tabs in display order; selectTab treats index 0 as the interest tab. An empty list means the
     * categories still have to be requested.
     */
    private List<CateCell> cateList = new ArrayList<>();
    /**
     * Page to request next. It is 1 after a refresh, incremented by load-more, and recomputed from
     * the cache in selectTab.
     */
    private int pageNumber = 1;
    /**
     * Tells showPois whether the incoming page replaces the list (refresh) or is appended to it
     * (load-more).
     */
    private boolean refreshing = true;
    /**
     * True while the first tab is selected; requestPois then sends isInterest=1 instead of a
     * categoryId.
     */
    private boolean interestMode = true;
    private CatePopupWindow<CateCell> cateFilterPopup;
    private String buildingId;
    /**
     * The current tab's key for both poiCache and the request; the first tab uses the fixed key
     * "cureType".
     */
    private String categoryId = "cureType";
    /**
     * Loaded POIs per categoryId. It is cleared when the floor or the building changes, since its
     * entries were fetched under the old filter.
     */
    private Map<String, List<Poi>> poiCache = new HashMap<>();
    /**
     * Set while a recommended-shops request is pending; appendPois and onVisibleRefresh clear it.
     */
    boolean loading = false;
    /**
     * Floor choices built on demand by buildFloorList, with the all-floors entry at index 0.
     */
    private List<BRTFloorInfo> floorList;
    private CatePopupWindow<BRTFloorInfo> floorFilterPopup;
    /**
     * Index into floorList of the chosen floor, not a floor number.
     */
    private int selectedFloor = 0;
    // 10000 stands for "all floors"
    private int floorNumber = 10000;
    /**
     * Index of the highlighted tab, compared in selectTab to skip reloading the same tab.
     */
    private int selectedTab = 0;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));

        tabs.setOnTabClickLisenter(new TabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Taps on positions beyond the known categories are ignored.
                if (cateList != null && position <= cateList.size() - 1) {
                    trackPage(MallUtils.getCategoryCode(cateList.get(position).getTypeName()));
                    selectTab(position, false);
                }
            }
        });
        updateSearchHint();
        initRecyclerView();
    }

    private void trackPage(String string) {
        CoreApp.getInstance().recordEventWithDetail(string,"","");
    }

    /**
     * Does nothing while the activity has no map; onVisibleRefresh calls it again after a building
     * change.
     */
    private void updateSearchHint() {
        IndoorMapAdapter map = getMap();
        if (map != null) {
            String shopName = map.getShopName();
            searchtv.setText("在 " + shopName + " 内搜索");
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and empties the list before asking again, so
                // showPois replaces instead of appending.
                refreshing = true;
                pageNumber = 1;
                poiAdapter.clearPois();
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the list and asks for the next page, which showPois appends.
                refreshing = false;
                pageNumber++;
                refreshData();
            }
        });
        poiAdapter = new ShopPoiAdapter(null, null);
        mRecyclerView.setAdapter(poiAdapter);

        poiAdapter.setOnShopClickListener(new ShopPoiAdapter.OnShopClickListener<Poi>() {
            @Override
            public void onPoiClick(int pos, Poi poi) {
                // A null poi gives a toast asking for a working network and a retry of the
                // recommended-shops request.
                if (poi!=null) {
                    CoreApp.getInstance().recordEventWithDetail("130", "", "");
                    Tip tip = new Tip();
                    tip.setPoiID(poi.getPoiId());
                    tip.setAddrName(poi.getPoiName());
                    tip.setAction_type(66);
                    ((MainActivity) getActivity()).openPage(tip);
                }else{
                    ToastHelper.getInstance().showToast(activity, "正在获取店铺信息,请确保网络正常.");
                    requestShops();
                }
            }

            @Override
            public void onPoiDetailClick(int pos, Poi poi) {
                if (poi!=null) {
                    Tip tip = new Tip();
                    tip.setPoiID(poi.getPoiId());
                    tip.setAddrName(poi.getPoiName());
                    tip.setAction_type(66);
                    ((MainActivity) getActivity()).openPage(tip);
                }
            }

        });
    }

    /**
     * Skipped while an earlier request is pending, so overlapping refreshes send at most one. It
     * asks for pages of 3 using the same pageNumber as the main list.
     */
    private void requestShops() {
        if (!loading) {
            loading = true;
            Map<String, String> params = new HashMap<>();

            params.put("buildingId", buildingId);
            params.put("pageSize", "3");
            params.put("pageNumber", "" + pageNumber);
            params.put("isRecommend", "1");

            ((ShopPresenter) presenter).loadMorePoi(params);
        }
    }

    /**
     * Each of the three requests reports back through its own ShopView callback: showCategories,
     * appendPois and showPois.
     */
    private void refreshData() {
        requestCategories();
        requestShops();
        requestPois();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onVisibleRefresh() {
        // First display: take the building from the map provider, allow a new recommended request
        // and load everything.
        if (TextUtils.isEmpty(buildingId)) {
            buildingId = CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId();
            interestMode = true;
            loading = false;
            mRecyclerView.refresh();
        } else {
            // Same building: reload the current tab and floor as they are.
            if (buildingId.equals(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId())) {
                mRecyclerView.refresh();
            } else {
                // Building changed: reset the floor filter, the cache, the tabs and paging before
                // reloading, so nothing from the previous building is shown or sent in requests.
                updateSearchHint();
                if (floorList != null) {
                    floorList.clear();
                    floorList = null;
                }
                floortv.setText("全部");
                poiCache.clear();
                floorNumber = 10000;
                selectedFloor = 0;
                buildingId = CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId();
                interestMode = true;
                cateList.clear();
                loading = false;
                pageNumber = 1;
                mRecyclerView.refresh();
            }
        }
    }

    private void requestCategories() {
        // Categories are fetched only while the list is empty; onVisibleRefresh empties it when
        // the building changes.
        if (cateList.size() == 0) {
            if ("07550070".equals(buildingId)) {
                ((ShopPresenter) presenter).loadCategories(buildingId, "000003");
            } else {
                ((ShopPresenter) presenter).loadCategories(buildingId, "000002");
            }
        }
    }

    private void requestPois() {
        Map<String, String> params = new HashMap<>();
        // Unlike requestShops, this reads the building from the provider at call time rather than
        // from the buildingId field.
        params.put("buildingId", CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
        params.put("pageSize", "15");
        params.put("pageNumber", "" + pageNumber);
        // Omitting floorNum asks for all floors.
        if (floorNumber != 10000) {
            params.put("floorNum", "" + floorNumber);
        }
        if (interestMode) {
            params.put("isInterest", "1");
        } else {
            params.put("categoryId", categoryId);
        }
        ((ShopPresenter) presenter).loadPoi(params);
    }

    protected ShopPresenter attachPresenter() {
        presenter = new ShopPresenter();
        return (ShopPresenter) presenter;
    }

    @Override
    public void showShopDetail(ShopDetail poi) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onRequestFailed(int request) {
        // Both spinners are stopped because a failure can follow either a refresh or a load-more.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    @OnClick({R.id.linear_search, R.id.leftbtn, R.id.floortv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_search:
                CoreApp.getInstance().recordEventWithDetail("141","","");
                ((MainActivity) getActivity()).openPage(Integer.valueOf(70));
                break;
            case R.id.leftbtn:
                // The popup is rebuilt on each click so it shows the current categories with
                // selectedTab marked.
                cateFilterPopup = new CatePopupWindow<CateCell>(getActivity(), cateList, selectedTab);
                cateFilterPopup.setOnPopClickListener(new CatePopupWindow.OnPopClickListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        selectTab(pos, true);
                    }
                });
                cateFilterPopup.showAsDropDown(head_ll);
                break;
            case R.id.floortv:
                IndoorMapAdapter map = getMap();
                // A null map means it is not loaded yet, and the floor list cannot be built.
                if (map == null) {
                    ToastUtils.showToast(activity, "请先加载地图!");
                    return;
                }
                floorFilterPopup = new CatePopupWindow<BRTFloorInfo>(getActivity(),
                        buildFloorList(map), selectedFloor);
                floorFilterPopup.setOnPopClickListener(new CatePopupWindow.OnPopClickListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // Choosing the floor already selected does nothing. A new floor empties
                        // the per-category cache, since those lists were loaded for the old floor,
                        // and then reloads.
                        if (selectedFloor != pos) {
                            poiCache.clear();
                            selectedFloor = pos;
                            floortv.setText(floorList.get(pos).getFloorName());
                            floorNumber = floorList.get(pos).getFloorNumber();
                            mRecyclerView.refresh();
                        }
                    }
                });
                floorFilterPopup.showAsDropDown(head_ll);
                break;
        }
    }

    /**
     * Casts the host to BaseMapActivity, so this fragment must live in one.
     */
    private IndoorMapAdapter getMap() {
        return
                ((BaseMapActivity) getActivity()).getIndoorMap();
    }

    /**
     * Builds the list once and reuses it until onVisibleRefresh drops it on a building change. The
     * all-floors entry (10000) comes first, followed by the map's floors sorted ascending by floor
     * number; for example, floors 2, -1 and 1 are listed as -1, 1, 2.
     */
    private List<BRTFloorInfo> buildFloorList(IndoorMapAdapter map) {
        if (floorList == null) {
            floorList = new ArrayList<>();
            BRTFloorInfo floorAll = new BRTFloorInfo();
            floorAll.setFloorName("全部");
            floorAll.setFloorNumber(10000);
            floorList.add(floorAll);

            List<BRTFloorInfo> originalFloors = map.getFloorList();
            if (originalFloors != null && originalFloors.size() > 0) {
                Collections.sort(originalFloors, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFloor((BRTFloorInfo) o1, (BRTFloorInfo) o2);
                    }

                    public int compareFloor(BRTFloorInfo next, BRTFloorInfo floor) {
                        return next.getFloorNumber() - floor.getFloorNumber();
                    }
                });
                floorList.addAll(originalFloors);
            }
        }
        return floorList;
    }

    /**
     * Always moves the strip highlight. Only when the tab changes does it switch between interest
     * mode (position 0) and a category, then show the cached list for it or clear the list and
     * refresh. pos must be a valid index into a non-empty cateList.
     */
    public void selectTab(int pos, boolean isSmooth) {
        if (cateList != null && cateList.size() != 0) {
            trackPage(MallUtils.getCategoryCode(cateList.get(pos).getTypeName()));
            tabs.setSelectedTab(pos, isSmooth);
            if (selectedTab != pos) {
                selectedTab = pos;
                if (pos == 0) {
                    interestMode = true;
                    categoryId = "cureType";
                } else {
                    interestMode = false;
                    categoryId = cateList.get(pos).getTypeId();
                }

                poiAdapter.setHasHeader(interestMode);

                if (poiCache.get(categoryId) != null) {
                    // Example: 30 cached items give (30+14)/15 = 2, so the next load-more asks for
                    // page 3; 31 items give 3.
                    poiAdapter.setPoiList(poiCache.get(categoryId));
                    // Continue paging after the pages already loaded for this tab (15 per page).
                    pageNumber = (poiCache.get(categoryId).size() + 14) / 15;
                } else {
                    // No cache for this tab: empty the list and load page 1 through a refresh.
                    poiAdapter.setPoiList((List<Poi>) null);
                    mRecyclerView.refresh();
                }
            }
        }
    }

    @Override
    public void showCategories(List<CateCell> cateList) {
        // Replaces the tab list and selects the first tab; if selectedTab is already 0, selectTab
        // only moves the highlight and does not reload.
        this.cateList = cateList;
        tabs.setTab(this.cateList);
        selectTab(0, true);
    }

    @Override
    public void showPois(List<Poi> pois, boolean noMore) {
        // The header is shown only in interest mode.
        poiAdapter.setHasHeader(interestMode);
        if (refreshing) {
            poiAdapter.setPoiList(pois);
            mRecyclerView.refreshComplete();
        } else {
            poiAdapter.addPois(pois);
            mRecyclerView.loadMoreComplete();
        }
        // Caches the whole adapter list, appended pages included, under the current tab; selectTab
        // restores it from here and derives the page from its size.
        poiCache.put(categoryId,poiAdapter.getPoiList());
        mRecyclerView.setNoMore(noMore);
    }

    @Override
    public void appendPois(List<Poi> pois, boolean hasMore) {
        // Clears loading even for a null list, so the next requestShops can run.
        loading = false;
        if (pois != null) {
            poiAdapter.setFeaturedPois(pois);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The category and floor popups are dismissed here.
        if (cateFilterPopup != null && cateFilterPopup.isShowing()) {
            cateFilterPopup.dismiss();
        }
        if (floorFilterPopup != null && floorFilterPopup.isShowing()) {
            floorFilterPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

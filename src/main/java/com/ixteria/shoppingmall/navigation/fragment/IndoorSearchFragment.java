/*
 * Runs an indoor search screen for one building. Typed text drives presenter searches whose
 * results fill a lazily built result list, while a second list shows history tips. A store
 * category menu opens category pages, and buttons locate the user or pick a map marker. initData
 * reads poiMode and wires the listeners, and initView takes the building from the activity and
 * asks the presenter for stores and categories. Presenter callbacks then update the two adapters.
 * A tapped tip passes a location permission check before handleTipClick records it and asks the
 * activity to open it.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.adapter.NavigationSearchHoistoryAdapter;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.presenter.IndoorSearchPresenter;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.IndoorStoreView;

import java.util.ArrayList;
import java.util.List;

import map.MapSwitcher;
import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

public class IndoorSearchFragment extends BaseFragment implements
        BaseRvAdapter.OnItemClickListener, NavigationContract.IndoorStoreView2
        , ClearableEditTextWithIcon.OnTextChangeListener, IndoorStoreView.MenuTypeClickListener {

    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;
    @BindView(R.id.listview)
    RecyclerView mRecyclerView;
    @BindView(R.id.stub_search_list)
    RecyclerView mStubRecyclerView;
    @BindView(R.id.storeView)
    IndoorStoreView storeView;
    @BindView(R.id.linear_location)
    LinearLayout linear_location;
    // Adapter
    private NavigationSearchHoistoryAdapter<Tip> historyAdapter;
    /**
     * Shows live search results (adapter mode 1), while historyAdapter uses mode 0. Each adapter
     * is built on its first update and reused afterwards.
     */
    private NavigationSearchHoistoryAdapter<Tip> stubHistoryAdapter;
    private Dialog dialog;

    // Data
    private int poiMode;
    /**
     * Taken from CoreApp in initData; while it is null, onAfterTextChanged starts no search.
     */
    private MapSwitcher indoorMap = null;
    private String buildingName;
    private String buildingId;
    private Tip selectedTip = null;
    /**
     * Cleared when the box is emptied, so results for an earlier query that arrive afterwards are
     * dropped in onSearchResult; set again on each new search.
     */
    private boolean searchEnabled = true;
    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @BindView(R.id.tv_clear_history)
    TextView tv_clear_history;

    public static IndoorSearchFragment newInstance(Bundle args) {
        IndoorSearchFragment fragment = new IndoorSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indoor_search_head;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        indoorMap = CoreApp.getInstance().getMapHelper();
        // Bundle.getInt returns 0 when the key is absent, and initView treats 0 as the plain
        // default mode.
        poiMode = getArguments().getInt( "poiMode");
        et_search.setHint(R.string.indoor_search_hint);
        et_search.setHintTextColor(getResources().getColor(R.color.white));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed, and it only hides the keyboard; searches
                // themselves start from text changes in onAfterTextChanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MallUtils.hideKeyboard(et_search);
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangeListener(this);
        storeView.setMenuTypeClickListener(this);
        CoreApp.getInstance().recordEventWithDetail("103", "", "");
    }

    @OnClick({R.id.image_back, R.id.tv_my_location, R.id.tv_choose_marker, R.id.tv_clear_history})
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, whatever was clicked.
        MallUtils.hideKeyboard(et_search);
        switch (v.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
            case R.id.tv_my_location:
                // The indoor fix from the map activity is preferred; otherwise the Gaode position
                // is used, with latitude 0 treated as no fix. When neither is available the user
                // sees a toast.
                IndoorMapAdapter indoorAdapter = getCurrentMap();
                BRTLocalPoint curLocation = indoorAdapter != null ? indoorAdapter.getCurrentLocation() : null;
                if(curLocation != null) {
                    if(activity != null) activity.openPage(MallUtils.tipFromLocalPoint(curLocation));
                    break;
                }
                LatLng bdLatLng = indoorMap.getGaodeProvider().getCurrentLatLng();
                if(bdLatLng != null && bdLatLng.latitude != 0) {
                    ((IndoorSearchPresenter)presenter).locateTip(bdLatLng);
                    break;
                }
                ToastHelper.getInstance().showToast(activity, "未获取到定位信息");
                break;
            case R.id.tv_choose_marker:
                // A new, empty Tip with action type 17 is handed to the activity to open the
                // marker picking page.
                selectedTip = new Tip();
                selectedTip.setAction_type(17);
                if(activity != null) activity.openPage(selectedTip);
                break;

            case R.id.tv_clear_history:
                // Nothing happens when there is no history to clear. Otherwise a confirmation
                // dialog is shown, and only its confirm button calls the presenter with 0 and
                // buildingId.
                if (historyAdapter == null || historyAdapter.getItemCount() == 0)
                    break;
                dialog = DialogManager.getInstance().showClearConfirm(activity, dialog,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((IndoorSearchPresenter)presenter).handleError(0, buildingId);
                            }
                        });
                break;
        }
    }

    @Override
    protected void initView() {
        // buildingId and buildingName stay null when the activity has no shopDetail, and the
        // presenter calls below then receive null.
        if(activity != null && activity.shopDetail != null) {
            buildingId = activity.shopDetail.getBuildingId();
            buildingName = activity.shopDetail.getBuildingName();
        }
        // Mode 2 also loads stores, and mode 8 shows the location row in place of the store menu;
        // any other mode does neither. The category request after the switch runs in every mode.
        switch (poiMode) {
            case 2:
                ((IndoorSearchPresenter)presenter).searchStores(buildingId);
                break;
            case 8:
                linear_location.setVisibility(View.VISIBLE);
                storeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        requestStoreList();
    }

    protected IndoorSearchPresenter createSearchPresenter() {
        return new IndoorSearchPresenter();
    }

    @Override
    public void onTipChosen(Tip tip) {
        if(activity != null) {
            // A tip resolved by the presenter is opened with action type 8.
            tip.setAction_type(8);
            activity.openPage(tip);
        }
    }

    @Override
    public void onSearchResult(List<Tip> result, String key) {
        // Stale results are dropped. For example, results for "caf" that arrive after the user has
        // typed "cafe" fail the key check, and no results pass while searchEnabled is false.
        if(searchEnabled && et_search != null && key.equals(et_search.getText().toString())) {
            updateStubList(result);
        }
    }

    @Override
    public void onTipsLoaded(List<Tip> tips) {
        updateHistory(tips, null);
    }

    @Override
    public void attachPresenter() {
        // Builds the history adapter with a null list before any data arrives, or clears its data
        // if the adapter already exists; either way the clear button ends up hidden.
        updateHistory((List)null, null);
    }

    @Override
    public void onActionResult(Tip tip, int actionType) {
        // The adapter is touched only on the UI thread. Action 0 adds the tip to the history.
        // Action 1 first removes at most one earlier entry for the same place, matched by floor
        // number when map type is 0 and by POI id otherwise, then adds the tip again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                switch(actionType) {
                    case 0:
                        updateHistory(null, tip);
                        break;
                    case 1:
                        for (int i = 0; i < historyAdapter.getData().size(); i++) {
                            if (tip.getMap_type() == 0) {
                                if (historyAdapter.getData().get(i).getFloorNumber() == tip.getFloorNumber()) {
                                    historyAdapter.getData().remove(historyAdapter.getData().get(i));
                                    break;
                                }
                            } else {
                                if (historyAdapter.getData().get(i).getPoiID().equals(tip.getPoiID())) {
                                    historyAdapter.getData().remove(historyAdapter.getData().get(i));
                                    break;
                                }
                            }
                        }
                        updateHistory(null, tip);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStoresLoaded(List<IndoorStoreEntity> stores) {
        storeView.setEntities(stores);
    }

    /**
     * Left empty; all search work happens in onAfterTextChanged.
     */
    @Override
    public void onTextChanged2(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAfterTextChanged(Editable s) {
        if(indoorMap != null) {
            if (!TextUtils.isEmpty(s.toString())) {
                // Without a network connection only a toast is shown, and searchEnabled keeps its
                // previous value.
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToast(activity, getString(R.string.net_error));
                } else {
                    searchEnabled = true;
                    IndoorMapAdapter mapAdapter = getCurrentMap();
                    // This is null when the activity is not a BaseMapActivity or has no indoor
                    // fix; the presenter receives it as is.
                    BRTLocalPoint point = mapAdapter != null ? mapAdapter.getCurrentLocation() : null;

                    ((IndoorSearchPresenter)presenter).searchIndoorPoi(s.toString(), buildingId, point);
                }
            } else {
                // Emptying the box turns off result handling and hides the result list.
                searchEnabled = false;
                updateStubList(null);
            }
        }
    }

    private IndoorMapAdapter getCurrentMap() {
        // Only a BaseMapActivity can supply an indoor map; any other host yields null, which
        // callers treat as having no indoor location.
        if(activity != null && activity instanceof BaseMapActivity) {
            return ((BaseMapActivity)activity).getIndoorMap();
        }
        return null;
    }

    public void updateHistory(List<Tip> list, Tip item) {
        // The first call builds the layout manager and adapter, wrapping a lone item into a
        // one-element list. Later calls append the item when one is given and otherwise replace
        // the whole list, null included.
        if (historyAdapter == null) {
            mRecyclerView.setLayoutManager(createLayoutManager());
            if (list == null && item != null) {
                list = new ArrayList<>();
                list.add(item);
            }
            historyAdapter = new NavigationSearchHoistoryAdapter<>(activity, R.layout.fragment_natigation_search_result_item, list, 0, poiMode, buildingName);
            mRecyclerView.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener(this);
        } else if (item != null) {
            historyAdapter.addItem(item);
        } else {
            historyAdapter.setData(list);
        }
        // The clear button shows only while at least one item remains. INVISIBLE keeps its space
        // in the layout.
        if (historyAdapter.getData() != null && historyAdapter.getData().size() > 0) {
            tv_clear_history.setVisibility(View.VISIBLE);
        } else {
            tv_clear_history.setVisibility(View.INVISIBLE);
        }
    }

    private void updateStubList(List<Tip> list) {
        // The adapter is built on the first call and then only has its data replaced. The list is
        // VISIBLE for a non-empty result and GONE for null or empty, so clearing the box collapses
        // it.
        if (stubHistoryAdapter == null) {
            mStubRecyclerView.setLayoutManager(createLayoutManager());
            stubHistoryAdapter = new NavigationSearchHoistoryAdapter<>(activity, R.layout.fragment_natigation_search_result_item, list, 1, poiMode, buildingName);
            mStubRecyclerView.setAdapter(stubHistoryAdapter);
            stubHistoryAdapter.setOnItemClickListener(this);
        } else {
            stubHistoryAdapter.setData(list);
        }
        if (list != null && list.size() > 0) {
            if (mStubRecyclerView.getVisibility() == View.GONE) {
                mStubRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mStubRecyclerView.getVisibility() == View.VISIBLE) {
                mStubRecyclerView.setVisibility(View.GONE);
            }
        }
    }
    
    private LinearLayoutManager createLayoutManager() {
        // Each RecyclerView gets its own vertical, non-reversed manager, because a layout manager
        // cannot be attached to two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setReverseLayout(false);
        return linearLayoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(Object data, int itemOpt, final int itemType, final int actionType) {
        // Only Tip items are handled. The action type becomes 4 for map type 0 and 3 otherwise,
        // and the history type becomes 0. The tap is acted on only once location permission is
        // granted; a denial does nothing.
        if (data instanceof Tip) {
            final Tip tip = (Tip) data;
            MallUtils.hideKeyboard(et_search);
            if(tip.getMap_type() == 0)
                tip.setAction_type(4);
            else
                tip.setAction_type(3);
            tip.setHistory_type(0);
            // 判断定位权限
            PermissionUtils.requestLocationPermission(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    handleTipClick(tip, itemType, actionType);

                }
                @Override
                public void onDenied(List<String> permissions) {
                }
            });
        }
    }

    private void handleTipClick(final Tip tip, final int itemType, final int actionType) {
        // Stays null; it is passed to pickTip only when no history adapter exists yet.
        List<Tip> entities = null;
        // The request manager is null when there is no presenter.
        MallUtils.handleTipClick(tip, presenter == null ? null : ((IndoorSearchPresenter)presenter).subscription, activity);
        // Case 1 has no break, so a search result is first handed to pickTip with the current
        // history and then falls into the same opening logic as a history item. Other item types
        // stop after the MallUtils call.
        switch(itemType) {
            case 1:
                // search results are added to the history before opening
                ((IndoorSearchPresenter) presenter).pickTip(tip, historyAdapter != null ? historyAdapter.getData() : entities, buildingId);
            case 0:
                // Action 1 opens the tip with type 24 for map type 0 or type 25 otherwise. Any
                // other action opens the tip as is, and only when the host is MainActivity.
                if(actionType == 1) {
                    if(tip.getMap_type() == 0) {
                        tip.setAction_type(24);
                    } else {
                        tip.setAction_type(25);
                    }
                    activity.openPage(tip);
                } else if(activity instanceof MainActivity) {
                    activity.openPage(tip);
                }
                break;
        }
    }

    @Override
    public void onMenuTypeClick(Object data, final int actionType, int menuType) {
        MallUtils.hideKeyboard(et_search);
        // Only category beans are handled. The chosen menu type is stored on the bean before the
        // page opens, and the page opens only inside a BaseMapActivity.
        if(data instanceof IndoorStoreEntity.CategoryListBean) {
            IndoorStoreEntity.CategoryListBean bean = (IndoorStoreEntity.CategoryListBean) data;
            bean.setType(menuType);
            MapDataCache.reportDevice("CATEGORY-SEARCH");
            if(activity instanceof BaseMapActivity) activity.openPage(data);
        }
    }

    /**
     * Asks the presenter for categories with 0 and the current buildingId, which is null if
     * initView found no shopDetail.
     */
    public void requestStoreList() {
        ((IndoorSearchPresenter)presenter).searchStoreCategory(0, buildingId);
    }

    public interface ActionCallback<T> {
        void onAction(T item, int actionType);
    }
}

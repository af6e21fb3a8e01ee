/*
 * Runs the search page for picking a destination, a home address or a usual address on the mall
 * map. Typing in the search box asks IndoorSearchPresenter2 for nearby POIs, and results come back
 * through the IndoorSearchView callbacks into a suggestion list (mStubRecyclerView) and a history
 * list (mRecyclerView). Taps on either list, on the shortcut rows or on the location buttons set
 * an action type on a Tip and pass it to activity.openPage, or to the presenter when an address is
 * being chosen. poiMode and chooseAddress decide which path a tap takes: chooseAddress is 0 for
 * normal search, and 10 or 11 while home or usual address is being set.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.adapter.NavigationSearchHoistoryAdapter;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.presenter.IndoorSearchPresenter2;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.SpUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.ArrayList;
import java.util.List;

import map.MapSwitcher;
import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

import netty.packet.TeamInfoPack;

public class NavigationSearchFragment extends BaseFragment implements BaseRvAdapter.OnItemClickListener<Tip>,NavigationContract.IndoorSearchView {

    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;
    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.linear_location)
    LinearLayout linear_location;
    @BindView(R.id.linear_home)
    LinearLayout linear_home;
    @BindView(R.id.listview)
    RecyclerView mRecyclerView;
    @BindView(R.id.stub_search_list)
    RecyclerView mStubRecyclerView;
    @BindView(R.id.tv_clear_history)
    TextView tv_clear_history;

    private NavigationSearchHoistoryAdapter<Tip> historyAdapter;
    private NavigationSearchHoistoryAdapter<Tip> stubAdapter;
    private MapSwitcher mapService = null;
    private Dialog dialog = null;
    /**
     * Mode read from the "poiMode" argument; the code branches on 1 and 9, and other values fall
     * through most switches.
     */
    private int poiMode;
    /**
     * 0 when not choosing an address, 10 while choosing home, 11 while choosing the usual address;
     * chooseAddress - 10 gives the slot index 0 or 1 sent to the presenter.
     */
    private int chooseAddress;
    /**
     * Gates the home and address shortcuts; while false a tap only shows a "please wait" toast.
     */
    private boolean addressReady = false;
    /**
     * Cleared when the search box is emptied so that late search replies are dropped in
     * onSearchResult.
     */
    private boolean searchActive = true;
    private Tip addressTip, homeTip;
    String buildingId, buildingName;
    /**
     * Set in onDestroy so that updateHistoryList stops touching views after the fragment is gone.
     */
    private boolean destroyed = false;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    public static NavigationSearchFragment newInstance(Bundle args) {
        NavigationSearchFragment fragment = new NavigationSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_natigation_search;
    }

    @Override
    protected void initData(Bundle args) {
        setStatusBarResource(R.drawable.home_title);
        mapService = CoreApp.getInstance().getMapHelper();
        // getArguments() must be non-null here; newInstance is the path that sets it.
        poiMode = getArguments().getInt("poiMode");
        chooseAddress = getArguments().getInt("chooise_address");//是否是为 选择 家或公司地址，0 不是
        // Runs after both values are read, since the row visibility depends on them.
        updateLocationVisibility();

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; the search itself is started from the
                // text listener on each edit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    MallUtils.hideKeyboard(et_search);
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangeListener(textChangeListener);
        CoreApp.getInstance().recordEventWithDetail("102", "", "");
    }

    /**
     * In mode 1 the location row shows only while choosing an address; in mode 9 both branches
     * show it. Other modes leave the layout default.
     */
    private void updateLocationVisibility() {
        switch (poiMode) {
            case 1:
                if (chooseAddress == 0) {
                    linear_location.setVisibility(View.GONE);
                } else {
                    linear_location.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                if (chooseAddress == 0) {
                    linear_location.setVisibility(View.VISIBLE);
                } else {
                    linear_location.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @OnClick({R.id.image_back, R.id.tv_search_history, R.id.tv_choose_marker, R.id.tv_clear_history, R.id.tv_my_location, R.id.tv_home, R.id.tv_address})
    public void onClick(View v) {
        MallUtils.hideKeyboard(et_search);
        switch (v.getId()) {
            case R.id.image_back:
                // Back first leaves address-choosing mode and restores the home row; only a second
                // back with chooseAddress at 0 leaves the page.
                if (chooseAddress != 0) {
                    chooseAddress = 0;
                    linear_home.setVisibility(View.VISIBLE);
                    updateLocationVisibility();
                } else {
                    activity.onBackPressed();
                }

                break;
            case R.id.tv_my_location:

                // 优先使用当前定位数据。
                BRTLocalPoint currentPosition = getCurrentLocation();
                // The indoor map position is preferred because it can be turned straight into a
                // Tip without a presenter round trip.
                if (currentPosition != null) {
                    Tip myLocation = MallUtils.tipFromLocalPoint(currentPosition);
                    activity.openPage(myLocation);
                    break;
                }

                // 否则使用高德定位的经纬度。
                LatLng ll = getLastLatLng();
                // A latitude of exactly 0 is treated as no fix yet, the same as a null position.
                if (ll == null || ll.latitude == 0) {
                    ToastHelper.getInstance().showToast(activity, "暂未获取到定位信息");
                } else {
                    ((IndoorSearchPresenter2) presenter).locateCurrentPosition(ll);
                }
                break;
            case R.id.tv_choose_marker:
                chooseMarker();
                break;
            case R.id.tv_clear_history:
                // Nothing happens on an empty or not-yet-built history, so the confirm dialog is
                // never shown for nothing.
                if (historyAdapter == null || historyAdapter.getItemCount() == 0) return;
                // The dialog is passed back in and reassigned, so the same field holds whichever
                // dialog DialogManager returns.
                dialog = DialogManager.getInstance().showClearConfirm(activity, dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((IndoorSearchPresenter2) presenter).dismissPoi(1, buildingId);
                    }
                });
                break;
            case R.id.tv_home:
                if (addressReady) {
                    // 10 marks the home slot; navigateToAddress uses it only if the label is empty
                    // and the user must pick an address.
                    navigateToAddress(tv_home.getText().toString(), homeTip, 10);
                } else {
                    ToastHelper.getInstance().showToast(activity, "正在获取回家地址,请稍后...");
                }
                break;
            case R.id.tv_address:
                if (addressReady) {
                    navigateToAddress(tv_address.getText().toString(), addressTip, 11);
                } else {
                    ToastHelper.getInstance().showToast(activity, "正在获取常用地址,请稍后...");
                }
                break;
            case R.id.tv_search_history:
                break;
        }
    }

    private BRTLocalPoint getCurrentLocation() {
        IndoorMapAdapter adapter = findIndoorMap();
        return adapter == null ? null : adapter.getCurrentLocation();
    }

    /**
     * Builds an empty Tip whose action type tells openPage which map-picking flow to start. Type 9
     * is the default. Mode 9 gives 18 for a normal search, 19 while choosing home (10) and 20
     * while choosing the address (11). Mode 1 keeps 9 in every case.
     */
    private void chooseMarker() {
        Tip tip = new Tip();
        int type = 9;
        if (chooseAddress == 0) {
            switch (poiMode) {
                case 9:
                    type = 18;
                    break;
            }
        } else {
            switch (poiMode) {
                case 9:
                    switch (chooseAddress) {
                        case 10:
                            type = 19;
                            break;
                        case 11:
                            type = 20;
                            break;
                    }
                    break;
                case 1:
                    switch (chooseAddress) {
                        case 10:
                        case 11:
                            break;
                    }
            }
        }
        tip.setAction_type(type);
        activity.openPage(tip);
    }

    /**
     * Called from onTipSelected; a normal search in mode 9 opens the tip, while choosing mode
     * sends it to the presenter as slot 0 or 1 (for example chooseAddress 11 gives 1).
     */
    public void handleTipSelected(Tip tip) {
        tip.setAction_type(9);
        if (chooseAddress == 0) {
            switch (poiMode) {
                case 9:
                    activity.openPage(tip);
                    break;
            }
        } else {
            ((IndoorSearchPresenter2) presenter).submitPoiSelection(tip, chooseAddress - 10);
        }
    }


    @Override
    protected void initView() {

        // buildingId and buildingName must be set before loadSearchHistory below, which sends
        // buildingId to the presenter, and before the adapters are built with buildingName.
        if (null != activity && null != activity.shopDetail) {
            buildingId = activity.shopDetail.getBuildingId();
            buildingName = activity.shopDetail.getBuildingName();
        }
        // With no stored userId the shortcuts count as ready, so a tap reaches navigateToAddress,
        // which then opens the login page.
        if (TextUtils.isEmpty((String)SpUtils.get(activity,"userId",""))){
            addressReady = true;
        }

        loadSearchHistory();
    }

    /**
     * Returned by createPresenter; every presenter call in this class casts to this type, so an
     * override must return an IndoorSearchPresenter2.
     */
    protected IndoorSearchPresenter2 attachPresenter() {
        return new IndoorSearchPresenter2();
    }

    @Override
    public void showSearchResults(List<Tip> data) {
        updateHistoryList(data, null);
    }

    @Override
    public void showHistory() {
        updateHistoryList(null, null);
    }

    @Override
    public void onTipSelected(Tip tip) {
        handleTipSelected(tip);
    }

    @Override
    public void showToast(String s) {
        ToastHelper.getInstance().showToast(activity, s);
    }

    /**
     * Handles the presenter's answer after a POI has been chosen. In mode 1 the tip is stored as
     * home (10) or address (11), choosing mode ends, and the labels and rows are refreshed. In
     * mode 9 the tip is opened right away.
     */
    @Override
    public void onPoiChosen(Tip tip) {
        switch (poiMode) {
            case 1:
                switch (chooseAddress) {
                    case 10:
                        homeTip = tip;
                        break;
                    case 11:
                        addressTip = tip;
                        break;
                }
                chooseAddress = 0;
                linear_home.setVisibility(View.VISIBLE);
                //刷新
                refreshHomeAndAddress();
                updateLocationVisibility();
                break;
            case 9:
                activity.openPage(tip);
                break;
        }
    }

    @Override
    public void showSetFailed() {
        ToastHelper.getInstance().showToast(activity, "设置失败.");
    }

    @Override
    public void onSearchResult(List<Tip> data, String key) {
        // The key check drops stale replies: if "ab" was sent, then "abc" typed, a late reply for
        // "ab" no longer matches the box and is ignored.
        if (searchActive && et_search != null && key.equals(et_search.getText().toString())) {
            updateStubList(data);
        }
    }

    @Override
    public void onTipAction(final Tip tip, final int action) {
        // Posted to the UI thread because the adapter and its views are changed below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Action 0 adds the tip to history. Action 1 first removes the first entry that
                // matches it, then adds the tip again, so an existing entry is replaced rather
                // than shown twice.
                switch (action) {
                    case 0:
                        updateHistoryList(null, tip);
                        break;
                    case 1:
                        for (int i = 0; i < historyAdapter.getData().size(); i++) {
                            // Indoor tips (map_type 0) are matched by floor number, others by POI
                            // id; the break stops after the first match, which also avoids walking
                            // a list that has just shrunk.
                            if (tip.getMap_type() == 0){
                                if (historyAdapter.getData().get(i).getFloorNumber()==tip.getFloorNumber()){
                                    historyAdapter.getData().remove(historyAdapter.getData().get(i));
                                    break;
                                }
                            }else {
                                if (historyAdapter.getData().get(i).getPoiID().equals(tip.getPoiID())) {
                                    historyAdapter.getData().remove(historyAdapter.getData().get(i));
                                    break;
                                }
                            }
                        }

                        updateHistoryList(null, tip);
                        break;
                }
            }
        });
    }


    @Override
    public void onMessage(TeamInfoPack packet) {

    }

    private void refreshHomeAndAddress() {
        if (homeTip != null) {
            tv_home.setText(homeTip.getAddrName());
        }
        if (addressTip != null) {
            tv_address.setText(addressTip.getAddrName());
        }
    }

    /**
     * The chooseAddress parameter (10 or 11) shadows the field, hence the qualified assignment in
     * the listener. Order of checks: no userId opens login; an empty label offers a dialog that
     * switches the page into choosing mode; otherwise the saved tip is opened with poiMode as its
     * action type.
     */
    private void navigateToAddress(String address, Tip tip, int chooseAddress) {
        if (TextUtils.isEmpty((String) SpUtils.get(activity,"userId",""))){
            startActivity(new Intent(activity, MysLoginActivity.class));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            dialog = DialogManager.getInstance().showSetAddressDialog(activity, dialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Showing the location row and hiding the home row is the
                            // choosing-mode layout that the back button and onPoiChosen undo.
                            linear_location.setVisibility(View.VISIBLE);
                            linear_home.setVisibility(View.GONE);
                            NavigationSearchFragment.this.chooseAddress = chooseAddress;
                        }
                    }
                    , null, chooseAddress);
            return;
        }
        tip.setAction_type(poiMode);
        if (activity instanceof BaseMapActivity) {
            activity.openPage(tip);
        }
    }

    /**
     * Returns null when the host is not a BaseMapActivity; callers then fall back to AMap
     * coordinates or an empty building id and a null location.
     */
    private IndoorMapAdapter findIndoorMap() {
        if (activity == null || !(activity instanceof BaseMapActivity)) {
            return null;
        }
        return ((BaseMapActivity) activity).getIndoorMap();
    }

    /**
     * Either replaces the list (tips) or adds one item (tip). The adapter is built lazily on the
     * first call: if only tip is given it starts with a one-item list, otherwise with tips, which
     * may be null. Later calls use addItem when tip is non-null and setData otherwise. The clear
     * button is then hidden (INVISIBLE, so the layout keeps its space) when the list is null or
     * empty, and shown when it is not.
     */
    public void updateHistoryList(List<Tip> tips, Tip tip) {
        if (historyAdapter == null) {
            mRecyclerView.setLayoutManager(createLayoutManager());
            if (tips == null && tip != null) {
                List<Tip> mHistoryList = new ArrayList<>();
                mHistoryList.add(tip);
                historyAdapter = new NavigationSearchHoistoryAdapter<>(activity, R.layout.fragment_natigation_search_result_item,
                        mHistoryList, 0, poiMode, buildingName);
            } else {
                historyAdapter = new NavigationSearchHoistoryAdapter<>(activity, R.layout.fragment_natigation_search_result_item,
                        tips, 0, poiMode, buildingName);
            }
            mRecyclerView.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener(this);
        } else {
            if (tip != null) {//删除和增加时刷新
                historyAdapter.addItem(tip);
            } else {
                historyAdapter.setData(tips);
            }
        }
        if (historyAdapter.getData() == null || historyAdapter.getData().size() <= 0) {
            // The destroyed flag and the null check are needed because the binding clears view
            // fields on unbind while presenter callbacks can still arrive.
            if (!destroyed) {
                if (tv_clear_history != null) {
                    tv_clear_history.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (!destroyed) {
                if (tv_clear_history != null) {
                    tv_clear_history.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the suggestion adapter with type 1 on first use (history uses 0) and otherwise swaps
     * its data. The list is hidden when there are no results, for example after the box is cleared
     * and null is passed.
     */
    private void updateStubList(List<Tip> tips) {
        if (stubAdapter == null) {
            mStubRecyclerView.setLayoutManager(createLayoutManager());

            stubAdapter = new NavigationSearchHoistoryAdapter<Tip>(activity, R.layout.fragment_natigation_search_result_item, tips, 1, poiMode, buildingName);

            mStubRecyclerView.setAdapter(stubAdapter);
            stubAdapter.setOnItemClickListener(this);
        } else {
            stubAdapter.setData(tips);
        }
        if (tips == null || tips.size() <= 0) {
            if (mStubRecyclerView.getVisibility() == View.VISIBLE) {
                mStubRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (mStubRecyclerView.getVisibility() == View.GONE) {
                mStubRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * A new manager is made for each list because a LayoutManager can be attached to only one
     * RecyclerView.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        return layoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    ClearableEditTextWithIcon.OnTextChangeListener textChangeListener = new ClearableEditTextWithIcon.OnTextChangeListener() {
        @Override
        public void onTextChanged2(CharSequence charText2, int start, int before, int count) {
        }

        @Override
        public void onAfterTextChanged(Editable s) {
            // mapService is set in initData; edits before that point are ignored.
            if (mapService == null) {
                return;
            }
            if (!TextUtils.isEmpty(s.toString())) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToast(activity, getString(R.string.net_error));
                } else {
                    searchActive = true;
                    IndoorMapAdapter adapter = findIndoorMap();
                    // Without an indoor map the search still runs, with an empty building id and a
                    // null location.
                    String buildingId = "";
                    BRTLocalPoint location = null;
                    if (adapter != null) {
                        buildingId = adapter.getBuildingId();
                        location = adapter.getCurrentLocation();
                    }
                    ((IndoorSearchPresenter2) presenter).searchNearbyPoi(s.toString(), buildingId, location);
                }
            } else {
                // Clearing the box turns off searchActive first, so a reply to an earlier query
                // cannot show the list again.
                searchActive = false;
                updateStubList((List<Tip>) null);
            }
        }
    };

    //检查并且跳转
    public void onItemClick(Tip tip, int position, final int type, final int type2) {
        MallUtils.hideKeyboard(et_search);
        // In mode 1 the action type depends on map_type: 4 for indoor (0) and 3 otherwise. Other
        // modes reuse poiMode. The history flag is set before the permission check, so it is in
        // place by the time selectTip runs.
        if (poiMode == 1) {
            if (tip.getMap_type() == 0) {
                tip.setAction_type(4);
            } else {
                tip.setAction_type(3);
            }
        } else {
            tip.setAction_type(poiMode);
        }
        tip.setHistory_type(1);
        PermissionUtils.requestLocationPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                selectTip(tip, type, type2);
            }

            // With location permission denied the tap is dropped without feedback.
            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * cType is the list type the adapter reports (0 for history, 1 for suggestions), and type2 ==
     * 1 switches the action type to 24 for indoor tips or 25 for others. In normal mode the tip is
     * opened, and a suggestion is first sent to searchInBuilding with the current history. In
     * choosing mode the tip goes to the presenter as slot chooseAddress - 10, and a suggestion
     * also clears the search box.
     */
    private void selectTip(final Tip tip, final int cType, final int type2) {
        MallUtils.handleTipClick(tip, presenter == null ? null : ((IndoorSearchPresenter2) presenter).subscription, activity);
        if (chooseAddress == 0) {
            switch (cType) {
                case 0:
                    if (type2 == 1) {
                        if (tip.getMap_type() == 0) {
                            tip.setAction_type(24);
                        } else {
                            tip.setAction_type(25);
                        }
                        activity.openPage(tip);
                    } else {
                        activity.openPage(tip);
                    }
                    break;
                case 1:
                    ((IndoorSearchPresenter2) presenter).searchInBuilding(tip, historyAdapter != null ? historyAdapter.getData() : null, buildingId);
                    if (type2 == 1) {
                        if (tip.getMap_type() == 0) {
                            tip.setAction_type(24);
                        } else {
                            tip.setAction_type(25);
                        }
                        activity.openPage(tip);
                    } else {
                        activity.openPage(tip);
                    }
                    break;
                case 2:

                    break;
            }
        } else {
            switch (cType) {
                case 0:

                    break;
                case 1:
                    ((IndoorSearchPresenter2) presenter).searchInBuilding(tip, historyAdapter != null ? historyAdapter.getData() : null, buildingId);
                    et_search.setText("");

                    break;
                case 2:

                    break;
            }
            ((IndoorSearchPresenter2) presenter).submitPoiSelection(tip, chooseAddress - 10);
        }
    }

    private LatLng getLastLatLng() {
        // Assumes initData has already set mapService; the My Location button is the only caller.
        return mapService.getGaodeProvider().getCurrentLatLng();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public void loadSearchHistory() {
        ((IndoorSearchPresenter2) presenter).loadPoiDetail(1, buildingId);//搜索历史
    }
}

/*
 * A category or free-text search screen that shows matching shops as a list and as map markers on
 * the indoor map of the host activity. In category mode, the first layout of the summary bar
 * measures it and starts a presenter search for the current floor. Results come back through
 * showTips, which fills the adapter and draws markers keyed by marker id in tipsById. Floor
 * switches start a new search. Marker or list taps open a detail page through the activity. In
 * search-box mode (no category), map POI events open pages, and a parking button appears on low
 * floors.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.adapter.IndoorFoorShopAdapter;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.presenter.PoiSearchPresenter;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;
import java.util.Map;

import map.MapSwitcher;
import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

/**
 * 室内商铺搜索结果列表
 */
public class IndoorSearchShopFragment extends BaseMapFragment implements MapboxMap.OnMarkerClickListener, BaseRvAdapter.OnItemClickListener, NavigationContract.SearchView {
    /**
     * Host activity. initView sets it and closes the screen when the host is not a MainActivity,
     * so every later call assumes it is set.
     */
    private MainActivity activity4;
    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.linear_search_result)
    LinearLayout linear_search_result;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.image_park)
    ImageView image_park;

    private IndoorMapAdapter indoorMap;//室内地图
    private Bundle arguments;
    private IndoorStoreEntity.CategoryListBean category;
    private MapSwitcher mapState = null;

    /**
     * Measured height of the summary bar. It stays 0 until the first layout, and while 0 the map
     * padding is not set to it.
     */
    private int resultHeight = 0;
    /**
     * Marker icon passed to buildTipMarkers. It is -1 in search-box mode and for category type 0.
     * Otherwise it is looked up from the category name.
     */
    private int categoryIndex = 0;
    /**
     * Running sum of the list's vertical scroll. 0 means the list is back at its first position.
     */
    private int scrollOffset = 0;
    /**
     * Counts scroll-state changes seen while the list is at its start. The third one collapses the
     * list.
     */
    private int scrollCount = 0;
    private int floor = 0;
    private Dialog parkDialog = null;
    private IndoorFoorShopAdapter<Tip> adapter = null;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the map is released in category mode, so that the next floor-change callback
     * redraws the markers once.
     */
    private boolean awaitingMap = false;
    /**
     * True while the parking icon is treated as hidden. It starts true, so the first showParkIcon
     * call makes the view visible.
     */
    private boolean parkIconVisible = true;
    /**
     * Read only by showResultSummary. onMarkerClick clears it.
     */
    public boolean markerPending = false;
    /**
     * Tips from the last marker build, keyed by marker id. onMarkerClick uses it to look up taps,
     * and its size gives the result count in the summary.
     */
    private Map<Long, Tip> tipsById;
    private int floorIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Sets the arguments and returns the same fragment, so creating and configuring it can be
     * chained.
     */
    public IndoorSearchShopFragment withArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indoor_search_shop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.setStatusBarResource(R.drawable.home_title);
    }

    /**
     * The edit text is clickable but not focusable. Taps reach onClick instead of opening the
     * keyboard.
     */
    private void showSearchBar() {
        linear_search.setVisibility(View.VISIBLE);
        tv_center.setVisibility(View.GONE);
        et_search.setClickable(true);
        et_search.setFocusable(false);
    }

    @OnClick({R.id.image_back, R.id.linear_search_result, R.id.et_search, R.id.image_park})
    public void onClick(View view) {
        // The keyboard is hidden before any action, so it does not stay open over a pushed page or
        // dialog.
        MallUtils.hideKeyboard(et_search);
        switch (view.getId()) {
            case R.id.image_back:
                activity4.onBackPressed();
                break;
            case R.id.linear_search_result:
                showSearchResults();
                break;
            case R.id.et_search:
                // Only poiMode 5 leads anywhere. It pushes the general search page with poiMode 2.
                // Other modes ignore the tap.
                if (arguments.getInt("poiMode") == 5) {
                    Bundle args = new Bundle();
                    args.putInt("poiMode", 2);
                    activity4.pushFragment(IndoorSearchFragment.newInstance(args));
                }
                break;
            case R.id.image_park://空车位
                // The free-parking query needs an indoor fix. Its x, y and floor are sent with the
                // building id from the map provider, and the answer arrives in showFreePark.
                BRTLocalPoint localPoint = getLocalPoint();
                if (localPoint != null) {
                    ((PoiSearchPresenter) presenter).queryFreeShortPark(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),
                            localPoint.getX(), localPoint.getY(), localPoint.getFloor());
                } else {
                    ToastHelper.getInstance().showToast(activity4, "未获取到室内定位点.");
                    hideParkIcon();
                }
        }
    }

    /**
     * Tapping the summary bar expands the list again, but only when the adapter holds results. The
     * map padding returns to dp_300 for the list.
     */
    private void showSearchResults() {
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            linear_search_result.setVisibility(View.GONE);
            setMapLevel((int) getResources().getDimension(R.dimen.dp_300));
        }
    }

    @Override
    protected void initView() {
        // A host other than MainActivity, or missing arguments, closes the screen at once. The
        // return skips the setup that needs both.
        if (getActivity() instanceof MainActivity) {
            activity4 = (MainActivity) getActivity();
        } else {
            getActivity().onBackPressed();
            return;
        }
        mapState = activity4.getMapHelper();
        arguments = getArguments();
        if (arguments == null) {
            ToastHelper.getInstance().showToast(activity4, "参数异常.");
            activity4.onBackPressed();
            return;
        }
        mapState.reset();
        // The "obj" argument selects the mode. If it is null, the screen is in search-box mode.
        // Otherwise it is the category to search.
        category = (IndoorStoreEntity.CategoryListBean) arguments.getSerializable("obj");
        activity4.onNavigationEvent(0, "IndoorSearchShopFragment");
        showSearchBar();
        setMapLevel(0);
        if (mapState.getMapType() == 1) {
            restoreMarkers();
        }
        if (category == null) {//搜索框按钮
            // The first search-box instance marks itself as the activity's target fragment and
            // records the stack depth at that point. Later instances leave both alone.
            if (activity4.targetFragment == null) {
                activity4.targetFragment = this;
                activity4.searchShopIndex = activity4.fragmentStack.size();
            }
            categoryIndex = -1;
            linear_search_result.setVisibility(View.GONE);
            et_search.setHint("搜索店铺/设施/车位号");
            et_search.setHintTextColor(getResources().getColor(R.color.white));
        } else {
            // The summary bar must be laid out once to learn its height. The listener records that
            // height, hides the bar and removes itself, so it runs only once. It then readies the
            // map and starts the first search on the stored floor.
            linear_search_result.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (resultHeight == 0) {
                        resultHeight = v.getHeight();
                        linear_search_result.setVisibility(View.GONE);
                        linear_search_result.removeOnLayoutChangeListener(this);//防止重复调用
                        if (mapState.getMapType() == 1) {
                            activity4.showIndoorMap();
                        }
                        if (getIndoorMap().isReady()) {
                            addMarkerListener();
                            getIndoorMap().clearOverlays();
                            activity4.initIndoorMap();
                            activity4.hideLocationIcon();
                            activity4.onEmptyAction();
                            syncMapFloor();
                        }
                        searchFloor(floor);
                    }
                }
            });
            if (category.getType() == 0) {
                categoryIndex = -1;
            } else {
                categoryIndex = MallUtils.getCategoryIcon(category.getCategoryName());
            }
            et_search.setHint(category.getCategoryName());
            et_search.setHintTextColor(getResources().getColor(R.color.white));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only state changes at the top of the list count. For example, with offset 0,
                    // two changes raise the count to 2, and the third hides the list and shows the
                    // summary with the marker count.
                    if (scrollOffset == 0) {
                        if (scrollCount < 2) {
                            scrollCount++;
                        } else {
                            scrollCount = 0;
                            mRecyclerView.setVisibility(View.GONE);
                            showResultText(getIndoorMap().getFloorName(), category.getCategoryName(), tipsById == null ? 0 : tipsById.size());
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollOffset += dy;
                    // Returning to the top starts the count again from zero.
                    if (scrollOffset == 0) scrollCount = 0;
                }
            });
        }
    }

    /**
     * The indoor map is reset only when it is ready. Otherwise the layout listener or
     * onMapReleased sets it up later.
     */
    private void restoreMarkers() {
        activity4.showIndoorMap();
        if (getIndoorMap() != null && getIndoorMap().isReady()) {
            getIndoorMap().clearOverlays();
            addMarkerListener();
            activity4.initIndoorMap();
            syncMapFloor();
        }
    }

    /**
     * The adapter is fetched from the activity once and cached. updateTipsMap reads the field
     * directly after calling this.
     */
    private IndoorMapAdapter getIndoorMap() {
        if (indoorMap == null) indoorMap = activity4.getIndoorMap();
        return indoorMap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The marker listener is removed when the fragment is destroyed, so the map no longer
        // calls back into it.
        removeMarkerListener();
    }

    //实例化Presenter
    protected PoiSearchPresenter buildPresenter() {
        return new PoiSearchPresenter();
    }

    /**
     * A top-to-bottom vertical list, used only when the adapter is first created.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        return layoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(Object item, int position, int position1, int position2) {
        MallUtils.hideKeyboard(et_search);
        if (item instanceof Tip) {
            ((Tip) item).setAction_type(6);
            activity4.openPage(item);
        }
    }

    @Override
    public void showTips(List<Tip> tips) {
        // A non-empty result shows the list with dp_300 map padding. An empty or null result
        // clears the list and shows the summary with a count of 0. Markers are rebuilt in both
        // cases.
        if (tips != null && tips.size() > 0) {
            updateList(tips);
            setMapLevel((int) getResources().getDimension(R.dimen.dp_300));
        } else {
            updateList(null);
            showResultText(getIndoorMap().getFloorName(), category.getCategoryName(), 0);
        }
        updateTipsMap();
    }

    /**
     * For example, floorName "B1", categoryName "Food" and size 3 give "B1层 共找到'Food'相关3个结果". The
     * padding follows the bar height only after it has been measured.
     */
    private void showResultText(String floorName, String categoryName, int size) {
        linear_search_result.setVisibility(View.VISIBLE);
        tv_content.setText(floorName + "层" + " " + "共找到" + "'" + categoryName + "'" + "相关" + size + "个结果");
        if (resultHeight != 0) {
            setMapLevel(resultHeight);
        }
    }

    @Override
    public void showError(String errMsg) {
        ToastHelper.getInstance().showToast(activity4, errMsg);
        dismissLoading();
    }

    @Override
    public void showFreePark(FreeShortParkEntity entity) {
        if (entity == null) {
            ToastHelper.getInstance().showToast(activity4, "沒有可用的空车位推荐");
        } else {
            showParkDialog(entity, false);
        }
    }

    @Override
    public void attachPresenter() {
        ToastHelper.getInstance().showToast(activity4, "获取空车位信息失败,请重试.");
    }

    /**
     * The previous dialog is passed back in, so the dialog manager can act on it. The returned
     * dialog is kept for the next call. A tap in the dialog converts the parking entity to a Tip
     * and opens it.
     */
    private void showParkDialog(final FreeShortParkEntity entity, boolean animate) {
        parkDialog = DialogManager.getInstance().showParkingSpotDialog(activity4, parkDialog, entity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tip tip = MallUtils.tipFromFreePark(entity);
                        activity4.openPage(tip);
                    }
                });
    }

    /**
     * The first call creates the layout manager and the adapter, using the category type and icon
     * index. Later calls only replace the data. An empty list hides the view. A non-empty list
     * shows it and hides the summary bar.
     */
    private void updateList(List<Tip> tips) {
        if (adapter == null) {
            mRecyclerView.setLayoutManager(createLayoutManager());
            adapter = new IndoorFoorShopAdapter<>(activity4, R.layout.adapter_indoor_search_shop, tips, category.getType(), categoryIndex);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setData(tips);
        }
        if (tips == null || tips.size() <= 0) {
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            linear_search_result.setVisibility(View.GONE);
        }
    }

    /**
     * Map padding follows what covers the map: 0 when nothing does, dp_300 for the list, and the
     * measured bar height for the summary.
     */
    public void setMapLevel(int size) {
        activity4.setMapPadding(-1, size);
    }

    /**
     * The view and route are reset before markers are drawn. Nothing is drawn when there is no
     * data, and tipsById then keeps its last value. The icon comes from categoryIndex when set.
     * For type 0 it comes from the category name, with the car icon when that lookup gives -1.
     * Otherwise -1 is used.
     */
    private void updateTipsMap() {
        getIndoorMap().resetView();
        getIndoorMap().refreshRoute();
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            if (categoryIndex != -1) {
                tipsById = indoorMap.buildTipMarkers(adapter.getData(), categoryIndex);
            } else if (category != null && category.getType() == 0) {
                int icon = MallUtils.getCategoryIcon(category.getCategoryName());
                if (icon == -1) {
                    icon = R.mipmap.car_icon_rob;
                }
                tipsById = indoorMap.buildTipMarkers(adapter.getData(), icon);
            } else {
                tipsById = indoorMap.buildTipMarkers(adapter.getData(), -1);
            }
        }
    }

    @Override
    public void onMapLoaded() {
        activity4.setMapPadding(-1, 0);
        if (mapState.getMapType() == 1) {
            activity4.initIndoorMap();
        }
    }

    /**
     * The stored floor takes the location's floor when a fix exists. If the map is already on that
     * floor, the markers are redrawn after 200 ms. Otherwise only the map floor is changed.
     */
    private void syncFloor() {
        if (getIndoorMap() == null) return;
        if (getIndoorMap().getCurrentLocation() != null) {
            floor = getIndoorMap().getCurrentLocation().getFloor();
        }
        if (getIndoorMap().getFloorNum() == floor) {
            // 楼层未变化时延迟刷新标记
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTipsMap();
                }
            }, 200);
        } else {
            getIndoorMap().setFloorNum(floor);
        }
    }

    @Override
    public void onMapReleased() {
        // In search-box mode the map is only re-shown and the floor aligned. In category mode the
        // marker listener is registered again, and the padding is restored for whichever panel is
        // visible.
        if (category == null) {
            if (mapState.getMapType() == 1) {
                activity4.showIndoorMap();
            }
            activity4.initIndoorMap();
            getIndoorMap().resetView();
            syncFloor();

        } else {
            addMarkerListener();
            awaitingMap = true;
            activity4.getIndoorMap().resetView();
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                setMapLevel((int) getResources().getDimension(R.dimen.dp_300));
            } else {
                linear_search_result.setVisibility(View.VISIBLE);
                if (resultHeight != 0) {
                    setMapLevel(resultHeight);
                }
            }
            activity4.hideLocationIcon();
            activity4.onEmptyAction();
            syncFloor();
        }
    }

    @Override
    public void onFloorChanged(BRTMapView brtMapView, BRTFloorInfo brtFloorInfo) {
        // Only the first floor change after a map release redraws the markers. The flag is cleared
        // before the redraw.
        if (awaitingMap) {
            awaitingMap = false;
            updateTipsMap();
        }
    }

    private BRTLocalPoint getLocalPoint() {
        return activity4.getIndoorMap().getCurrentLocation();
    }

    /**
     * With a fix, the map is moved to the location's floor and the stored floor follows. Without a
     * fix, the map is moved to the stored floor. When the map is already on the target floor, only
     * the route is refreshed.
     */
    private void syncMapFloor() {
        if (!getIndoorMap().isReady()) return;
        if (getLocalPoint() != null) {
            if (getLocalPoint().getFloor() == getIndoorMap().getFloorNum()) {
                floor = getIndoorMap().getFloorNum();
                getIndoorMap().refreshRoute();
            } else {
                floor = getLocalPoint().getFloor();
                getIndoorMap().setFloorNum(getLocalPoint().getFloor());
            }
        } else {
            if (floor == getIndoorMap().getFloorNum()) {
                getIndoorMap().refreshRoute();
            } else {
                getIndoorMap().setFloorNum(floor);
            }
        }
    }

    @Override
    public void onLocationUpdate(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint, boolean isBetterLocation) {
        // The point is forwarded only while the view is alive and the map objects exist.
        if (!viewDestroyed && isAdded() && mapState != null && mapState.getZhishiProvider() != null && activity4.getIndoorMap() != null) {
            activity4.getIndoorMap().setLocalPoint(brtLocalPoint);
        }
        //显示空车位按钮
        if (category == null && brtLocalPoint.getFloor() < -2) {
            showParkIcon();
        } else {
            hideParkIcon();
        }
    }

    @Override
    public void onLocationError(BRTLocationManager brtLocationManager, Error error, BRTLocalPoint brtLocalPoint) {
        if (!isAdded()) return;
        if (viewDestroyed || activity4 == null || activity4.isFinishing()) return;
        // The icon is hidden only when the error comes with no point.
        if (brtLocalPoint == null) {
            hideParkIcon();
        }
    }

    public void hideParkIcon() {
        if (!parkIconVisible) {
            parkIconVisible = true;
            image_park.setVisibility(View.GONE);
        }
    }

    public void showParkIcon() {
        if (parkIconVisible) {
            parkIconVisible = false;
            image_park.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventReceived(Object event) {
        // Map POI events open a page only in search-box mode, and only when the POI gives an
        // address name. The marker listener is removed first.
        if (event instanceof BRTPoi && category == null) {
            Tip tip = MallUtils.tipFromBrtPoi((BRTPoi) event);
            if (TextUtils.isEmpty(tip.getAddrName())) return;
            removeMarkerListener();
            activity4.openPage(tip);
        }
    }

    @Override
    public void onFloorSwitched(BRTFloorInfo floorInfo) {
        // Category mode only. Switching to the floor already stored does not search again.
        if (category == null || floor == floorInfo.getFloorNumber()) return;
        floor = floorInfo.getFloorNumber();
        searchFloor(floorInfo.getFloorNumber());
    }

    /**
     * The search runs on the given floor with the current location and the building id from the
     * activity's shop detail. Without the map, the activity or that detail it is skipped.
     */
    private void searchFloor(int floorNumer) {
        if (getIndoorMap() == null || activity4 == null || activity4.shopDetail == null) return;
        ((PoiSearchPresenter) presenter).searchPoi(category.getCategoryName(), getIndoorMap().getCurrentLocation(), activity4.shopDetail.getBuildingId(), floorNumer);
    }

    /**
     * Marker clicks are handled only in category mode, so both helpers do nothing without a
     * category.
     */
    private void addMarkerListener() {
        if (category != null) getIndoorMap().addMarkerClickListener(this);
    }

    private void removeMarkerListener() {
        if (category != null) getIndoorMap().removeMarkerClickListener(this);
    }

    /**
     * Collapses the visible list into the summary line, but only in category mode, while
     * markerPending is set and the adapter exists.
     */
    public void showResultSummary() {
        if (category == null || !markerPending || adapter == null || mRecyclerView.getVisibility() != View.VISIBLE) return;
        mRecyclerView.setVisibility(View.GONE);
        showResultText(getIndoorMap().getFloorName(), category.getCategoryName(), tipsById == null ? 0 : tipsById.size());
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        markerPending = false;
        if (category != null) {
            long markerId = marker.getId();
            Tip tip = null;
            if (adapter != null && adapter.getData() != null) {
                tip = tipsById == null ? null : tipsById.get(markerId);
                if (tip != null) {
                    if (TextUtils.isEmpty(tip.getAddrName())) {
                        return false;
                    } else {
                        tip.setAction_type(6);
                    }
                }
            }
            if (tip == null) {
                tip = new Tip();
                tip.setMap_type(0);
                tip.setAction_type(6);
                tip.setFloorName(getIndoorMap().getFloorName());
                tip.setLat(marker.getPosition().getLatitude());
                tip.setLng(marker.getPosition().getLongitude());
                if (TextUtils.isEmpty(tip.getAddrName())) {
                    return false;
                }
            }
            removeMarkerListener();
            activity4.openPage(tip);
        }
        return false;
    }
}

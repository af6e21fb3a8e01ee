/*
 * Lets the user pick a location on the map, in a mode passed in the fragment's arguments. It shows
 * the chosen address in a bottom panel and, on confirm, either opens a page for it or hands it to
 * the presenter. initView reads poiMode, prepares the host activity's indoor or outdoor map, and
 * for modes 18 to 20 reverse-geocodes the current outdoor position to a first tip. Later, showTip
 * replaces selectedTip, and onConfirm and onTipSelected both dispatch on the same poiMode. It
 * needs a MainActivity host and shares that activity's poiSelectionLocked flag, which onDestroy
 * resets.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.location.NavActionListener;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.presenter.TipPresenter;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;
import com.ixteria.shoppingmall.view.NavBottomView;

import map.MapSwitcher;
import map.entity.Tip;
import map.gaode.navigation.AddressHelper;

/**
 *
 * 当前和目的地定位
 */
public class NavigationChooisePoiFragment extends BaseMapFragment implements View.OnClickListener, NavigationContract.TipView, NavActionListener {
    @BindView(R.id.linear_search)
    LinearLayout linear_search;// 搜索

    @BindView(R.id.tv_center)
    TextView tv_center;

    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;

    /**
     * Read from the arguments key poiMode. Values 17 to 20 are handled; any other value skips map
     * setup and makes confirm do nothing.
     */
    private int poiMode;
    private MapSwitcher mapController;
    private Bundle arguments;

    /**
     * Location the bottom panel currently shows. It stays null until reverse geocoding or showTip
     * supplies one, and onConfirm ignores taps while it is null.
     */
    private Tip selectedTip;
    /**
     * Indoor marker added by showTip for tips with map type 0. It stays null for other tips.
     */
    private Marker marker;
    private MainActivity mainActivity;
    @BindView(R.id.view_poi_bottom)
    NavBottomView view_bottom;


    /**
     * Delegates to buildPresenter so a subclass can supply the presenter. The casts to
     * TipPresenter below depend on it returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The bundle should carry an int poiMode. getInt returns 0 for a missing key, and 0 falls to
     * the default branches.
     */
    public static NavigationChooisePoiFragment newInstance(Bundle bundle) {
        NavigationChooisePoiFragment fragment = new NavigationChooisePoiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_natigation_chooise_poi;
    }


    @OnClick({R.id.image_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                mainActivity.onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData(Bundle bundle) {
        setStatusBarResource(R.drawable.home_title);

    }

    @Override
    protected void initView() {
        // Everything below needs MainActivity's map helper and indoor map. Any other host is
        // simply backed out of.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mapController = mainActivity.getMapHelper();
            // reset is called before each mode's setup, and again on every incoming event and
            // every floor change.
            mapController.reset();

            arguments = getArguments();
            poiMode = arguments.getInt("poiMode");
            switch (poiMode) {
                case 17:

                    // With map type 1, the indoor map is moved to the user's current floor when a
                    // location is known. It is then prepared unless a route is already running.
                    if (mapController.getMapType() == 1) {
                        if (getCurrentLocation() != null && mainActivity.getIndoorMap() != null) {
                            mainActivity.getIndoorMap().setFloorNum(getCurrentLocation().getFloor());
                        }
                        if (!mainActivity.isRouteStarted) mainActivity.prepareIndoorMap(); //启动
                    }

                    // Mode 17 leaves poiSelectionLocked false, while modes 18 to 20 set it true;
                    // onDestroy clears it either way.
                    mainActivity.poiSelectionLocked = false;
                    break;

                case 18:
                case 19:
                case 20:
                    // Map type 2 is switched to outdoor first, so the outdoor view is showing
                    // while the current position is geocoded.
                    if (mapController.getMapType() == 2) {
                        mainActivity.switchToOutdoor();
                    }
                    mainActivity.poiSelectionLocked = true;
                    reverseGeocodeCenter();
                    break;
                default:
                    break;
            }
            // Runs for every mode: the title shows a fixed map-picking hint in place of the search
            // box, and the bottom panel starts in state 1 with no tip.
            showCenterHint();
            showBottomPanel(1);

            view_bottom.setNavActionListener(this);
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    //逆地址解析
    private void reverseGeocodeCenter() {
        // Does nothing when there is no controller or no current position. Otherwise it centers
        // the outdoor map there and fills selectedTip from the callback. A null result leaves
        // selectedTip as it was, so confirm may stay inert.
        if (mapController != null) {
            LatLng latLng = mapController.getGaodeProvider().getCurrentLatLng();
            if (latLng != null) {
                mapController.getGaodeProvider().moveToLocation(new LatLng(latLng.latitude, latLng.longitude));
                AddressHelper.reverseGeocode(new LatLonPoint(latLng.latitude, latLng.longitude), CoreApp.getAppContext(), new AddressHelper.TipCallback() {
                    @Override
                    public void onResult(Tip tip) {
                        if (tip != null) {
                            selectedTip = tip;
                            showAddress(selectedTip.getAddrDetail());
                        }
                    }
                });
            }
        }
    }

    private void showAddress(String address) {
        view_bottom.showPoi(address);
    }


    private void showCenterHint() {
        tv_center.setVisibility(View.VISIBLE);
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText("地图选点");
    }

    /**
     * Resetting the panel with a null tip and then calling onMapLoaded registers the height
     * watcher that pads the map above the panel.
     */
    private void showBottomPanel(int panelState) {
        view_bottom.showNaviState(panelState, (Tip) null);
        onMapLoaded();
    }

    protected TipPresenter buildPresenter() {
        return new TipPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared lock flag that modes 18 to 20 set, so the activity does not stay
        // locked after this screen closes.
        if (mainActivity != null) {
            mainActivity.poiSelectionLocked = false;
        }
    }

    @Override
    public void onEventReceived(Object event) {
        // Map taps arrive either as an outdoor Poi or an indoor BRTPoi, and the presenter resolves
        // each kind. Any other event type only triggers the reset.
        mapController.reset();
        if (event instanceof Poi) {
            ((TipPresenter) presenter).resolveTip((Poi) event);
        } else if (event instanceof BRTPoi) {
            ((TipPresenter) presenter).resolveTip((BRTPoi) event);
        }
    }

    @Override
    public void onFloorSwitched(BRTFloorInfo brtFloorInfo) {

    }

    @Override
    public void onMapLoaded() {
        // Bottom padding is the panel's height plus dp_10, recomputed whenever the height changes;
        // -1 is passed for the other argument. For example, a 300 px panel with dp_10 at 30 px
        // gives 330 px.
        MallUtils.watchViewHeight(view_bottom, new MallUtils.HeightCallback() {
            @Override
            public void onHeightChanged(int height) {
                if (mainActivity instanceof MainActivity) {
                    mainActivity.setMapPadding(-1, getResources().getDimensionPixelSize(R.dimen.dp_10) + height);
                }
            }
        });
    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void onFloorChanged(BRTMapView brtMapView, BRTFloorInfo brtFloorInfo) {
        mapController.reset();
        // When the newly shown floor matches the selected tip's floor, the indoor marker is
        // removed. A marker only exists after showTip has set selectedTip, so the tip is non-null
        // whenever this is reached.
        if (marker != null && brtFloorInfo.getFloorNumber() == selectedTip.getFloorNumber()) {
            mainActivity.getIndoorMap().removeMarker(marker);
        }
    }

    private BRTLocalPoint getCurrentLocation() {
        return mainActivity.getIndoorMap().getCurrentLocation();
    }

    @Override
    public void onLocationUpdate(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint, boolean b) {

    }

    @Override
    public void onLocationError(BRTLocationManager brtLocationManager, Error error, BRTLocalPoint brtLocalPoint) {

    }

    @Override
    public void onConfirm() {
        // Modes 17 and 18 open a page for the tip with action type 16. Modes 19 and 20 pass it to
        // the presenter with 0 and 1 respectively.
        if (selectedTip == null) return;
        switch (poiMode) {
            case 17:
            case 18:
                selectedTip.setAction_type(16);
                mainActivity.openPage(selectedTip);
                break;

            case 19:
                ((TipPresenter) presenter).confirmTip(selectedTip, 0);
                break;
            case 20:
                ((TipPresenter) presenter).confirmTip(selectedTip, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIndoorActionClick() {

    }

    @Override
    public void showIndoorMap() {

    }


    @Override
    public void navigateHere() {

    }

    @Override
    public void shareLocation() {

    }

    @Override
    public void startNavigation() {

    }

    @Override
    public void onDrivingModeChanged(int pos) {

    }

    @Override
    public void showOutdoorMap() {

    }

    @Override
    public void showRouteDetail() {

    }

    @Override
    public void onDetailClosed() {

    }

    @Override
    public void onDiscountClick(MapActivityBean.DiscBean discBean) {

    }

    @Override
    public void onSpecClick(MapActivityBean.SpecBean specBean) {

    }

    @Override
    public void onTipSelected(Tip tip) {
        // Only modes 19 and 20 react to a selected tip, opening its page with action type 16;
        // other modes ignore it.
        switch (poiMode) {
            case 19:
            case 20:
                tip.setAction_type(16);
                if (mainActivity instanceof MainActivity) {
                    mainActivity.openPage(tip);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfirmFailed() {
        ToastHelper.getInstance().showToast(mainActivity, "设置失败.");
    }

    @Override
    public void showTip(Tip tip) {
        // Map type 0 is shown by name, with a car-icon marker on the indoor map that is kept in
        // marker. Any other type shows the detailed address and adds an outdoor dot marker that is
        // not stored.
        if (tip != null) {
            selectedTip = tip;
            if (tip.getMap_type() == 0) {
                showAddress(tip.getAddrName());
                marker = mainActivity.getIndoorMap().addMarker(new com.mapbox.mapboxsdk.geometry.LatLng(tip.getLat(), tip.getLng()), "", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_rob));
            } else {
                showAddress(tip.getAddrDetail());
                mapController.getGaodeProvider().addMarker(new LatLng(tip.getLat(), tip.getLng()), R.mipmap.outdoor_icon_dot, true);
            }
        }
    }
}

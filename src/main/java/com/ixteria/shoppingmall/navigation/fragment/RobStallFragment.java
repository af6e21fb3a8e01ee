/*
 * Drives a parking-spot grab screen on the indoor map held by the hosting MainActivity. It asks
 * the presenter for the user's reserved spot, looks up the matching map POI, and draws a car
 * marker on that spot's floor. Presenter callbacks (reserved spot loaded, grab confirmed or
 * succeeded, cancel, free-spot counts) update the bottom action panel, while floor changes, map
 * hand-back and POI events re-place the markers. The tv_go label doubles as a mode flag: the first
 * buttonTexts entry sends a grab request and the second opens navigation. State such as
 * parkingLot, parkSpotPoi, carMarker and selectedPoi is shared across these callbacks, and most of
 * them rely on mainActivity having been set in initView.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;
import com.ixteria.shoppingmall.navigation.presenter.ParkingLotPresenter;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ViewAnimations;
import com.ixteria.shoppingmall.view.AutoScrollTextView;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;

/**
 * 抢车位
 */
public class RobStallFragment extends BaseMapFragment implements NavigationContract.ParkingLotView {

    @BindView(R.id.linear_search) LinearLayout linear_search;
    @BindView(R.id.et_search) ClearableEditTextWithIcon et_search;
    @BindView(R.id.relative_action) RelativeLayout relative_action;
    @BindView(R.id.relative_bottom) RelativeLayout relative_bottom;

    @BindView(R.id.relative_hint) RelativeLayout relative_hint;
    @BindView(R.id.tv_car_leisure_number) TextView tv_car_leisure_number;
    @BindView(R.id.tv_car_occupied_number) TextView tv_car_occupied_number;
    @BindView(R.id.tv_car_number) TextView tv_car_number;
    @BindView(R.id.tv_foor) TextView tv_foor;
    @BindView(R.id.tv_center) TextView tv_center;

    @BindView(R.id.tv_go) TextView tv_go;
    @BindView(R.id.tv_canncel)TextView tv_canncel;
    private IndoorMapAdapter mapController;
    private MainActivity mainActivity;
    private String mapId;
    private int floorNumber;
    private int originalFloor;
    private ParkingLotEntity parkingLot;
    /**
     * Last measured height of relative_bottom, used as the map's bottom padding so map content
     * stays above the panel.
     */
    private int bottomHeight = 0;
    @BindView(R.id.tv_notify) AutoScrollTextView tv_notify;
    @BindView(R.id.tv_intru)TextView tv_intru;
    /**
     * The two tv_go labels. onClick compares the current text with index 0 to choose between
     * grabbing and navigating, so the two strings must stay different.
     */
    private String[] buttonTexts = {"就抢它了", " 到这去 "};
    /**
     * Main-looper handler for delayed UI work: marker display, notice scrolling and count retries.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in initView when the map was already ready; showParkingLot and onParkingLotError refresh
     * the floor only when it is true.
     */
    private boolean restoredState = false;
    private boolean parkingLotLoaded = false;
    private Marker carMarker = null;//我的车位
    /**
     * Map POI matching the reserved spot's id, found asynchronously by requestParkSpotPoi; it
     * stays null until that search returns a result.
     */
    private BRTPoiEntity parkSpotPoi = null;
    private boolean showHint = true;
    /**
     * Set by showCarMarker when the reserved spot is known but its POI is not; the POI search
     * callback then draws the marker instead of only refreshing the route.
     */
    private boolean waitingForPoi = false;
    private Marker poiMarker = null;//抢车位
    private FreeParkSpotEntity freeSpots;//空闲车位
    private MapSwitcher navigator;
    /**
     * Set in onDestroy; ends the updateSpotCounts retry loop.
     */
    private boolean destroyed = false;
    public static RobStallFragment newInstance(Bundle bundle){
        RobStallFragment fragment = new RobStallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the title in place of the search bar; INVISIBLE keeps the search bar's space in the
     * layout.
     */
    private void showCenterText(String text){
        tv_center.setVisibility(View.VISIBLE);
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(text);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_rob_stall;
    }

    @Override protected void initData(Bundle bundle) {
        setStatusBarResource(R.drawable.home_title);
        // Re-pads the map whenever the bottom panel's height changes, so a taller panel does not
        // cover map content. The equality check skips padding calls on layouts that leave the
        // height unchanged.
        relative_bottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(bottomHeight != v.getHeight()){
                    bottomHeight = v.getHeight();
                    setMapPadding(bottomHeight);
                }
            }
        });
    }

    @Override protected void initView() {
        // The screen needs MainActivity for the map and navigation; under any other host it closes
        // itself with a back press.
        if(getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            navigator = mainActivity.getMapHelper();
            mainActivity.onNavigationEvent(0, "onChooisePoiResult-抢车位");
            mainActivity.hideIndoorControls();
            ((ParkingLotPresenter) presenter).loadReservedParking(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
            // Registered here and removed in onDestroy, so the two calls must stay paired.
            getMapController().addMarkerClickListener(markerClickListener);
            // When the navigator reports map type 1, the activity is switched to the indoor map
            // first.
            if(navigator.getMapType() == 1) {
                mainActivity.switchToIndoor();
            }
            // Runs only on a ready map. It remembers the entry floor (restored in onDestroy),
            // clears overlays and targets the default car floor; restoredState lets the later
            // parking-lot callback refresh that floor.
            if(getMapController() != null && getMapController().isReady()) {
                originalFloor = getMapController().getCurrentFloorNum();
                getMapController().resetView();
                restoredState = true;
                mapId = getMapController().getDefaultCarFloorId();
                floorNumber = getMapController().getDefaultCarFloorNum();
                // Floor info is pushed to the activity only when the map is already on the default
                // car floor.
                if(floorNumber == getMapController().getFloorNum()){
                    mainActivity.updateFloorInfo(getMapController().getFloorNum(), mapId);
                }
            }
            showCenterText(mainActivity.shopDetail.getBuildingName());
            // Starts in grab mode; showParkingLot or onEventReceived switch it to the second
            // label.
            tv_go.setText(buttonTexts[0]);
        }else{
            getActivity().onBackPressed();
        }
    }

    @Override protected BasePresenter createPresenter() {
        // The factory method is protected, so a subclass can override it to supply another
        // presenter.
        return newParkingLotPresenter();
    }

    protected ParkingLotPresenter newParkingLotPresenter() {
        return new ParkingLotPresenter();
    }

    /**
     * One handler for all five bound clicks, dispatched by view id. relative_hint has no case, so
     * clicks on it do nothing.
     */
    @OnClick({R.id.relative_hint,R.id.image_back,R.id.tv_canncel,R.id.tv_go,R.id.image_close_hint})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                mainActivity.onBackPressed();
                break;
            case R.id.tv_canncel:
                ((ParkingLotPresenter) presenter).cancelGrab(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
                break;
            case R.id.tv_go:
                // Grab mode sends a grab for selectedPoi and does nothing when no POI is selected;
                // otherwise the button navigates.
                if(tv_go.getText().toString().equals(buttonTexts[0])){
                    if(selectedPoi != null){
                        ((ParkingLotPresenter) presenter).grabParking(selectedPoi.getPoiID());
                    }
                }else{
                    // With no selected POI, navigation falls back to the reserved spot's POI if it
                    // is known; otherwise the click is ignored.
                    if (selectedPoi == null) {
                        if(parkSpotPoi != null){
                            if(getMapController() != null){
                                getMapController().setFloorSelection(parkSpotPoi.getFloorNumber());
                            }
                            mainActivity.openPage(MallUtils.tipFromBrtPoiLatLng(parkSpotPoi));
                        }
                        return;
                    }
                    // Switches the map to the destination's floor before the route page opens.
                    if(getMapController() != null){
                        getMapController().setFloorSelection(selectedPoi.getFloorNumber());
                    }
                    Tip tip = MallUtils.tipFromBrtPoi(selectedPoi);
                    tip.setAction_type(21);
                    mainActivity.openPage(tip);
                }
                break;
            case R.id.image_close_hint:
                // Closing the hint is remembered, so later showNotify calls no longer expand it.
                showHint = false;
                setMapPadding(bottomHeight);
                hideNotify();
                break;
        }
    }

    /**
     * Pads only the bottom edge of the activity's map.
     */
    public void setMapPadding(int bottom){
        this.mainActivity.setMapPadding(0,bottom);
    }

    @Override public void onMapLoaded() {

    }

    /**
     * Restores this screen's map state when the map is handed back: indoor mode, hidden controls
     * and cleared overlays, then a request for floorNumber's index. If the map is then on that
     * floor, the label is updated and the car marker is redrawn after 500 ms; otherwise only the
     * route is refreshed.
     */
    @Override public void onMapReleased() {
        if(navigator.getMapType() == 1) {
            mainActivity.switchToIndoor();
        }
        mainActivity.hideIndoorControls();
        int preFloor = floorNumber;
        getMapController().resetView();
        getMapController().getFloorIndex(floorNumber);
        if (preFloor == getMapController().getFloorNum()) {
            tv_foor.setText(getMapController().getFloorName());
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    showCarMarker();
                }
            }, 500);
        } else {
            getMapController().refreshRoute();
        }
        setMapPadding(bottomHeight);
    }

    /**
     * Tracks the shown floor in mapId and floorNumber. On the reserved spot's floor it creates the
     * car marker if none exists, or else passes the existing one to removeMarker and recentres on
     * it. Other floors only refresh the route. With no reservation, showCarMarker itself falls
     * back to a route refresh.
     */
    @Override public void onFloorChanged(BRTMapView brtMapView, BRTFloorInfo brtFloorInfo) {
        mapId = brtFloorInfo.getMapID();
        floorNumber = brtFloorInfo.getFloorNumber();
        tv_foor.setText(brtFloorInfo.getFloorName());
        getMapController().resetView();
        if (null != parkingLot) {
            if (brtFloorInfo.getFloorNumber() == parkingLot.getFloorNum()) {
                if (null == carMarker) {
                    showCarMarker();
                } else {
                    getMapController().removeMarker(carMarker);
                    getMapController().moveTo(carMarker.getPosition());
                }
            } else {
                getMapController().refreshRoute();
            }
        } else {
            showCarMarker();
        }
    }

    @Override public void onFloorSwitched(BRTFloorInfo brtFloorInfo) {
    }

    /**
     * Fetches the indoor map from the activity on first use and caches it; it needs mainActivity,
     * so it cannot run before initView.
     */
    private IndoorMapAdapter getMapController() {
        if(mapController == null){
            mapController = mainActivity.getIndoorMap();
        }
        return mapController;
    }
    /**
     * Linear equals search for poiID in the free-spot id list; a null list gives false. For
     * example, ids [A12, B03] with poiID B03 return true at i = 1.
     */
    private boolean containsSpot(FreeParkSpotEntity freeSpots, String poiID) {
        boolean ret = false;
        if (freeSpots.getFreeSpot() == null) {
            return ret;
        }
        for (int i = 0; i < freeSpots.getFreeSpot().size(); i++) {
            if(freeSpots.getFreeSpot().get(i).equals(poiID)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The flag is set before the map cleanup so that pending updateSpotCounts retries stop.
        // The listener is removed and the entry floor restored only if the map is still ready.
        destroyed = true;
        if(getMapController() != null && getMapController().isReady()){
            getMapController().removeMarkerClickListener(markerClickListener);
            getMapController().setFloorSelection(originalFloor);
        }
    }
    /****
     * 加载我的车位
     */
    @Override public void onParkingLotLoaded(ParkingLotEntity entity) {
        showParkingLot(entity);
    }
    /***
     * 显示我的车位
     */
    private void showParkingLot(ParkingLotEntity entity) {
        // A non-null entity becomes the reserved spot: its POI search starts, the floor is
        // refreshed when restoredState is set, and the panel switches to the reserved layout with
        // the spot number, cancel and navigate buttons, and the hint. In the intro text "CN" is
        // replaced by floor name, dash, spot number, e.g. floor B1 and spot 12 give "B1-12". A
        // null entity means no reservation, so only the floor is refreshed.
        if(null != entity){
            parkingLot = entity;
            requestParkSpotPoi();
            parkingLotLoaded = true;
            if (restoredState) {
                mapId = entity.getFloorId();
                floorNumber = entity.getFloorNum();
                refreshFloor();
            }
            relative_action.setVisibility(View.VISIBLE);
            tv_car_number.setText(String.valueOf(entity.getParkSpotNumber()));
            tv_intru.setText(getResources().getString(R.string.rob_stall).replace("CN",entity.getFloorName()+"-"+entity.getParkSpotNumber()));
            tv_canncel.setVisibility(View.VISIBLE);
            tv_go.setVisibility(View.VISIBLE);
            tv_go.setText(buttonTexts[1]);
            setMapPadding(bottomHeight);
            showNotify();
        }else{
            parkingLotLoaded = true;
            if (restoredState) {
                refreshFloor();
            }
        }
    }
    /**
     * 显示抢车位的文案
     */
    private void showNotify() {
        // The hint expands only while showHint is true; the text starts scrolling 500 ms after the
        // expand call.
        if(showHint) {
            ViewAnimations.expand(relative_hint);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    tv_notify.startScroll();
                }
            },500);
        }
    }

    private void hideNotify() {
        // Scrolling is stopped before the collapse; this runs whether or not the hint is currently
        // shown.
        tv_notify.stopScroll();
        ViewAnimations.collapse(relative_hint);
    }
    @Override public void onParkingLotError() {
        // A failed load still counts as loaded, and a restored map still gets its floor and route
        // refreshed before the failure toast.
        parkingLotLoaded = true;
        if (restoredState) {
            refreshFloor();
            getMapController().refreshRoute();
        }
        ToastHelper.getInstance().showToast(mainActivity, "获取预约车位信息失败.");
    }
    /***
     * 查找我的车位对应的POI
     */
    private void requestParkSpotPoi() {
        // The search is skipped when there is no reserved spot, when the POI is already cached, or
        // when the map is not ready. The first result wins. If showCarMarker asked to wait, the
        // marker is drawn; otherwise, or when nothing is found, the route is refreshed.
        if(parkingLot != null) {
            if(parkSpotPoi == null) {
                if(getMapController().isReady()) {
                    mainActivity.getIndoorMap().searchFloorPoi(parkingLot.getParkSpotId(), new MapCallback.DataCallback<BRTPoiEntity>() {
                        @Override public void onResult(List<BRTPoiEntity> poiEntities) {
                            if(poiEntities != null && poiEntities.size() > 0) {
                                parkSpotPoi = poiEntities.get(0);
                                if(waitingForPoi) {
                                    showCarMarker();
                                }else{
                                    getMapController().refreshRoute();
                                }
                            }else{
                                getMapController().refreshRoute();
                            }
                        }
                    });
                }
            }
        }
    }
    private void refreshFloor() {
        // Requests floorNumber's index. If the map is then on that floor, the label and car marker
        // are updated; otherwise getFloorLabel is requested for it.
        int floor = floorNumber;
        getMapController().getFloorIndex(floor);
        if (floor == getMapController().getFloorNum()) {
            tv_foor.setText(getMapController().getFloorName());
            showCarMarker();
        } else {
            getMapController().getFloorLabel(floor);
        }
    }
    /***
     * 显示车位点
     */
    private void showCarMarker() {
        // carMarker's id holds the floor number it was drawn on, set below and in onRobSuccess.
        // When it matches the current floor, the existing marker is passed to removeMarker and the
        // view recentres on it. Otherwise a marker is added at the spot's POI, or, while the POI
        // is still loading, waitingForPoi makes the search callback return here.
        if(carMarker != null && carMarker.getId() == getMapController().getFloorNum()){
            getMapController().removeMarker(carMarker);
            getMapController().moveTo(carMarker.getPosition());
        }else {
            if (parkingLot != null) {
                if (parkSpotPoi == null) {
                    waitingForPoi = true;
                    getMapController().refreshRoute();
                } else {
                    carMarker = getMapController().addMarker(parkSpotPoi.getLatLng(), "", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_park));
                    carMarker.setId(floorNumber);
                    getMapController().moveTo(parkSpotPoi.getLatLng());
                }
            } else {
                getMapController().refreshRoute();
            }
        }
    }

    public void resetRobState() {
        // Returns the panel to the no-reservation state after a cancel. Clearing carMarker makes
        // the next showCarMarker create a new marker. showProgress is paired with dismissLoading
        // in the free-spot callbacks.
        relative_action.setVisibility(View.GONE);
        hideNotify();
        tv_intru.setText(getResources().getString(R.string.rob_stall_title_hint));
        parkingLot = null;
        parkSpotPoi = null;
        getMapController().resetView();
        carMarker = null;
        setMapPadding(bottomHeight);
        showProgress("获取车位状态,请稍后.");
        mainActivity.updateFloorInfo(getMapController().getFloorNum(), mapId);
    }

    public void onFreeSpotLoaded(FreeParkSpotEntity entity, String shopId) {
        // Caches the free-spot lists for the grab check in onEventReceived; a null entity keeps
        // the previous cache.
        dismissLoading();
        if(entity != null) {
            freeSpots = entity;
            updateSpotCounts(entity);
        }
    }
    public void onFreeSpotError() {
        dismissLoading();
        // With the cache cleared, any later POI selection shows the navigate label.
        freeSpots = null;
        ToastHelper.getInstance().showToast(mainActivity, "获取车位信息失败.");
    }
    /***
     * 更新空闲车位和被占用车位的数量
     */
    public void updateSpotCounts(final FreeParkSpotEntity freeSpotEntity) {
       // Before the fragment is attached, the update is reposted every 2000 ms until isAdded() is
       // true. There is no retry limit; reposting ends once the fragment is destroyed.
       if(destroyed){
           return;
       }
       if(!isAdded()){
           handler.postDelayed(new Runnable() {
               @Override public void run() {
                   updateSpotCounts(freeSpotEntity);
               }
           },2000);
       }else {
           // Counts are the sizes of the id lists; a null list leaves the number already on
           // screen.
           if (null != freeSpotEntity.getFreeSpot()) {
               tv_car_leisure_number.setText(String.valueOf(freeSpotEntity.getFreeSpot().size()));
           }
           if (null != freeSpotEntity.getUsedSpot()) {
               tv_car_occupied_number.setText(String.valueOf(freeSpotEntity.getUsedSpot().size()));
           }
       }
    }

    @Override public void onRobConfirmed() {
        ((ParkingLotPresenter) presenter).findParkingTip(selectedPoi,mapId);
        mainActivity.updateFloorInfo(getMapController().getFloorNum(), getMapController().getFloorId());
    }
    /**
     * Stores the new reservation, then on the UI thread opens the tip page, shows the hint and
     * draws the car marker at selectedPoi, tagged with the current floor so showCarMarker can
     * match it later. It relies on selectedPoi still holding the grabbed POI.
     */
    @Override public void onRobSuccess(ParkingLotEntity entity,final Tip tip) {
        parkingLot = entity;
        mainActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                mainActivity.openPage(tip);
                showNotify();
                tv_intru.setText(getResources().getString(R.string.rob_stall).replace("CN",tv_foor.getText().toString()+"-"+selectedPoi.getName()));
                getMapController().resetView();
                carMarker = getMapController().addMarker(selectedPoi.getPoint().getLatLng(),"", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_park));
                carMarker.setId(floorNumber);
                tv_canncel.setVisibility(View.VISIBLE);
                tv_go.setVisibility(View.VISIBLE);
                tv_go.setText(buttonTexts[1]);
            }
        });
    }
    @Override public void showToast(String msg) {
        ToastHelper.getInstance().showToast(mainActivity, msg);
    }
    @Override public void onCancelRobSuccess() {
        // The panel is reset before the success toast.
        resetRobState();
        ToastHelper.getInstance().showToast(mainActivity, "取消抢位成功.");
    }
    @Override public void onCancelRobError() {
        ToastHelper.getInstance().showToast(mainActivity, "取消抢位失败.");
    }

    @Override
    public void onLocationUpdate(BRTLocationManager locationManager, BRTLocalPoint newLocation, boolean isOk) {
        // Location updates reach the indoor map only while the fragment is attached and the
        // navigator has a provider.
        if(isAdded()){
            if(navigator != null && navigator.getZhishiProvider() != null){
                if(mainActivity.getIndoorMap() != null){
                    mainActivity.getIndoorMap().setLocalPoint(newLocation);
                }
            }

        }
    }

    @Override
    public void onLocationError(BRTLocationManager locationManager, Error error, BRTLocalPoint oldLocation) {

    }
    /**
     * Acts only while this fragment is on top of the activity's fragment stack and a grab marker
     * exists. A click on a marker whose icon id equals the car marker's icon id drops the
     * selection, passes poiMarker to updateMarker and restores the reserved spot number. Returning
     * false keeps the map's default click handling.
     */
    MapboxMap.OnMarkerClickListener markerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override public boolean onMarkerClick(@NonNull Marker marker) {
            if(mainActivity != null
                    && mainActivity.fragmentStack != null &&
                    mainActivity.fragmentStack.size()>0 &&
                    mainActivity.fragmentStack.get(mainActivity.fragmentStack.size() - 1) instanceof RobStallFragment
                    && carMarker != null && carMarker.getIcon().getId().equals(marker.getIcon().getId()) && poiMarker != null
                    && mainActivity.getIndoorMap() != null) {
                selectedPoi = null;
                mainActivity.getIndoorMap().updateMarker(poiMarker);
                if(parkingLot != null) {
                    tv_car_number.setText(String.valueOf(parkingLot.getParkSpotNumber()));
                }
            }
            return false;
        }
    };
    /**
     * POI picked on the map through onEventReceived; it is the target for grabbing and navigation
     * and is cleared by the car-marker click.
     */
    private BRTPoi selectedPoi = null;
    /**
     * Handles only BRTPoi events with a non-empty name. The previous grab marker goes to
     * updateMarker before a new one is added at the POI. Grab mode is chosen only when there is no
     * reservation and the POI id is in the cached free list; with free ids [A12, B03], POI B03
     * gives the first label and C01 the second. Cancel is shown only when a reservation exists.
     */
    @Override public void onEventReceived(Object data) {
        if (data instanceof BRTPoi) {
            if(data != null && (!TextUtils.isEmpty(((BRTPoi)data).getName()))){
                selectedPoi = (BRTPoi)data;
                if(poiMarker != null){
                    mapController.updateMarker(poiMarker);
                }
                poiMarker = mapController.addMarker(selectedPoi.getPoint().getLatLng(),"", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_rob));
                if(parkingLot == null) {
                    if (freeSpots != null && selectedPoi != null) {
                        if (containsSpot(freeSpots, selectedPoi.getPoiID())) {
                            tv_go.setText(buttonTexts[0]);
                        } else {
                            tv_go.setText(buttonTexts[1]);
                        }
                    }else{
                        tv_go.setText(buttonTexts[1]);
                    }
                }else{
                    tv_go.setText(buttonTexts[1]);
                }
                tv_car_number.setText(selectedPoi.getName());
                if(parkingLot != null){
                    tv_canncel.setVisibility(View.VISIBLE);
                }else{
                    tv_canncel.setVisibility(View.GONE);
                }
                tv_go.setVisibility(View.VISIBLE);
                relative_action.setVisibility(View.VISIBLE);
                setMapPadding(bottomHeight);
            }
        }
    }

}

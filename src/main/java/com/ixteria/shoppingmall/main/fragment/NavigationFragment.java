/*
 * Draws the control layer over the host MainActivity's shared map: search, team, parking, car
 * finding, the benefit route toggle, a banner thumbnail and a bottom panel that describes one
 * selected place. A single click handler first checks that the indoor map is ready, then either
 * opens numbered pages on the host or asks the CarParkPresenter for data. The presenter answers
 * through the MainContract.ParkView callbacks, which open pages or dialogs. One main-looper
 * Handler re-enables the parking button after a delay and retries the logo load and the visible
 * refresh once a second until views and shop data exist. The map padding follows the title height
 * at the top and the bottom panel's height.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.ActivityParamsInfoEntity;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.presenter.CarParkPresenter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.view.MainIndoorBottomView;

import java.util.List;
import java.util.Map;

import map.MapCallback;
import map.MapSwitcher;
import map.entity.Tip;
import map.gaode.MapPresenter;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;

public class NavigationFragment extends BaseFragment implements MainContract.ParkView{
    @BindView(R.id.image_thumbnail)
    ImageView image_thumbnail;
    @BindView(R.id.image_thumbnail_close)
    ImageView image_thumbnail_close;
    @BindView(R.id.linear_car)
    View linear_car;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.linear_location_hint)
    LinearLayout mLinearLocationHint;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.image_team)
    ImageView image_team;
    @BindView(R.id.image_carlot)
    ImageView image_carlot;
    @BindView(R.id.indoor_bottom)
    MainIndoorBottomView indoor_bottom;
    @BindView(R.id.main_item_action)
    View main_item_action;
    @BindView(R.id.image_parking)
    ImageView image_parking;
    @BindView(R.id.image_happy_new)
    ImageView image_happy;
    @BindView(R.id.image_fuli)
    ImageView image_fuli;
    @BindView(R.id.image_shop_logo)
    ImageView image_shop_logo;
    @BindView(R.id.main_title)
    LinearLayout main_title;
    @BindView(R.id.main_action)
    LinearLayout main_action;
    @BindView(R.id.view_thumbnail)
    View view_thumbnail;
    /**
     * Key for the Gaode map view that onPoiSelected removes markers from; initView copies it from
     * the host's mapTag.
     */
    private String layerId;
    private MainActivity mainActivity;
    private MapSwitcher mapManager;
    /**
     * Time of the last accepted team click. It starts at 0, so the first click always passes the
     * 1500 ms debounce.
     */
    private long lastTeamClickTime;
    /**
     * Latest path given to setShopLogo; logoRunnable reads it, so a delayed retry loads the newest
     * logo and not the one from when it was queued.
     */
    private String pendingLogoUrl;
    Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {
            setShopLogo(pendingLogoUrl);
        }
    };
    /**
     * Every message re-enables the parking button, and the parking click is the only sender. The
     * same Handler also runs the logo and refresh retry runnables, so onDestroy clears all three
     * in one call.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            image_parking.setEnabled(true);
        }
    };

    /**
     * Does nothing when the host or its indoor map is missing. onDestroy removes the same listener
     * object.
     */
    public void addMarkerListener() {
        if (mainActivity != null && mainActivity.getIndoorMap() != null) {
            mainActivity.getIndoorMap().addMarkerClickListener(markerClickListener);
        }
    }

    /**
     * Cancels any queued retry first so at most one is pending. It loads now when the fragment is
     * attached and the view is bound, otherwise it tries again 1 s later and repeats until both
     * hold.
     */
    public void setShopLogo(String path) {
        pendingLogoUrl = path;
        handler.removeCallbacks(logoRunnable);
        if(isAdded() && image_shop_logo != null){
            loadShopLogo(path);
        }else {
            // 视图尚未就绪,稍后重试
            handler.postDelayed(logoRunnable,1000);
        }
    }

    /**
     * The logo view is made visible even for an empty path; in that case nothing is loaded and the
     * previous image stays.
     */
    private void loadShopLogo(String path){
        image_shop_logo.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(path)){
            Glide.with(mainActivity).load(path).into(image_shop_logo);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick({2131690187, 2131690251, 2131690252, 2131690253, 2131690254, 2131690255, 2131689735, 2131690258,
            2131690259, 2131690248, 2131690263, 2131690262, 2131690257, 2131690256})
    public void onClick(final View view) {
        // Every click except the shop logo and the thumbnail close button needs the indoor
        // provider's current map to exist and be ready; otherwise a toast is shown and the click
        // is dropped.
        if ((CoreApp.getInstance().getMapHelper() == null ||
                CoreApp.getInstance().getMapHelper().getZhishiProvider() == null ||
                CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap() == null ||
                !CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap().isReady())
                && view.getId() != R.id.image_shop_logo
                && view.getId() != R.id.image_thumbnail_close
        ) {
            ToastHelper.getInstance().showToast(mainActivity, "请先确保定位权限已打开,加载完成地图!");
            return;
        }

        switch (view.getId()) {
            case R.id.linear_search:
                // Search needs the storage permission. A denial is ignored silently, and a map
                // type other than 1 or 2 opens nothing.
                PermissionUtils.requestStoragePermission(mainActivity, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 1: 室外, 2: 室内
                        switch (mapManager.getMapType()) {
                            case 1:
                                mainActivity.openPage(1);
                                MapDataCache.reportDevice("OUTDOOR-SEARCH");
                                break;
                            case 2:
                                mainActivity.openPage(2);
                                MapDataCache.reportDevice("INDOOR-SEARCH");
                                break;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });


                break;
            case R.id.image_happy_new:
                mainActivity.openPage(80);

                break;
            // Both the login check and the phone-binding check must pass. The click is reported
            // before the group check, so it is counted even when the group data has not arrived
            // yet.
            case R.id.image_team:
                if(mainActivity.checkLogin() && mainActivity.checkPhoneBound()){
                    MapDataCache.reportDevice("TEAM");
                    if(!GroupSession.inGroup){
                        ToastUtils.showToast(mainActivity,"正在获取组队信息,请稍后.");
                        return;
                    }
                    // Debounce example: a click accepted at t=1000 ms makes a click at 2000 ms
                    // (1000 ≤ 1500) do nothing, while one at 2600 ms (1600 > 1500) goes through.
                    if( System.currentTimeMillis() - lastTeamClickTime > 1500){
                        lastTeamClickTime = System.currentTimeMillis();
                        jumpToTeam();
                    }
                }

                break;
            // The casts to CarParkPresenter hold because createPresenter returns newPresenter's
            // CarParkPresenter.
            case R.id.image_carlot:
                if(mainActivity.checkLogin() && mainActivity.checkPhoneBound()){
                    ((CarParkPresenter) presenter).loadCarList();
                    MapDataCache.reportDevice("FIND-PARK");
                }

                break;
            case R.id.image_findcar:
                if(mainActivity.checkLogin() && mainActivity.checkPhoneBound()){
                    ((CarParkPresenter) presenter).loadCars();
                    MapDataCache.reportDevice("FIND-CAR");
                }

                break;
            case R.id.image_parking:
                MapDataCache.reportDevice("GRAB-PARK");
                // Disabling the button blocks repeated requests. showShortPark or hideLoading
                // enable it again when the presenter answers, and the delayed message enables it
                // after 20 000 ms in any case.
                image_parking.setEnabled(false);
                handler.sendEmptyMessageDelayed(0,20*1000);
                IndoorMapAdapter mapAdapter = mainActivity.getIndoorMap();
                BRTLocalPoint brtLocalPoint = mapAdapter.getCurrentLocation();
                // Without an indoor location no request is sent: the button is enabled again at
                // once and hidden.
                if(brtLocalPoint != null){
                    ((CarParkPresenter) presenter).loadFreeShortPark(mapAdapter.getBuildingId(), brtLocalPoint.getX(), brtLocalPoint.getY(), brtLocalPoint.getFloor());
                }else {
                    image_parking.setEnabled(true);
                    ToastHelper.getInstance().showToast(mainActivity,"未获取到室内定位点.");
                    hideParkButton();
                }

                break;
            case R.id.image_fuli:
                // The selected state works as the toggle. Deselecting clears the host's marker
                // state and all indoor overlays, and selecting draws the current floor's benefit
                // points again.
                if (image_fuli.isSelected()) {
                    image_fuli.setSelected(false);
                    resetMapState();
                    mainActivity.getIndoorMap().clearOverlays();
                } else {
                    image_fuli.setSelected(true);
                    showFuliRoute();
                }
                break;
            case R.id.linear_car:
                CoreApp.getInstance().isInForeground = true;
                mainActivity.openPage(72);
                MapDataCache.reportDevice("PARK-MARK");
                break;
            case R.id.linear_location_hint:
                showWeakSignalHint();
                break;
            // Shows the weak-signal toast and also hides the hint bar.
            case R.id.image_close_location_hint:
                showWeakSignalHint();
                setLocationHintVisibility(View.GONE);
                break;
            case R.id.image_thumbnail_close:
                hideThumbnail();
                break;
            case R.id.image_thumbnail:
                ActivityModelEntity.ListBean info = mainActivity.getThumbnailBean();
                // Nothing opens when the host has no thumbnail bean. Otherwise the page URL is the
                // base URL plus the activity path, the bean's id and fromApp=1.
                if(info != null){
                    String weburl = CoreApp.getInstance().getBaseUrl() + "smartmall/activity/index.html?id="+info.getId()+"&fromApp=1";
                    ActivityParamsInfoEntity params = new ActivityParamsInfoEntity(weburl,info.getActivityName());
                    mainActivity.openPage(params);
                }

                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The search hint starts with the outdoor text (type 1).
        setStatusBarResource(R.drawable.home_title);
        updateSearchHint(1);
    }


    @Override
    protected void initView() {
        // Must run before anything that uses mainActivity or mapManager. When the host is not a
        // MainActivity, the fragment backs out and those fields stay null.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mapManager = mainActivity.getMapHelper();
            layerId = mainActivity.mapTag;
            indoor_bottom.rebuild();
            indoor_bottom.setListener(indoorBottomListener);
            adjustTopOffset();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Type 1 sets the outdoor text and type 2 the indoor string resource. Other values, or a
     * detached fragment, leave the text unchanged.
     */
    public void updateSearchHint(int type) {

        if (isAdded()) {
            switch (type) {
                case 1:
                    tv_search_hint.setText("搜索地址");
                    break;
                case 2:
                    tv_search_hint.setText(R.string.indoor_search_hint);
                    break;
            }
        }
    }

    /**
     * parkingHidden mirrors the button's visibility so repeated calls skip setVisibility. Because
     * it starts true, this method changes nothing until showParkButton has run once.
     */
    public void hideParkButton() {

        if (!parkingHidden) {
            parkingHidden = true;
            image_parking.setVisibility(View.GONE);
        }
    }

    private boolean parkingHidden = true;
    public void showParkButton() {
        if (parkingHidden) {
            parkingHidden = false;
            image_parking.setVisibility(View.VISIBLE);
        }
    }

    public void hideCarLinear() {

        // Only switches between VISIBLE and GONE; INVISIBLE is left alone, and a null view before
        // binding is tolerated.
        if (linear_car != null && linear_car.getVisibility() == View.VISIBLE) {
            linear_car.setVisibility(View.GONE);
        }
    }

    public void showCarLinear() {

        if (linear_car != null && linear_car.getVisibility() == View.GONE) {
            linear_car.setVisibility(View.VISIBLE);
        }
    }

    public void showCarlot() {
        image_carlot.setVisibility(View.VISIBLE);
    }

    public void hideCarlot() {
        image_carlot.setVisibility(View.GONE);
    }

    private void showWeakSignalHint() {
        ToastHelper.getInstance().showToast(mainActivity, "室内定位信号弱");
    }

    public void setLocationHintVisibility(int visibility) {
        // Skips setVisibility when the requested state is already set.
        if (mLinearLocationHint.getVisibility() != visibility) {
            mLinearLocationHint.setVisibility(visibility);
        }
    }

    private void jumpToTeam() {
        // Opens page 53 when a current group exists, otherwise page 48.
        if(GroupSession.currentGroup != null){
            mainActivity.openPage(53);
        }else {
            mainActivity.openPage(48);
        }
    }



    @Override
    public void onDestroy() {
        // A null token removes every pending runnable and message: the logo retry, the refresh
        // retry and the parking re-enable. None of them can touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (mainActivity != null && mainActivity.getIndoorMap() != null) {
            mainActivity.getIndoorMap().removeMarkerClickListener(markerClickListener);
        }
        super.onDestroy();
    }

    protected CarParkPresenter newPresenter() {
        return new CarParkPresenter();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_natigation;
    }

    @Override
    public void onVisibleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        // Retries once a second until the fragment is attached and the host has shop details. Each
        // call cancels the previous retry so only one is queued.
        if(!isAdded() || mainActivity == null || mainActivity.shopDetail == null){
            // 视图尚未就绪,稍后重试
            handler.postDelayed(refreshRunnable,1000);
        }else {
            // The car-lot button is shown only for this one building id and hidden for every
            // other.
            if(mainActivity.shopDetail.getBuildingId().equals("07550035")){
                showCarlot();
            }else {
                hideCarlot();
            }
            if(mainActivity != null && mainActivity.getIndoorMap() != null){
                mainActivity.getIndoorMap().addMarkerClickListener(markerClickListener);
            }
            setShopLogo(mainActivity.shopDetail.getMarketLogo());
            updateFuliButton();

            mainActivity.setPageTag("NavigationFragment");
            adjustTopOffset();
            addMarkerListener();
        }
    }
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            onVisibleRefresh();
        }
    };

    public boolean isFuliSelected() {
        return image_fuli.isSelected();
    }


    /**
     * The button is shown, marked selected and its route drawn only when the host has at least one
     * activity bean and the indoor map is ready in map type 2; otherwise it is hidden. Every call
     * re-selects it, so a refresh undoes a manual deselect.
     */
    public void updateFuliButton() {
        if (mainActivity == null || !isAdded()) {
            return;
        }

        if (mainActivity.activityBeans != null && mainActivity.activityBeans.size() > 0 &&
                mainActivity.getIndoorMap() != null
                && mainActivity.getIndoorMap().isReady()
                && mainActivity.getMapHelper().getMapType() == 2) {
            image_fuli.setVisibility(View.VISIBLE);
            image_fuli.setSelected(true);
            showFuliRoute();
        } else {
            image_fuli.setVisibility(View.GONE);
        }
    }

    public void hideFuliButton() {
        if (mainActivity == null || !isAdded()) {
            return;
        }

        if(image_fuli.getVisibility() == View.VISIBLE){
            image_fuli.setVisibility(View.GONE);
        }
    }

    private void showFuliRoute() {
        if (mainActivity != null && mainActivity.getIndoorMap() != null
                && mainActivity.getIndoorMap().isReady()
                && mainActivity.getMapHelper().getMapType() == 2) {
            // Overlays are cleared before the current floor's points are drawn, so repeated calls
            // do not stack markers.
            mainActivity.getIndoorMap().clearOverlays();
            mainActivity.showFloorPois(mainActivity.getIndoorMap().getFloorNum(), mainActivity.getIndoorMap());
        }
    }

    public void adjustTopOffset() {
        // Hiding the bottom panel here also restores the action row that observeBottomHeight may
        // have hidden.
        if(indoor_bottom.getVisibility() == View.VISIBLE){
            hideIndoorBottom();
        }

        // After the first measurement the stored offset is reused. Example: a 72 px status bar and
        // a 150 px title give 222.
        if (topOffset != 0) {
            setTopOffset(topOffset);
        } else {
            // 只需要设置一次
            int statusBarHeight = MallUtils.getStatusBarHeight(mainActivity);
            MallUtils.watchViewHeight(main_title, new MallUtils.HeightCallback() {
                @Override
                public void onHeightChanged(int height) {
                    setTopOffset(statusBarHeight + height);
                }
            });
        }
    }

    private int topOffset = 0;

    public void setTopOffset(int offset) {
        // The top offset is passed with a bottom value of 0. observeBottomHeight instead passes -1
        // for the top together with the panel height.
        this.topOffset = offset;
        mainActivity.setMapPadding(topOffset, 0);
    }


    /**
     * One dialog slot shared by the car, parking and share dialogs. Each DialogManager call
     * receives the current one and returns the one to keep.
     */
    Dialog dialog;
    @Override
    public void showCars(List<CarsBean> findCarResults) {
        // A null or one-element list opens nothing; every other list, including an empty one,
        // opens page 21.
        if(findCarResults == null || findCarResults.size() == 1) {
            return;
        }
        mainActivity.openPage(21);
    }

    @Override
    public void showNearbyCars(List<CarsBean> data) {
        // An empty list opens page 21, a non-empty one page 22, and null opens nothing.
        if(data != null){
            if(data.size() == 0){
                mainActivity.openPage(21);
            }else {
                mainActivity.openPage(22);
            }
        }
    }

    @Override
    public void attachPresenter() {
        ToastHelper.getInstance().showToast(mainActivity,"获取车辆信息失败.");
    }

    @Override
    public void showLoading() {
        ToastHelper.getInstance().showToast(mainActivity,"获取车辆信息失败.");
    }


    @Override
    public void showCarInfo(final CarInfoEntity info) {
        // A null result shows the find-car dialog, whose button does nothing extra. Otherwise the
        // car info becomes a Tip and its page opens.
        if (info == null) {

            dialog = DialogManager.getInstance().showFindCarDialog(mainActivity, dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            Tip tip = MallUtils.tipFromCarInfo(info);
            mainActivity.openPage(tip);
        }
    }

    /**
     * Set by loadThumbnail and cleared only by hideThumbnail, so further loads are ignored while a
     * thumbnail is shown.
     */
    public boolean thumbnailShown = false;

    public void loadThumbnail(String path) {
        if(!isAdded() || thumbnailShown){
            return;
        }
        thumbnailShown = true;
        Glide.with(CoreApp.getAppContext()).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The image may arrive after the fragment is detached or the host is finishing. In
                // that case no layout is touched and Glide still sets the drawable.
                if(!isAdded() || mainActivity == null || mainActivity.isFinishing()){
                    return false;
                }
                int width = getResources().getDrawable(R.mipmap.outdoor_icon_formteam).getIntrinsicWidth();
                // 外边框距离
                int margin = getResources().getDimensionPixelSize(R.dimen.dp_15);
                int top = getResources().getDimensionPixelSize(R.dimen.dp_10);
                int finalWidth = getResources().getDisplayMetrics().widthPixels - (width + margin)*2;
                // Example: a 1080 px screen, a 120 px team icon and 45 px margins give 1080 −
                // (120+45)·2 = 750. A 600×300 image then gets a height of 750/600·300 = 375, which
                // keeps its aspect ratio.
                int finalHeight = (int) (1f*finalWidth/resource.getIntrinsicWidth()*resource.getIntrinsicHeight());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,top,0,0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view_thumbnail.setLayoutParams(lp);
                LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(finalWidth,finalHeight);
                lp_image.gravity = Gravity.CENTER;
                image_thumbnail.setLayoutParams(lp_image);
                image_thumbnail_close.setVisibility(View.VISIBLE);
                // Returning false lets Glide put the drawable into image_thumbnail itself. On a
                // failed load the close button is not made visible, but the frame is still shown.
                return false;
            }
        }).into(image_thumbnail);
        // The frame becomes visible at once, before the image arrives; sizing waits for
        // onResourceReady.
        view_thumbnail.setVisibility(View.VISIBLE);
    }

    public void hideThumbnail(){
        // Clearing the flag lets the next loadThumbnail call run.
        thumbnailShown = false;
        view_thumbnail.setVisibility(View.GONE);
    }

    /**
     * The height is measured after each show, even when the panel is already visible, because new
     * tip content can change it.
     */
    private void showIndoorBottom() {
        if (indoor_bottom.getVisibility() == View.VISIBLE) {
            observeBottomHeight();
        } else {
            indoor_bottom.setVisibility(View.VISIBLE);
            observeBottomHeight();
        }

    }

    private void observeBottomHeight() {
        indoor_bottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so it measures only the next pre-draw after the
                // panel is shown.
                indoor_bottom.getViewTreeObserver().removeOnPreDrawListener(this);

                indoorBottomHeight = indoor_bottom.getHeight();
                // A zero height (not yet laid out) leaves the padding and the action row
                // unchanged. Heights above 350 px hide the action row, and the height becomes the
                // map's bottom padding.
                if (indoorBottomHeight > 0) {
                    if (indoorBottomHeight > 350){
                        // item 被隐藏
                        setItemActionVisibility(View.GONE);
                    }else {
                        setItemActionVisibility(View.VISIBLE);

                    }
                    mainActivity.setMapPadding(-1, indoorBottomHeight);
                }
                return true;
            }


        });
    }
    private int indoorBottomHeight = 0;

    private void setItemActionVisibility(int visibility) {
        main_item_action.setVisibility(visibility);
    }


    private void hideIndoorBottom() {
        setItemActionVisibility(View.VISIBLE);
        // Offers are hidden before the panel is closed, and the action row is shown again.
        indoor_bottom.hideOffers();
        indoor_bottom.setVisibility(View.GONE);
    }

    public void resetMapState() {

        // Returns early after detach or while the host is finishing, so the host's map helper is
        // not called then.
        if (!isAdded() || mainActivity == null || mainActivity.isFinishing()) {
            return;
        }

        // In outdoor mode (type 1) it drops the outdoor marker reference and stops the map helper;
        // in any other mode it passes the indoor marker to updateMarker and drops it.
        if (mainActivity.getMapHelper().getMapType() == 1) {


            if (outdoorMarker != null) {

                outdoorMarker = null;
                mainActivity.getMapHelper().onStop();
            }
        } else if (indoorMarker != null) {
            mainActivity.getIndoorMap().updateMarker(indoorMarker);
            indoorMarker = null;
        }

        // The host's selection is cleared only while the panel is not GONE. adjustTopOffset then
        // resets the padding with a bottom value of 0.
        if (indoor_bottom != null && indoor_bottom.getVisibility() != View.GONE) {
            mainActivity.clearSelection();
            hideIndoorBottom();
            adjustTopOffset();
        }


    }

    MainIndoorBottomView.ActionListener indoorBottomListener = new MainIndoorBottomView.ActionListener() {
        @Override
        public void onShareClick(Tip tip) {
            // An indoor tip (type 0) with a POI id, floor id and floor name opens the share dialog
            // at once. An indoor tip missing any of them is handed to the presenter's route
            // planning with the indoor map; every other map type goes straight to the dialog.
            if (tip.getMap_type() == 0) {
                if(!TextUtils.isEmpty(tip.getPoiID()) && !TextUtils.isEmpty(tip.getFloorId())
                        && !TextUtils.isEmpty(tip.getFloorName()) ){
                    showTipDialog(tip);
                }else {
                    IndoorMapAdapter adapter = mainActivity.getIndoorMap();
                    ((CarParkPresenter) presenter).planRouteToTip(tip,adapter);
                }
            } else {
                showTipDialog(tip);
            }
        }

        @Override
        public void onGoHereClick(Tip tip) {
            mainActivity.openPage(tip);
        }

        @Override
        public void onCloseClick() {
            resetMapState();
        }

        @Override
        public void onDiscClick(MapActivityBean.DiscBean discBean) {
            MallUtils.navigateToDiscount(mainActivity, discBean);
        }

        @Override
        public void onSpecClick(MapActivityBean.SpecBean specBean) {
            MallUtils.openActivityPage(mainActivity, specBean);
        }
    };


    /**
     * At most one marker of each kind is tracked: a Mapbox marker on the indoor map and a Gaode
     * marker outdoors.
     */
    private Marker indoorMarker;
    private com.amap.api.maps.model.Marker outdoorMarker;

    public void showCurrentLocation() {
        // Nothing happens when the outdoor locator has no position yet. A null geocode result
        // shows a toast instead of the panel.
        com.amap.api.maps.model.LatLng latLng = mainActivity.outdoorLocator.getCurrentLatLng();
        if(latLng != null){
            AddressHelper.reverseGeocode(new LatLonPoint(latLng.latitude,latLng.longitude),
                    CoreApp.getAppContext(), new AddressHelper.TipCallback() {
                        @Override
                        public void onResult(Tip tip) {
                            if(tip != null){
                                // An empty address becomes just "我的位置"; otherwise the address is
                                // wrapped as "我的位置 (address附近) ".
                                if(TextUtils.isEmpty(tip.getAddrName())){
                                    tip.setAddrName("我的位置");
                                }else {
                                    tip.setAddrName("我的位置 ("+tip.getAddrName()+"附近) ");
                                }
                                showTipOnMap(tip,null);
                            }else {
                                ToastHelper.getInstance().showToast(mainActivity,"没有找到您附近的poi信息");
                            }

                        }
                    });
        }
    }

    public void showNearbyPoi() {
        IndoorMapAdapter mapAdapter = mainActivity.getIndoorMap();
        BRTLocalPoint brtLocalPoint = mapAdapter.getCurrentLocation();
        // Without an indoor location nothing happens. Otherwise only the first POI from the nearby
        // search is used, labelled as "near my position".
        if(brtLocalPoint != null){
            mapAdapter.searchNearby(mapAdapter.toLatLng(brtLocalPoint.getX(),brtLocalPoint.getY()),
                    brtLocalPoint.getFloor(), new MapCallback.DataCallback<BRTPoiEntity>() {
                        @Override
                        public void onResult(List<BRTPoiEntity> datas) {
                            if(datas !=null && datas.size() > 0){
                                Tip tip = MallUtils.tipFromBrtPoiLatLng(datas.get(0));
                                tip.setAddrName("我的位置 ("+tip.getAddrName()+"附近) ");
                                showTipOnMap(tip,null);
                            }else {
                                ToastHelper.getInstance().showToast(mainActivity,"没有找到您附近的poi信息");
                            }
                        }
                    });
        }
    }

    public void showSearchResult(Object searchItem, SearchPoiEntity poi) {
        showTip(MallUtils.tipFromSearchPoi(poi),searchItem);
    }

    @Override
    public void showTip(Tip tip) {
        // Tips missing a POI id, floor id or floor name are ignored; complete ones open the share
        // dialog.
        if (tip == null || TextUtils.isEmpty(tip.getPoiID()) || TextUtils.isEmpty(tip.getFloorId())
                || TextUtils.isEmpty(tip.getFloorName())) {
            return;
        }

        showTipDialog(tip);

    }

    private void showTipOnMap(Tip tip, Object searchItem){
        // Drops any outdoor marker and stops the map helper before showing the panel. Unlike
        // showTip, this path adds no marker and switches the panel's action buttons.
        if (outdoorMarker != null) {
            outdoorMarker = null;
            mainActivity.getMapHelper().onStop();
        }
        mainActivity.hideIndoorMap();
        showIndoorBottom();
        indoor_bottom.showTip(tip,searchItem);
        indoor_bottom.switchActionButtons();
    }
    private void showTip(Tip tip,Object searchItem){
        mainActivity.hideIndoorMap();
        showIndoorBottom();
        // The action buttons are updated before the tip is shown. Type 0 gets an indoor marker and
        // every other type an outdoor one.
        indoor_bottom.updateActionButtons();
        indoor_bottom.showTip(tip,searchItem);
        if (tip.getMap_type() == 0) {// 地图类型:0.室内
            addIndoorMarker(tip);
        } else {
            addOutdoorMarker(tip);
        }
    }

    @Override
    public void showShortPark(FreeShortParkEntity entity) {
        if(mainActivity == null || mainActivity.isFinishing()){
            return;
        }
        // The parking button is enabled again as soon as the presenter answers, before the 20 s
        // delayed message.
        image_parking.setEnabled(true);
        if (entity == null) {
            ToastHelper.getInstance().showToast(mainActivity,"沒有可用的空车位推荐");
        } else {
            showParkInfo(entity, false);
        }
    }

    @Override
    public void hideLoading() {
        if(mainActivity == null || mainActivity.isFinishing()){
            return;
        }
        // Failure path of the parking request: it enables the button again and asks the user to
        // retry.
        image_parking.setEnabled(true);
        ToastHelper.getInstance().showToast(mainActivity,"获取空车位信息失败,请重试.");
    }

    private void showParkInfo(final FreeShortParkEntity entity, boolean error) {
        // Tapping the dialog's button turns the parking spot into a Tip and opens its page on the
        // host.
        dialog = DialogManager.getInstance().showParkingSpotDialog(mainActivity, dialog, entity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tip tip = MallUtils.tipFromFreePark(entity);
                if (mainActivity != null) {
                    mainActivity.openPage(tip);
                }
            }
        });
    }

    private void showTipDialog(Tip tip) {
        IndoorMapAdapter adapter = mainActivity.getIndoorMap();
        dialog = DialogManager.getInstance().showShareDialog(mainActivity, dialog, tip,adapter);
    }

    public void onPoiSelected(Object poiItem) {
        if (poiItem instanceof Poi) {


            // The previous outdoor marker is removed from the Gaode view registered under layerId.
            // Clearing the reference lets addOutdoorMarker add a new marker for this POI.
            if (outdoorMarker != null) {//清除上一个添加的labelmarker
                ((MapPresenter) mapManager.getGaodeProvider().getMapViews().get(layerId)).removeMarkerById(outdoorMarker.getId());
                outdoorMarker = null;
            }

            Poi poi = (Poi) poiItem;
            Tip tip = new Tip();
            tip.setAddrName(poi.getName());
            tip.setMap_type(1);
            tip.setLat(poi.getCoordinate().latitude);
            tip.setLng(poi.getCoordinate().longitude);
            // An outdoor tip (map type 1) with action type 24 is built from the Gaode POI's name
            // and coordinate.
            tip.setAction_type(24);
            showTip(tip,null);
        } else if (poiItem instanceof BRTPoi) {
            BRTPoi poi = (BRTPoi) poiItem;
            // 当名称为空的时候的处理：点选地图上不含有名称的地方
            if (TextUtils.isEmpty(poi.getName())){
                resetMapState();
                mainActivity.clearSelection();
                return;
            }
            if (mainActivity != null && mainActivity.floorPoiMap != null) {
                // When the host has a benefit bean for this floor and POI id, the search is sent
                // together with that bean.
                Map<String, MapFuliPoiBean> mapBeanMap = mainActivity.floorPoiMap.get(poi.getFloorNumber());
                if (mapBeanMap != null) {
                    MapFuliPoiBean bean = mapBeanMap.get(poi.getPoiID());
                    if (bean != null) {
                        mainActivity.requestSearch(poi.getPoiID(),bean);
                    }
                }
            }

            // This second request runs whenever the host is not flagged as searching a shop,
            // whether or not the bean request above ran.
            if (mainActivity != null && !mainActivity.isSearchingShop) {
                mainActivity.requestSearch(poi.getPoiID(),(Object) null);
            }
        }

    }

    MapboxMap.OnMarkerClickListener markerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(@NonNull Marker marker) {
            // The marker id looks up a benefit bean in the host's poiBeanMap. Returning false
            // leaves the click unconsumed, so the map's default marker handling still runs.
            if (mainActivity != null && mainActivity.poiBeanMap != null) {
                mainActivity.fuliFromList = false;
                MapFuliPoiBean bean = mainActivity.poiBeanMap.get(marker.getId());
                if (bean != null) {

                        mainActivity.requestSearch(bean.getPoiId(),bean);

                }
            }
            return false;
        }
    };

    public void onFloorChanged(BRTFloorInfo info) {
        // An open panel is closed by resetMapState when the floor changes; with the panel hidden
        // nothing happens.
        if(indoor_bottom != null && indoor_bottom.getVisibility() == View.VISIBLE){
            resetMapState();
        }
    }




    public void addIndoorMarker(Tip tip) {
        IndoorMapAdapter mapAdapter = mainActivity.getIndoorMap();
        if (mapAdapter == null) {
            ToastUtils.showToast(mainActivity, "添加图标失败!");
            return;
        }


        // The previous marker is passed to updateMarker before the new one is added, and the
        // reference is then replaced.
        if (indoorMarker != null) {
            mapAdapter.updateMarker(indoorMarker);
        }

        // Coordinate type 1 goes through the map adapter's toLatLng conversion; any other type is
        // used as a raw latitude and longitude. The marker has an empty title.
        indoorMarker = mapAdapter.addMarker(tip.getCoordType() == 1 ? mapAdapter.
                toLatLng(tip.getLat(), tip.getLng()) : new LatLng(tip.getLat(), tip.getLng()),
                "", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_rob));
    }

    public void addOutdoorMarker(Tip tip) {
        // An existing marker is kept. A new one appears only after resetMapState, showTipOnMap or
        // onPoiSelected has cleared outdoorMarker.
        if (outdoorMarker == null) {
            outdoorMarker = mainActivity.outdoorLocator.addMarker(new com.amap.api.maps.model.LatLng(tip.getLat(),
                    tip.getLng()), R.mipmap.outdoor_icon_dot,true);

        }
    }

}

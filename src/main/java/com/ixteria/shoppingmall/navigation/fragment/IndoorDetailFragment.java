/*
 * Shows a route between two points on the indoor map: the IndoorDeatailEntity argument supplies
 * start and end tips, which are converted with MallUtils.convertCoord and stored. startNavigation
 * plans the route through the host activity's IndoorMapAdapter when the map is ready, or otherwise
 * only sets the route type from the start floor. Route callbacks are posted to the main thread,
 * where they clear the loading state and the routeBusy lock and then show the distance and, for
 * routes that change floors, a button that toggles the map between the two endpoint floors. The
 * map and location callbacks this class overrides do nothing.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.navigation.entity.IndoorDeatailEntity;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;

import map.entity.Tip;
import map.entity.ZCBRTPoint;
import map.zhishi.IndoorMapAdapter;
import map.zhishi.NavigationConstants;

public class IndoorDetailFragment extends BaseMapFragment {

    @BindView(R.id.btn_action)
    TextView btn_action;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_dis)
    TextView tv_dis;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.btn_change_floor)
    TextView btn_change_floor;

    BaseMapActivity mapActivity;
    Handler handler;
    IndoorMapAdapter mapController;
    private Tip startTip;
    private Tip endTip;
    /**
     * Starts true, so the action button cannot start planning until a route callback has cleared
     * it.
     */
    boolean routeBusy = true;//规划路线锁

    /**
     * 创建实例
     */
    public static IndoorDetailFragment newInstance(IndoorDeatailEntity entity) {
        IndoorDetailFragment fragment = new IndoorDetailFragment();
        Bundle args = new Bundle();
        // The entity travels in the arguments Bundle under "entity" and is read back with the same
        // key in initData.
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indoor_detail;
    }

    @Override
    protected void initData(Bundle arguments) {

        // mapActivity must be set here before getMapController is first called two lines below,
        // since the lazy lookup reads it.
        mapActivity = (BaseMapActivity) getActivity();
        handler = new Handler(Looper.getMainLooper());
        IndoorDeatailEntity entity = (IndoorDeatailEntity) getArguments().getSerializable("entity");
        tv_address.setText(getMapController().getShopName());
        // startNavigation reads startTip and endTip, so both must be set before it runs.
        startTip = MallUtils.convertCoord(entity.getStartTip());
        endTip = MallUtils.convertCoord(entity.getEndTip());
    }

    @Override
    protected void initView() {
        startNavigation();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    private IndoorMapAdapter getMapController() {
        // The first non-null adapter is cached; a null result is looked up again on the next call.
        if (mapController == null) {
            mapController = mapActivity.getIndoorMap();
        }
        return mapController;
    }

    private void startNavigation() {

        // When the map is loaded, the cache is cleared and a route is planned. Before that, only
        // the route type is set from the start floor.
        if (getMapController().isReady()) {
            // Clears the map's earlier route state before the new plan starts.
            getMapController().clearCache2();
            planRoute();
        } else {
            getMapController().setRouteType(startTip.getFloorNumber());
        }
    }

    //规划路线回调
    private BRTMapRouteManager.BRTRouteManagerListener routeListener = new BRTMapRouteManager.BRTRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(BRTMapRouteManager manager, final BRTRouteResult route) {
            // Work is posted to the main looper so views are changed on the UI thread whichever
            // thread delivers the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    dismissLoading();
                    // The loading state and the lock are cleared even when the view is gone; only
                    // view updates are skipped.
                    routeBusy = false;
                    if (!viewDestroyed) {
                        btn_action.setText("开启导航");
                        showRouteResult(route);
                    }

                }
            });
        }

        @Override
        public void didFailSolveRouteWithError(BRTMapRouteManager manager, final BRTMapRouteManager.BRTRouteException exception) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    dismissLoading();
                    routeBusy = false;
                    if (!viewDestroyed) {
                        // On failure the button text stays unchanged, so the action button can
                        // retry once routeBusy is false.
                        getMapController().clearCache2();
                        ToastHelper.getInstance().showToast(mapActivity, "线路规划失败.");
                    }
                }
            });
        }


    };


    private void planRoute() {
        showRoutingProgress();

        // BRTPoint takes floor, then latitude, then longitude, and ZCBRTPoint adds the tip's POI
        // id.
        ZCBRTPoint from = new ZCBRTPoint(new BRTPoint(startTip.getFloorNumber(), startTip.getLat(), startTip.getLng()), startTip.getPoiID());       //起始点经纬度和楼层

        ZCBRTPoint to = new ZCBRTPoint(new BRTPoint(endTip.getFloorNumber(), endTip.getLat(), endTip.getLng()), endTip.getPoiID());
        getMapController().planRoute(from, to, routeListener, 0);
    }

    /**
     * 显示开始线路规划的提示
     */
    private void showRoutingProgress() {
        showProgress("开始线路规划");
    }

    /**
     * 显示路线规划的结果
     */
    private void showRouteResult(BRTRouteResult route) {
        // Distance and floor button use the endpoints held by the map controller, not startTip and
        // endTip; if either point is null nothing is shown.
        BRTPoint fromPoint = getMapController().getStartPoint().getmBRTPoint();
        BRTPoint toPoint = getMapController().getEndPoint().getmBRTPoint();
        if (fromPoint != null && toPoint != null) {
            // The cast truncates the length, so 123.9 shows as "123米".
            tv_dis.setText((int) route.length + "米");
            //起点和终点是否在同一层楼
            if (fromPoint.getFloorNumber() != toPoint.getFloorNumber()) {
                updateFloorButton();
                btn_change_floor.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateFloorButton() {

        // Label 0 is shown while the map is on the end floor, label 1 otherwise.
        if (getMapController().getFloorNum() == endTip.getFloorNumber()) {
            btn_change_floor.setText(NavigationConstants.FLOOR_VIEW_LABELS[0]);
        } else {
            btn_change_floor.setText(NavigationConstants.FLOOR_VIEW_LABELS[1]);
        }
    }

    @OnClick({R.id.back, R.id.btn_change_floor, R.id.btn_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回

                mapActivity.onBackPressed();

                break;
            case R.id.btn_change_floor://切换楼层

                // Each branch switches to the other endpoint's floor and flips the label.
                if (getMapController().getFloorNum() == endTip.getFloorNumber()) {
                    mapController.selectFloorByKey(startTip.getFloorNumber());
                    btn_change_floor.setText(NavigationConstants.FLOOR_VIEW_LABELS[1]);

                } else {
                    mapController.selectFloorByKey(endTip.getFloorNumber());
                    btn_change_floor.setText(NavigationConstants.FLOOR_VIEW_LABELS[0]);
                }


                break;
            case R.id.btn_action://底部开始导航

                // Once a route has succeeded the label reads "开启导航" and this does nothing; after a
                // failure it plans again, provided no callback is still pending.
                if (!btn_action.getText().equals("开启导航") && !routeBusy) {
                    startNavigation();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Map lifecycle, floor and location callbacks are left empty in this fragment.
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void onFloorSwitched(BRTFloorInfo floor) {

    }

    @Override
    public void onFloorChanged(BRTMapView mapView, BRTFloorInfo floor) {


    }

    @Override
    public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint point, boolean isConstraintKalmanFiltering) {

    }

    @Override
    public void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint point) {

    }

    /**
     * Received events are ignored here.
     */
    @Override
    public void onEventReceived(Object event) {

    }
}

/*
 * Lets the user pick a parking spot on the indoor map and save it through a
 * MarkedParkingPresenter. initData prepares the map through the host MainActivity and remembers
 * the starting floor. If a current location exists, it preselects the nearest POI when that POI
 * has category 110601. Map tap events on category 110601 POIs replace the selection through
 * searchPoiById. The choice lives in selectedPoi and is drawn with one reused carMarker, which
 * floor changes show again or clear. Confirming saves the choice, asking first when setCarInfo
 * reported an existing record, and onDestroy returns the map to the floor it started on.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.Poi;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.presenter.MarkedParkingPresenter;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;

import map.MapCallback;
import map.zhishi.IndoorMapAdapter;

/**
 * 标记车位
 */
public class IndoorSignFragment extends BaseMapFragment implements NavigationContract.PoiView {
	
	/**
	 * Passed to onNavigationEvent in initData to identify this screen to the host activity.
	 */
	private final static String TAG = IndoorSignFragment.class.getSimpleName();
	@BindView (R.id.tv_center)
	TextView              tv_center;
	@BindView (R.id.linear_search)
	LinearLayout          linear_search;
	@BindView (R.id.linear_bottom)
	LinearLayout          linear_bottom;
	@BindView (R.id.et_search)
	ClearableEditTextWithIcon et_search;
	@BindView (R.id.tv_shop_name)
	TextView              tv_shop_name;
	@BindView (R.id.tv_sign_hint)
	TextView              tv_sign_hint;
	@BindView (R.id.relative_hint)
	RelativeLayout        relative_hint;
	/**
	 * Set in initData by casting getActivity(), so the host must be a MainActivity or the cast
	 * throws ClassCastException; every map call goes through it.
	 */
	MainActivity activity5;
	/**
	 * The single marker for the chosen spot: null until showCarMarker first creates it, and nulled
	 * again by searchPoiById so the next marker is built at the new position.
	 */
	Marker        carMarker = null;
	/**
	 * The spot that confirmation saves; while it is null, the confirm button only shows a toast.
	 */
	BRTPoiEntity selectedPoi;
	/**
	 * Floor number read before this screen changes floors, so onDestroy can select it again.
	 */
	private       int                originalFloor = 0;
	private       Dialog             dialog;
	/**
	 * Last value given to setCarInfo; when non-null, confirming asks before saving over it.
	 */
	private       Object             carInfo;
	/**
	 * Filled lazily by getMapManager; initData reads it directly for toLatLng, which works only
	 * because earlier getMapManager calls have already set it.
	 */
	IndoorMapAdapter mapManager;
	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_indoor_sign;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setStatusBarResource(R.drawable.home_title);
		activity5 = (MainActivity) getActivity();
		showCenterTitle("停车位置确认");
		tv_shop_name.setText("");
		activity5.onNavigationEvent(0, TAG);
		activity5.prepareIndoorMap();
		// Any cached navigation state is cleared before the route is removed, so the old route is
		// not drawn over the spot picker.
		if (activity5.getIndoorMap() != null && activity5.getIndoorMap().isNavigating()) {
			activity5.getIndoorMap().clearCache2();
		}
		// Captured before any setFloorNum call below, so it holds the floor the user came from.
		originalFloor = getMapManager().getFloorNum();
		getMapManager().clearRoute();
		// Used only when there is no current location, to choose which floor to show.
		int floorNumber = getMapManager().getDefaultCarFloorNum();

		// Called directly so the bottom panel's height is tracked as map padding from the start.
		onMapLoaded();

		BRTLocalPoint lastPoint = getMapManager().getCurrentLocation();
		if (lastPoint != null) { //如果已经被定位成功，则直接显示定位蓝点
			LatLng   latLng     = mapManager.toLatLng(lastPoint.getX(), lastPoint.getY());
			// A different floor is reached by switching to it; on the same floor the cache is
			// cleared and the map refreshed instead.
			if (lastPoint.getFloor() != getMapManager().getCurrentFloorNum()) {
				getMapManager().setFloorNum(lastPoint.getFloor());
			}else {
				getMapManager().clearCache();
				getMapManager().refreshMap();
			}
			// Tries to preselect the POI at the user's position, with the floor number of the
			// location rather than the floor currently shown.
			searchNearbyPoi(latLng, lastPoint.getFloor());
			getMapManager().getFloorIndex(lastPoint.getFloor());
		}else {
			getMapManager().getFloorIndex(floorNumber);
			tv_shop_name.setHint("请选择车位!");
		}
	}
	
	@Override
	protected void initView() {
		((MarkedParkingPresenter) presenter).loadMarkedParking(getMapManager().getFloorId());//获取已标记的车辆地点
	}
	
	/**
	 * With an existing marker, the latLng argument is ignored and the marker is only shown again
	 * when the map has no markers, for example after onFloorChanged cleared them; to move it, a
	 * caller must remove it and null the field first.
	 */
	private void showCarMarker(LatLng latLng) {
		if (carMarker != null) {
			if (getMapManager().getMarkerSize() == 0) {
				getMapManager().showMarker(carMarker);
			}
		}else {
			carMarker = getMapManager().addMarker(latLng, "", BitmapFactory.decodeResource(getResources(), R.mipmap.car_icon_rob));
		}
	}
	
	private void showCenterTitle(String title) {
		tv_center.setVisibility(View.VISIBLE);
		linear_search.setVisibility(View.INVISIBLE);
		tv_center.setText(title);
	}
	
	protected MarkedParkingPresenter newPresenter() {
		return new MarkedParkingPresenter();
	}
	/**
	 * Depends on activity5, so it must not run before initData has set it; afterwards it returns
	 * the same cached adapter.
	 */
	private IndoorMapAdapter getMapManager(){
		if (mapManager == null) {
			mapManager = activity5.getIndoorMap();
		}
		return mapManager;
	}
	@OnClick ({R.id.image_back, R.id.btn_action, R.id.close_hint})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				activity5.onBackPressed();
				break;
			case R.id.btn_action://确认按钮
				if (selectedPoi == null) { //车位信息不能为空
					ToastUtils.showToast(activity5, "请选择车位位置!");
					return;
				}
				// With an existing record, the save only happens from the dialog's confirm
				// listener; passing the previous dialog lets DialogManager reuse it.
				if (carInfo != null) {
					dialog = DialogManager.getInstance().showTitledMessageDialog(
							activity5,
							dialog,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((MarkedParkingPresenter) presenter).saveMarkedParking(selectedPoi);
								}
							},
							null, getString(R.string.re_labelled), getString(R.string.re_labelled_hint));
				}else {
					((MarkedParkingPresenter) presenter).saveMarkedParking(selectedPoi);
				}
				break;
			case R.id.close_hint:
				relative_hint.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onMapLoaded() {
		// The bottom panel's height becomes the map's bottom padding, so map content is not hidden
		// behind it; -1 is passed as the other argument unchanged.
		MallUtils.watchViewHeight(linear_bottom, new MallUtils.HeightCallback() {
			@Override
			public void onHeightChanged(int height) {
				if (activity5 instanceof MainActivity) {
					activity5.setMapPadding(-1,height);
				}
			}
		});
	}

	@Override
	public void onMapReleased() {

	}

	@Override
	public void onFloorChanged(BRTMapView mapView, BRTFloorInfo floorInfo) {
		// The marker is shown and centred only when the selection lies on the new floor; on any
		// other floor the markers and the POI highlight are cleared.
		if (selectedPoi != null && selectedPoi.getFloorNumber() == floorInfo.getFloorNumber()) {
            showCarMarker(selectedPoi.getLatLng());
            getMapManager().moveTo(selectedPoi.getLatLng());
        }else {
        	getMapManager().clearMarkers();
        	getMapManager().getMapView().highlightPoi(null);
        }
	}

	//定位监听
	@Override
	public void onLocationUpdate(BRTLocationManager manager, BRTLocalPoint updatedPoint, boolean isInsidePolygon) {
	
	}

	@Override
	public void onLocationError(BRTLocationManager manager, Error error, BRTLocalPoint updatedPoint) {

	}
	
	@Override
	public void onEventReceived(Object event) {
		// Only BRTPoi events that are not an amap Poi count; the category id arrives as a string.
		if (!(event instanceof Poi) && event instanceof BRTPoi) {
			BRTPoi brtPoi = (BRTPoi) event;
			try {
				// A non-numeric category id throws NumberFormatException, which the catch prints
				// and then ignores, so the tap is dropped.
				int categoryId = Integer.parseInt(brtPoi.getCategoryId());

				// Taps on POIs with any other category leave the current selection as it is.
				if (categoryId == 110601){
					searchPoiById(brtPoi.getPoiID());
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFloorSwitched(BRTFloorInfo floorInfo) {

	}
	
	/**
	 * 根据坐标查询poi信息
	 *
	 * @param latLng
	 * @param floor
	 */
	private void searchNearbyPoi(LatLng latLng, final int floor) {
		// Only the first result is checked: it becomes the selection only when its category is
		// 110601; otherwise the hint is shown. An empty or null result also shows a toast. The
		// floor name in the label is the map's current floor.
		getMapManager().searchNearby(latLng, floor, new MapCallback.DataCallback<BRTPoiEntity>() {
			@Override
			public void onResult(List<BRTPoiEntity> list) {
				if (list != null && list.size() > 0) {

					if (list.get(0).getCategoryId() == 110601 ){
						selectedPoi = list.get(0);
						tv_shop_name.setText(list.get(0).getName() + "(" + getMapManager().getFloorName() + ")");
						showCarMarker(selectedPoi.getLatLng());
					}else {
						tv_shop_name.setHint("请选择车位!");
					}
				}else {
					tv_shop_name.setHint("请选择车位!");
					ToastHelper.getInstance().showToast(activity5, "没有找到您附近的poi信息");
				}
			}
		});
	}

	/**
	 * 根据id查询poi
	 * @param poiId
	 */
	private void searchPoiById(String poiId) {
		// A non-empty result replaces the selection, and the old marker is removed first so
		// showCarMarker builds a new one at the new spot. An empty result keeps the previous
		// selection.
		getMapManager().searchFloorPoi(poiId, new MapCallback.DataCallback<BRTPoiEntity>() {
			@Override
			public void onResult(List<BRTPoiEntity> list) {
				if (list != null && list.size() > 0) {
					selectedPoi = list.get(0);
					tv_shop_name.setText(list.get(0).getName() + "(" + getMapManager().getFloorName() + ")");
					if (carMarker != null) {
						getMapManager().removeMarker(carMarker);
						carMarker = null;
					}
					showCarMarker(selectedPoi.getLatLng());
				}
			}
		});
	}
	
	@Override
	public void attachPresenter() {
		// The foreground flag is consumed (reset) and the screen closes at once. Otherwise the
		// user must confirm, and the foreground flag is set before going back.
		if (CoreApp.getInstance().isInForeground) {
			CoreApp.getInstance().isInForeground = false;
			activity5.onBackPressed();
		}else {
			DialogManager.getInstance().showIndoorSignDialog(activity5, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CoreApp.getInstance().isInForeground = true;
					activity5.onBackPressed();
				}
			});
		}
	}
	
	/**
	 * The hint panel is shown every time, and its text depends on whether a car record exists.
	 */
	@Override
	public void setCarInfo(Object car) {
		carInfo = car;
		relative_hint.setVisibility(View.VISIBLE);
		if (car != null) {
			tv_sign_hint.setText(R.string.sign_car_hint);
		}else {
			tv_sign_hint.setText(R.string.sign_hint);
		}
	}
	
	@Override
	public void onDestroy() {
		// The floor is restored only when the map adapter exists and reports ready, and this
		// happens before super.onDestroy.
		DialogManager.getInstance().dismissAll();
		if (getMapManager() != null && getMapManager().isReady()) {
			getMapManager().setFloorSelection(originalFloor);
		}
		super.onDestroy();
	}

}

/*
 * Shows up to three of the user's cars in fixed slots and lets the user add, delete or locate one
 * through a CarPresenter. The list is loaded in initView and on each onVisibleRefresh, and
 * showCars stores it and sets which slots are visible. Tapping a slot requests that car's info for
 * the current building. showCarInfo then finds its parking-spot POI and opens it as a page with
 * action type 21, or shows a dialog when no info comes back. Delete sends the user id and plate,
 * and any message sent to showToast reloads the list.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.activity.MysAddCarActivity;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.presenter.CarPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;

import map.MapCallback;
import map.entity.Tip;

/**
 * 车辆管理界面
 */
public class MysCarManagerFragment extends BaseFragment implements MysContract.CarManagerView {
	
	@BindView (R.id.tv_center)
	TextView           tv_center;
	@BindView (R.id.linear_search)
	LinearLayout       linear_search;
	@BindView (R.id.plate1)
	RelativeLayout     plate1;
	@BindView (R.id.delete1)
	ImageView          delete1;
	@BindView (R.id.plate2)
	RelativeLayout     plate2;
	@BindView (R.id.delete2)
	ImageView          delete2;
	@BindView (R.id.plate3)
	RelativeLayout     plate3;
	@BindView (R.id.delete3)
	ImageView          delete3;
	@BindView (R.id.add_car)
	RelativeLayout     add_car;
	@BindView (R.id.tv_plate1)
	TextView           tv_plate1;
	@BindView (R.id.tv_plate2)
	TextView           tv_plate2;
	@BindView (R.id.tv_plate3)
	TextView           tv_plate3;
	@BindView (R.id.et_search)
	ClearableEditTextWithIcon et_search;
	/**
	 * Set in initView only when the host is a MainActivity; every other path in this class uses it
	 * after that.
	 */
	private MainActivity activity6;
	/**
	 * Read from the "info" shared preferences and empty when absent; sent with each delete
	 * request.
	 */
	private String             userId;
	/**
	 * View id of the slot whose delete was requested most recently.
	 */
	private int                pendingPlateViewId;
	private Dialog             loadingDialog = null;
	/**
	 * Last list given to showCars; null until the first load. Slots 1 to 3 map to indexes 0 to 2.
	 */
	private List<CarsBean> cars;
	
	@Override
	protected BasePresenter createPresenter() {
		// attachPresenter also stores the new CarPresenter in the presenter field before returning
		// it.
		return attachPresenter();
	}

	protected CarPresenter attachPresenter() {
		presenter = new CarPresenter();
		return (CarPresenter) presenter;
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.mys_my_car_manage_layout;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setStatusBarResource(R.drawable.home_title);
		showCenterTitle("车辆管理");
		// Records the event id "150" with empty detail strings.
		CoreApp.getInstance().recordEventWithDetail("150", "","");
	}
	
	private void showCenterTitle(String title) {
		tv_center.setVisibility(View.VISIBLE);
		linear_search.setVisibility(View.INVISIBLE);
		tv_center.setText(title);
	}
	
	@Override
	protected void initView() {
		// Any other host makes the screen go back at once, without loading the user id or the
		// cars.
		if (getActivity() instanceof MainActivity) {
			activity6 = (MainActivity) getActivity();
			userId = activity6.getSharedPreferences("info", Context.MODE_PRIVATE).getString("userId", "");
			onVisibleRefresh();
		}else {
			getActivity().onBackPressed();
		}
	}
	
	@Override
	public void onVisibleRefresh() {
		((CarPresenter)presenter).loadCars();
	}
	
	@OnClick ({R.id.plate1, R.id.plate2, R.id.plate3, R.id.add_car,R.id.delete1, R.id.delete2, R.id.delete3,R.id.image_back})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				activity6.onBackPressed();
				break;
			case R.id.plate1:
				// No size check here: a slot is only visible after showCars received at least that
				// many cars, so a tap on a visible slot finds its index.
				showProgress("正在查询车辆信息,请稍后.");
				((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),cars.get(0).getCarPlateNo());
				break;
			case R.id.delete1://删除车辆
				// Guarded by size, so a delete tap with no matching car does nothing.
				if (cars != null && cars.size() > 0) {
					pendingPlateViewId = R.id.plate1;
					String plate1 = cars.get(0).getCarPlateNo();
					((CarPresenter)presenter).deleteCar(userId, plate1);
				}
				break;
			case R.id.plate2:
				showProgress("正在查询车辆信息,请稍后.");
				((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),cars.get(1).getCarPlateNo());
				break;
			case R.id.delete2://删除车辆
				if (cars != null && cars.size() > 1) {
					pendingPlateViewId = R.id.plate2;
					String plate2 = cars.get(1).getCarPlateNo();
					((CarPresenter)presenter).deleteCar(userId, plate2);
				}
				break;
			case R.id.plate3:
				showProgress("正在查询车辆信息,请稍后.");
				((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),cars.get(2).getCarPlateNo());
				break;
			case R.id.delete3://删除车辆
				if (cars != null && cars.size() > 2) {
					pendingPlateViewId = R.id.plate3;
					String plate3 = cars.get(2).getCarPlateNo();
					((CarPresenter)presenter).deleteCar(userId, plate3);
				}
				break;
			case R.id.add_car:
				startActivity(new Intent(activity6, MysAddCarActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onBindSuccess() {

	}

	@Override
	public void showToast(String error) {
		((CarPresenter)presenter).loadCars();
	}

	@Override
	public void showCars(List<CarsBean> cars) {//展示车辆
		// Every slot is hidden first, then shown by count. For example, 2 cars show plate1, plate2
		// and add_car; 3 or more show three slots and hide add_car, so any car past the third gets
		// no slot; 0 cars show only add_car.
		plate1.setVisibility(View.GONE);
		plate2.setVisibility(View.GONE);
		plate3.setVisibility(View.GONE);
		add_car.setVisibility(View.INVISIBLE);

		this.cars = cars;
		int plateSize = cars.size();
		if (plateSize > 0) {
			if (plateSize == 1) {
				plate1.setVisibility(View.VISIBLE);
                tv_plate1.setText(cars.get(0).getCarPlateNo());
				add_car.setVisibility(View.VISIBLE);
            }else if (plateSize == 2) {
				plate1.setVisibility(View.VISIBLE);
				plate2.setVisibility(View.VISIBLE);
				add_car.setVisibility(View.VISIBLE);
                tv_plate1.setText(cars.get(0).getCarPlateNo());
                tv_plate2.setText(cars.get(1).getCarPlateNo());
            }else if (plateSize >= 3) {
				plate1.setVisibility(View.VISIBLE);
				plate2.setVisibility(View.VISIBLE);
				plate3.setVisibility(View.VISIBLE);
				add_car.setVisibility(View.GONE);
                tv_plate1.setText(cars.get(0).getCarPlateNo());
                tv_plate2.setText(cars.get(1).getCarPlateNo());
                tv_plate3.setText(cars.get(2).getCarPlateNo());
            }
		}else {
			add_car.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The previous dialog is passed back so DialogManager can reuse it; the click listener does
	 * nothing.
	 */
	private void showAddCarDialog() {
		loadingDialog = DialogManager.getInstance().showFindCarDialogWithOptionalText(activity6, loadingDialog, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, true);
	}

	@Override
	public void showCarInfo(CarInfoEntity car) {
		// The car's parking spot id is searched as a POI, and only the first result is turned into
		// a Tip and opened; an empty result does nothing. A null car opens the dialog instead.
		if (car != null) {
			activity6.getIndoorMap().searchFloorPoi(car.getParkSpotId(), new MapCallback.DataCallback<BRTPoiEntity>() {
				@Override
				public void onResult(List<BRTPoiEntity> list) {
					if (list !=null && list.size() > 0){
						Tip tip = MallUtils.tipFromBrtPoiEntity(list.get(0));
						tip.setAction_type(21);
						activity6.openPage(tip);
					}
				}
			});

		}else {
			showAddCarDialog();
		}
	}

	@Override
	public void showCarPot(CarPot car) {

	}


}

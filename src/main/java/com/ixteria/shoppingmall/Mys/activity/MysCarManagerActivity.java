/*
 * Shows the signed-in user's car plates in up to three slots, each with a delete button, plus an
 * add-car entry, and drives a CarPresenter to load, delete and look up cars. Every onResume asks
 * the presenter for the car list. showCars stores that list and reveals one slot per car, and the
 * click handlers later index into the same list. Delete taps send the stored userId and the plate
 * at the slot's index to deleteCar. When the launching intent has isclick set to true, tapping a
 * plate asks for that car's info, and showCarInfo passes a page to the MainActivity just below
 * this one before closing.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.presenter.CarPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;

public class MysCarManagerActivity extends BaseActivity implements View.OnClickListener,MysContract.CarManagerView {

    /**
     * Read from the "info" preferences in initData; it is an empty string when no id was saved,
     * and it is passed unchanged to deleteCar.
     */
    private String userId;
    @BindView(R.id.plate1) RelativeLayout plate1;
    @BindView(R.id.plate2) RelativeLayout plate2;
    @BindView(R.id.plate3) RelativeLayout plate3;
    @BindView(R.id.add_car) RelativeLayout add_car;
    @BindView(R.id.tv_plate1) TextView tv_plate1;
    @BindView(R.id.tv_plate2) TextView tv_plate2;
    @BindView(R.id.tv_plate3) TextView tv_plate3;

    @BindView(R.id.delete1) ImageView delete1;
    @BindView(R.id.delete2) ImageView delete2;
    @BindView(R.id.delete3) ImageView delete3;
    /**
     * Records which plate slot, plate1 to plate3, the most recent delete request came from.
     */
    private int selectedPlateViewId;
    /**
     * The last list passed to showCars. It stays null until the first load reaches the view.
     */
    private List<CarsBean> carList;
    @BindView(R.id.linear_search) LinearLayout linear_search;
    @BindView(R.id.tv_center) TextView tv_center;
    @BindView(R.id.et_search)ClearableEditTextWithIcon et_search;

    @Override
    protected BasePresenter createPresenter() {
        // onDeleteKey both stores the new CarPresenter in the inherited presenter field and
        // returns it, so the later casts of presenter to CarPresenter hold.
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_my_car_manage_layout;
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        MallUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        // The "info" preferences file is private to the app; the default of "" covers a user who
        // has not signed in.
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        //用户id
         userId = sp.getString("userId", "");

        setTitleText("车辆管理");

        // Reports an event with code "150" and empty details through CoreApp each time the
        // screen's data is set up.
        CoreApp.getInstance().recordEventWithDetail("150","","");

    }

    private void setTitleText(String text) {
        tv_center.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the search bar's space in the layout while the plain
        // title replaces it.
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(text);
    }

    protected CarPresenter onDeleteKey() {
        presenter = new CarPresenter();
        return (CarPresenter) presenter;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        // Reloading on each resume also refreshes the list after returning from MysAddCarActivity.
        super.onResume();
        ((CarPresenter)presenter).loadCars();

    }

    /**
     * All eight ids are routed to this one method, which tells them apart by view id.
     */
    @OnClick({
            R.id.plate1, R.id.delete1,
            R.id.plate2, R.id.delete2,
            R.id.plate3, R.id.delete3,
            R.id.add_car, R.id.image_back
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                 finish();
                break;
            case R.id.plate1:

                // Plate taps act only when the intent extra isclick is true; the request pairs the
                // building id from the map helper's provider with the plate at index 0.
                if (getIntent()!=null && getIntent().getBooleanExtra("isclick", false)){
                    ((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),carList.get(0).getCarPlateNo());
                }
                break;
            case R.id.delete1:
                // The size check makes sure index 0 exists; the delete2 and delete3 branches
                // require more than one and more than two cars.
                if (carList!=null && carList.size()>0){
                    selectedPlateViewId = R.id.plate1;
                    String carPlateNo = carList.get(0).getCarPlateNo();
                    ((CarPresenter)presenter).deleteCar(userId,carPlateNo);
                }
                break;
            case R.id.plate2:
                if (getIntent()!=null && getIntent().getBooleanExtra("isclick", false)){
                    ((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),carList.get(1).getCarPlateNo());
                }
                break;
            case R.id.delete2:
                if (carList!=null && carList.size()>1){
                    selectedPlateViewId = R.id.plate2;
                    String carPlateNo = carList.get(1).getCarPlateNo();
                    ((CarPresenter)presenter).deleteCar(userId,carPlateNo);
                }
                break;
            case R.id.plate3:
                if (getIntent()!=null && getIntent().getBooleanExtra("isclick", false)){
                    ((CarPresenter)presenter).loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),carList.get(2).getCarPlateNo());
                }
                break;
            case R.id.delete3:

                if (carList!=null && carList.size()>2){
                    selectedPlateViewId = R.id.plate3;
                    String carPlateNo = carList.get(2).getCarPlateNo();
                    ((CarPresenter)presenter).deleteCar(userId,carPlateNo);
                }

                break;
            case R.id.add_car:
                // The new activity is started without a result; the list is fetched again when
                // this screen resumes.
                startActivity(new Intent(this,MysAddCarActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void showToast(String msg) {
      ((CarPresenter)presenter).loadCars();

    }

    @Override
    public void showCars(List<CarsBean> carList) {
        // Every slot is hidden first, so a shorter list than last time leaves no stale plates
        // showing.
        plate1.setVisibility(View.GONE);
        plate2.setVisibility(View.GONE);
        plate3.setVisibility(View.GONE);
        add_car.setVisibility(View.INVISIBLE);
        // Kept for the click handlers, which look up plates by slot index.
        this.carList = carList;

        int carListSize = carList.size();
        // For example, two cars show plate1, plate2 and the add entry. Four cars show only the
        // first three plates and remove the add entry.
        if (carListSize>0){
            if (carListSize ==1){
                plate1.setVisibility(View.VISIBLE);
                tv_plate1.setText(carList.get(0).getCarPlateNo());
                add_car.setVisibility(View.VISIBLE);
            }else if (carListSize == 2){
                plate1.setVisibility(View.VISIBLE);
                plate2.setVisibility(View.VISIBLE);
                add_car.setVisibility(View.VISIBLE);
                tv_plate1.setText(carList.get(0).getCarPlateNo());
                tv_plate2.setText(carList.get(1).getCarPlateNo());
            }else if (carListSize>=3){
                plate1.setVisibility(View.VISIBLE);
                plate2.setVisibility(View.VISIBLE);
                plate3.setVisibility(View.VISIBLE);
                add_car.setVisibility(View.GONE);
                tv_plate1.setText(carList.get(0).getCarPlateNo());
                tv_plate2.setText(carList.get(1).getCarPlateNo());
                tv_plate3.setText(carList.get(2).getCarPlateNo());
            }
        }else {
            // An empty list shows only the add entry.
            add_car.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showCarPot(CarPot carPot) {
    }


    @Override
    public void showCarInfo(CarInfoEntity carInfo) {
        // A null result leaves this screen open.
        if (carInfo!=null){
            // The activity second from the end of CoreApp's list is checked, and it only gets the
            // page from MallUtils.tipFromCarInfo when it is a MainActivity. This screen closes
            // whether or not one was found.
            if (CoreApp.getInstance().getActivities().size()>1){
                if (CoreApp.getInstance().getActivities().get(CoreApp.getInstance().getActivities().size()-2) instanceof MainActivity){
                    ((MainActivity)CoreApp.getInstance().getActivities()
                            .get(CoreApp.getInstance().getActivities().size()-2)).openPage(MallUtils.tipFromCarInfo(carInfo));
                }
            }

            finish();
        }
    }
}

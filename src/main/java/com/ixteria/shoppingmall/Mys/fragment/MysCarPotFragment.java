/*
 * Shows the user's parking spot for the current building under a fixed title. It also offers a
 * back button and a row that opens another page of the host. On every resume it asks a
 * CarPresenter for the spot of the building id held by the app's map helper. The reply arrives in
 * showCarPot, which hides the click_q view and shows the spot text in its place. Taps reach
 * onClick through bindings on image_back and rl1.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.presenter.CarPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.List;

public class MysCarPotFragment extends BaseFragment implements View.OnClickListener, MysContract.CarManagerView {

    private static final String TAG = MysCarPotFragment.class.getSimpleName();

    @BindView(R.id.click_q)
    TextView click_q;
    @BindView(R.id.car_text)
    TextView car_text;
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.et_search)
    ClearableEditTextWithIcon et_search;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    public static MysCarPotFragment newInstance(Bundle bundle) {
        MysCarPotFragment fragment = new MysCarPotFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mys_my_car_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        // The fixed title takes the place of the search bar in the title area.
        setCenterTitle("我的车位");
    }

    @Override
    protected void initView() {

    }

    private void setCenterTitle(String title) {
        tv_center.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the hidden search bar still takes its space in the
        // layout.
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(title);
    }


    protected CarPresenter attachPresenter() {
        presenter = new CarPresenter();
        return (CarPresenter) presenter;
    }

    @OnClick({R.id.image_back, R.id.rl1})
    @Override
    public void onClick(View v) {
        // Only the two bound ids are handled; any other view falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
            case R.id.rl1:
                activity.openPage(22);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The spot is reloaded on every resume, so a change made on another page shows on return.
        super.onResume();
        ((CarPresenter)presenter).loadCarPot(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());//获取车位号
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showCars(List<CarsBean> carsBeanList) {

    }

    @Override
    public void showCarInfo(CarInfoEntity json) {

    }

    @Override
    public void showCarPot(CarPot carPot) {
        // A null reply changes nothing on screen.
        if (carPot != null) {
            car_text.setVisibility(View.VISIBLE);
            click_q.setVisibility(View.INVISIBLE);
            // The area name wins; the floor name is used only when the area name is null or empty.
            // Example: an empty area, floor "B1" and spot "12" show "B1   12", with three spaces.
            if (TextUtils.isEmpty(carPot.getAreaName())) {//楼层等信息
                car_text.setText(carPot.getFloorName() + "   " + carPot.getParkSpotNumber());
            } else {//区域等信息
                car_text.setText(carPot.getAreaName() + "   " + carPot.getParkSpotNumber());
            }
        }
    }
}

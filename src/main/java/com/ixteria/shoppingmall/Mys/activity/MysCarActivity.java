/*
 * Shows the my-car screen: a title bar whose back arrow closes the activity, and two rows whose
 * clicks go to onClick. A CarPresenter is created for the screen, but the CarManagerView callbacks
 * here leave the screen unchanged.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.presenter.CarPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import java.util.List;

/**
 *desc   :我的车辆
 */
public class MysCarActivity extends BaseActivity implements View.OnClickListener,MysContract.CarManagerView {


    @BindView(R.id.click_q)
    TextView click_q;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.rl2)
    RelativeLayout rl2;
    @BindView(R.id.builder)
    TitleBuilder builder;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_my_car_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both rows share the activity's onClick, which tells them apart by view id.
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);

        // The chained setters configure the title bar in one expression. The back arrow's listener
        // finishes the activity.
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("我的车位")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Stores the presenter in the base-class field as well as returning it, so the base class and
     * the screen use the same instance.
     */
    protected CarPresenter newPresenter() {
        presenter = new CarPresenter();
        return (CarPresenter) presenter;
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl1:
                break;
            case R.id.rl2:
                break;
        }
    }

    @Override
    public void showToast(String error) {

    }

    @Override
    public void showCars(List<CarsBean> carsBeans) {

    }

    @Override
    public void showCarInfo(CarInfoEntity entity) {

    }

    @Override
    public void showCarPot(CarPot entity) {

    }

    @Override
    public void onBindSuccess() {

    }
}

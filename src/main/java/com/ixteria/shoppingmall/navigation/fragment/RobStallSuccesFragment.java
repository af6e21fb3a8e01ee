/*
 * A fragment that confirms a parking-spot reservation. initView takes the hosting MainActivity and
 * the Tip passed under "obj", shows the building name in the title and builds the message around
 * the Tip's address name. Clicks either go back, hand the Tip to MainActivity.openPage after
 * switching to its indoor floor, or ask ParkingCancelPresenter to cancel the reservation. The
 * presenter's outcome comes back through onCancelSuccess or onCancelFailure, which show a toast;
 * on success the activity also closes this screen.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.presenter.ParkingCancelPresenter;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import map.entity.Tip;

/**
 * 预约车位成功
 */
public class RobStallSuccesFragment extends BaseFragment implements NavigationContract.CarView {

  /**
   * Set in initView. onClick and both cancel callbacks dereference it, so they depend on initView
   * having run first.
   */
  private MainActivity mainActivity;

  @BindView(R.id.et_search)
  ClearableEditTextWithIcon et_search;
  @BindView(R.id.tv_go)
  TextView tv_go;
  @BindView(R.id.tv_canncel)
  TextView tv_canncel;
  @BindView(R.id.tv_number)
  TextView tv_number;
  @BindView(R.id.tv_center)
  TextView tv_center;
  @BindView(R.id.linear_search)
  LinearLayout linear_search;
  /**
   * Filled from the arguments in initView. The tv_go branch still checks it for null before using
   * it.
   */
  private Tip tip = null;

  /**
   * Delegates to createPresenterImpl. onClick casts presenter to ParkingCancelPresenter, so an
   * override of createPresenterImpl must keep returning that type.
   */
  @Override protected BasePresenter createPresenter() {
    return createPresenterImpl();
  }

  /**
   * The bundle must hold a Serializable Tip under "obj". initView casts it and calls getAddrName
   * on it with no null check.
   */
  public static RobStallSuccesFragment newInstance(Bundle bundle) {

    RobStallSuccesFragment robStallSuccesFragment = new RobStallSuccesFragment();
    robStallSuccesFragment.setArguments(bundle);
    return robStallSuccesFragment;
  }

  /**
   * The search bar is made INVISIBLE rather than GONE, so it keeps its layout space while the
   * centred title shows the name.
   */
  private void showCenterText(String name) {
    tv_center.setVisibility(View.VISIBLE);
    linear_search.setVisibility(View.INVISIBLE);
    tv_center.setText(name);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_rob_stall_succes;
  }

  @Override protected void initData(Bundle savedInstanceState) {

    setStatusBarResource(R.drawable.home_title);
  }

  @Override protected void initView() {

    mainActivity = ((MainActivity) getActivity());
    showCenterText(mainActivity.shopDetail.getBuildingName());

    tip = (Tip) getArguments().getSerializable("obj");

    // The text is the rob_call_succes1 string, then the Tip's address name, then rob_call_succes2,
    // joined with no separators.
    String content = getResources().getString(R.string.rob_call_succes1)+tip.getAddrName()+getResources().getString(R.string.rob_call_succes2);

    tv_number.setText(content);
  }

  protected ParkingCancelPresenter createPresenterImpl() {
    return new ParkingCancelPresenter();
  }

  @OnClick({R.id.image_back, R.id.tv_go, R.id.tv_canncel})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_back:
        mainActivity.onBackPressed();
        break;
      case R.id.tv_go:
        // mainActivity is already typed MainActivity, so this test only fails when the field is
        // null.
        if(mainActivity instanceof MainActivity){
          if(tip!=null){
            // The floor switch is skipped when no indoor map view exists, but openPage still runs.
            if (mainActivity.getIndoorMapView() != null) {
              mainActivity.getIndoorMapView().switchFloor(tip.getFloorNumber());
            }
            tip.setAction_type(21);
            mainActivity.openPage(tip);
          }
        }
        break;
      // Sends the building id from the indoor map provider. The result arrives in this view's
      // onCancelSuccess or onCancelFailure callbacks.
      case R.id.tv_canncel:
        ((ParkingCancelPresenter) presenter).cancelParking(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());

        break;
    }
  }

  /**
   * Shows the success toast first, then calls closeRobStall to remove this screen.
   */
  @Override public void onCancelSuccess() {
    ToastHelper.getInstance().showToast(mainActivity, "取消抢位成功.");
    if (mainActivity instanceof MainActivity) {
      mainActivity.closeRobStall();
    }
  }

  @Override public void onCancelFailure() {
    ToastHelper.getInstance().showToast(mainActivity, "取消抢位失败.");
  }
}

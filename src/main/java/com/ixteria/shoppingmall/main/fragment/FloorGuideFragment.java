/*
 * Shows a floor-by-floor guide for the building of the host BaseMapActivity's current shop.
 * initView asks the FloorGuidePresenter for that building's guide, and the presenter answers
 * through showFloorGuides, which fills the FloorGuideAdapter built in initData or reveals the
 * empty view. Clicks in the list open further pages through the activity: floor and category
 * clicks pass one reused FloorGuideManagerBean holding the whole floor list, and shop clicks pass
 * a Tip.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.main.adapter.FloorGuideAdapter;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuideManagerBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.presenter.FloorGuidePresenter;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.List;

import map.entity.Tip;

public class FloorGuideFragment extends BaseFragment implements MainContract.FloorGuideView {
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;

    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.tv_center)
    TextView tv_center;

    FloorGuideAdapter adapter;
    /**
     * Created on the first floor or category click and then updated in place for each later click.
     */
    private FloorGuideManagerBean managerBean;

    @Override
    protected BasePresenter createPresenter() {
        return  attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_hd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        showTitle("楼层导览");
        initRecyclerView();
    }
    private void showTitle(String title) {
        tv_center.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the search bar's space in the header, so the centred title stays where
        // the layout puts it.
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(title);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rcView.setLayoutManager(linearLayoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        // Pull-to-refresh and load-more are both off, so the list shows only what one
        // showFloorGuides call supplies.
        rcView.setPullRefreshEnabled(false);
        rcView.setLoadingMoreEnabled(false);
        adapter = new FloorGuideAdapter(activity);
        adapter.setListener(new FloorGuideAdapter.OnFloorActionListener() {
            @Override
            public void onCategoryClick(int pid, FloorGuideBean.CategoryBean categoryBean, String floorName) {
                if (managerBean == null) {
                    managerBean = new FloorGuideManagerBean(adapter.getFloorList(), floorName);
                } else {
                    managerBean.setDatas(adapter.getFloorList());
                    managerBean.setFloorName(floorName);
                }
                // The bean carries the adapter's current full floor list, the clicked floor name
                // and, here, the clicked category name.
                managerBean.setCureName(categoryBean.getCategoryName());
                activity.openPage(managerBean);
            }

            @Override
            public void onFloorClick(String floorName, String floorId, List<FloorGuideBean.CategoryBean> categoryBeans) {
                if (managerBean == null) {
                    managerBean = new FloorGuideManagerBean(adapter.getFloorList(), floorName);
                } else {
                    managerBean.setDatas(adapter.getFloorList());
                    managerBean.setFloorName(floorName);
                    // Cleared only when reusing the bean, so a category name from an earlier
                    // category click does not carry over to a plain floor click.
                    managerBean.setCureName("");
                }
                activity.openPage(managerBean);
            }

            @Override
            public void onShopClick(FloorGuideBean.PoiBean poiBean) {
                // The Tip carries the shop's POI id and name; its action type is fixed at 66.
                Tip tip = new Tip();
                tip.setPoiID(poiBean.getPoiId());
                tip.setAddrName(poiBean.getPoiName());
                tip.setAction_type(66);
                activity.openPage(tip);
            }
        });
        rcView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // Nothing is requested unless the host is a BaseMapActivity with a shop detail set;
        // otherwise the list stays empty and the empty view is not shown.
        if (activity != null) {
            if (activity instanceof BaseMapActivity) {
                ShopDetailEntity shopDetailEntity = ((BaseMapActivity) activity).shopDetail;
                if (shopDetailEntity != null) {
                    ((FloorGuidePresenter) presenter).loadFloorGuide(shopDetailEntity.getBuildingId());
                }
            }
        }
    }

    protected FloorGuidePresenter attachPresenter() {
        presenter = new FloorGuidePresenter();
        return (FloorGuidePresenter) presenter;
    }

    @OnClick({R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void showFloorGuides(List<FloorGuideBean> list) {
        // A null or empty list shows the empty view instead of clearing the adapter; adapter must
        // already exist, so initRecyclerView has to have run before this callback.
        if (list != null && list.size() > 0) {
            adapter.setFloorList(list);
        } else {
            empty_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCategories(List<PoiCategroyBean> list) {

    }

    @Override
    public void showPoiList(List<FloorGuidePoiBean.ListBean> datas, boolean isRefresh) {

    }

    @Override
    public void showError(String errMsg) {
        // Errors appear only as a toast; the list and empty view are left unchanged.
        ToastUtils.showToast(activity, errMsg);
    }
}

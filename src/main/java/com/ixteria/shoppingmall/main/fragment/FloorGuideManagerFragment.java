/*
 * Shows a paged list of the shops in one building, filtered by a floor and a category that the
 * user picks from a drop-down popup. The texts of tv_floor and tv_type are the filter state.
 * requestPois reads them to decide whether to send floorNum and categoryId, so a label has to be
 * updated before rcView.refresh() starts a reload. The floors and the per-floor category lists
 * come from the FloorGuideManagerBean in the arguments. The building-wide category list arrives
 * later through showCategories and is stored under the "all" key. The loading listener sets
 * pageNumber and isRefresh, and showPoiList and showError read them back when the presenter
 * answers.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.main.adapter.FloorGuideChooiseAdapter;
import com.ixteria.shoppingmall.main.adapter.FloorGuideManagerShopAdapter;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuideManagerBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.presenter.FloorGuidePresenter;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.ViewAnimations;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.entity.Tip;

/**
 * Implements the floor-guide view contract, so the presenter delivers shop pages, errors and
 * building categories through the show* callbacks below.
 */
public class FloorGuideManagerFragment extends BaseFragment implements MainContract.FloorGuideView {
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;
    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.view)
    View line;

    @BindView(R.id.view_pop)
    View view_pop;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_pop_bottom)
    View view_pop_bottom;
    @BindView(R.id.image_floor)
    ImageView image_floor;
    @BindView(R.id.image_type)
    ImageView image_type;
    @BindView(R.id.tv_floor)
    TextView tv_floor;
    @BindView(R.id.tv_type)
    TextView tv_type;

    FloorGuideManagerShopAdapter shopAdapter;
    FloorGuideChooiseAdapter chooseAdapter;
    String buildingId;
    /**
     * Starts at 0, but onRefresh sets it to 1 before the first request; load-more increments it
     * and showError rolls a failed increment back.
     */
    int pageNumber = 0;
    /**
     * Decides whether the next showPoiList result replaces the list (pull refresh) or is appended
     * (load more).
     */
    boolean isRefresh = false;
    private FloorGuideManagerBean guideBean;
    /**
     * Sent only while tv_floor shows something other than the all-floors label, so a stale value
     * left here is never sent on its own.
     */
    private int floorNumber = 0;//楼层编号
    /**
     * Like floorNumber, it is sent only while tv_type shows a specific category.
     */
    private String categoryId;//分类ID
    /**
     * Category lists keyed by floor name, plus the key "all" for the building-wide list that
     * showCategories fills.
     */
    private Map<String, List<FloorGuideBean.CategoryBean>> categoryMap = new HashMap<>();
    /**
     * Built in the order of the guide data; getFloorNames lists names in this same order, so a
     * popup position indexes straight into this list.
     */
    private List<BRTFloorInfo> floorInfos = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // attachPresenter also stores the instance in the inherited presenter field, which the
        // casts in the request methods rely on.
        return attachPresenter();
    }

    public static FloorGuideManagerFragment newInstance(Bundle args) {
        FloorGuideManagerFragment fragment = new FloorGuideManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_floor_guide_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        setTitleText("楼层导览");
        initRecyclerViews();
    }

    /**
     * Replaces the search bar with a plain centred title.
     */
    private void setTitleText(String title) {
        tv_center.setVisibility(View.VISIBLE);
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setText(title);
    }

    private void initRecyclerViews() {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layout);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears the list right away and restarts from page 1; showPoiList then replaces
                // the contents because isRefresh is true.
                shopAdapter.setShops(null);
                pageNumber = 1;
                isRefresh = true;
                requestPois();
            }

            @Override
            public void onLoadMore() {
                // If this page fails, showError decrements pageNumber again so the next load-more
                // asks for the same page.
                pageNumber++;
                isRefresh = false;
                requestPois();
            }

        });

        shopAdapter = new FloorGuideManagerShopAdapter(activity);
        shopAdapter.setListener(new FloorGuideManagerShopAdapter.OnManagerShopClickListener() {
            @Override
            public void onShopClick(int position, FloorGuidePoiBean.ListBean poiBean) {
                // Opens the tapped shop through the host activity, passing its POI id and name in
                // a Tip.
                Tip tip = new Tip();
                tip.setAction_type(66);
                tip.setPoiID(poiBean.getPoiId());
                tip.setAddrName(poiBean.getPoiName());
                activity.openPage(tip);
            }
        });
        rcView.setAdapter(shopAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        chooseAdapter = new FloorGuideChooiseAdapter(activity);
        mRecyclerView.setAdapter(chooseAdapter);
        chooseAdapter.setListener(new FloorGuideChooiseAdapter.OnChooiseSelectListener() {
            @Override
            public void onChooiseSelected(int position, String name, int type) {
                if (type == 0) {//楼层
                    tv_floor.setText(name);
                    // Picking a floor resets the category to all, because categoryId belonged to
                    // the previous floor's list and would not match the new floor.
                    tv_type.setText("全部分类");//楼层重置为不分类
                    if (!name.equals("全部楼层")) {
                        // The position is used as an index into floorInfos; this works because the
                        // popup list came from getFloorNames in the same order.
                        floorNumber = floorInfos.get(position).getFloorNumber();
                    }
                } else {
                    tv_type.setText(name);
                    if (!name.equals("全部分类")) {
                        // Looks the category up in the list the popup was built from: the current
                        // floor's list, or the "all" list when all floors are selected.
                        String key = tv_floor.getText().toString();
                        if ("全部楼层".equals(tv_floor.getText().toString())) {
                            key = "all";
                        }
                        categoryId = categoryMap.get(key).get(position).getCategoryId();
                    }
                }
                // refresh() goes through onRefresh, so the new labels take effect in requestPois
                // from page 1.
                hideFilterPopup();
                rcView.refresh();
            }
        });
    }

    @Override
    protected void initView() {
        // A "bean" argument is expected; without it the labels keep their layout text, and the
        // floor and type buttons do nothing because onClick checks guideBean.
        guideBean = (FloorGuideManagerBean) getArguments().getSerializable("bean");
        if (guideBean != null) {
            tv_floor.setText(guideBean.getFloorName());
            if (TextUtils.isEmpty(guideBean.getCureName())) {
                tv_type.setText("全部分类");
            } else {
                tv_type.setText(guideBean.getCureName());
            }
            initFloorAndCategory();
        }
        // The building id comes only from a BaseMapActivity host that has shopDetail; otherwise
        // buildingId stays null in both requests.
        if (activity != null && activity instanceof BaseMapActivity) {
            if (((BaseMapActivity) activity).shopDetail != null) {
                buildingId = ((BaseMapActivity) activity).shopDetail.getBuildingId();
            }
        }
        // Loads the first page through onRefresh, the same path that filter changes use.
        rcView.refresh();//通过刷新请求数据
        requestBuildingCategories();
    }

    //请求建筑物分类列表
    private void requestBuildingCategories() {
        Map<String, Object> params = new HashMap<>();
        // The answer arrives in showCategories and fills the "all" entry of categoryMap.
        params.put("buildingId", buildingId);
        params.put("categoryType", 0);
        ((FloorGuidePresenter) presenter).loadPoiCategories(params);
    }

    //请求门店列表
    private void requestPois() {
        // Worked example: with tv_floor showing the all-floors label and tv_type showing a
        // category, the map holds buildId, pageSize 15, pageNumber and categoryId, but no
        // floorNum.
        Map<String, Object> params = new HashMap<>();
        params.put("buildId", buildingId);
        params.put("pageSize", 15);
        params.put("pageNumber", pageNumber);
        if (!tv_floor.getText().toString().equals("全部楼层")) {
            params.put("floorNum", floorNumber);
        }
        if (!tv_type.getText().toString().equals("全部分类")) {
            params.put("categoryId", categoryId);
        }
        ((FloorGuidePresenter) presenter).loadFloorGuidePois(params);
    }

    protected FloorGuidePresenter attachPresenter() {
        // Assigns the inherited field and returns the same object, so createPresenter and the
        // later casts share one presenter.
        return (FloorGuidePresenter) (presenter = new FloorGuidePresenter());
    }

    @OnClick({R.id.image_back, R.id.view_all_floor, R.id.view_all_type, R.id.view_pop_bottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                // Back first closes an open filter popup and only leaves the page when no popup is
                // showing.
                if (view_pop.getVisibility() == View.VISIBLE) {
                    hideFilterPopup();
                    return;
                }
                activity.onBackPressed();
                break;
            case R.id.view_all_floor:
                if (guideBean != null) {
                    // A second tap on the same header closes the popup instead of reopening it.
                    if (view_pop.getVisibility() == View.VISIBLE) {
                        hideFilterPopup();
                    } else {
                        String key = tv_floor.getText().toString();
                        showFilterPopup(getFloorNames(), key, 0);
                    }
                }
                break;
            case R.id.view_all_type:
                if (guideBean != null) {
                    if (view_pop.getVisibility() == View.VISIBLE) {
                        hideFilterPopup();
                    } else {
                        // The category popup lists the categories of the selected floor, or the
                        // building-wide list under "all" when all floors are selected.
                        String key = tv_floor.getText().toString();
                        if (!TextUtils.isEmpty(key) && (key.equals("全部楼层"))) {
                            key = "all";
                        }
                        showFilterPopup(getCategoryNames(key), tv_type.getText().toString(), 1);
                    }
                }
                break;
            case R.id.view_pop_bottom:
                hideFilterPopup();
                break;
        }
    }


    /**
     * Closes the popup and puts both headers back to the grey, collapsed look.
     */
    private void hideFilterPopup() {
        view_pop.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        image_floor.setBackgroundResource(R.mipmap.icon_dropdown_shop_off);
        image_type.setBackgroundResource(R.mipmap.icon_dropdown_shop_off);
        tv_floor.setTextColor(getResources().getColor(R.color.C_9A8E8A));
        tv_type.setTextColor(getResources().getColor(R.color.C_9A8E8A));
    }


    /**
     * type 0 highlights the floor header and any other type highlights the category header; the
     * adapter reports the same type back to onChooiseSelected.
     */
    private void showFilterPopup(List<String> list, String selectedString, int type) {
        if (list == null) {
            ToastUtils.showToast(activity, "获取分类失败.");
            return;
        }
        view_pop.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        chooseAdapter.updateOptions(list, selectedString, type);
        ViewAnimations.expand(mRecyclerView);
        if (type == 0) {
            image_floor.setBackgroundResource(R.mipmap.icon_xl_on);
            image_type.setBackgroundResource(R.mipmap.icon_dropdown_shop_off);
            tv_floor.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_type.setTextColor(getResources().getColor(R.color.C_9A8E8A));
        } else {
            image_floor.setBackgroundResource(R.mipmap.icon_dropdown_shop_off);
            image_type.setBackgroundResource(R.mipmap.icon_xl_on);
            tv_floor.setTextColor(getResources().getColor(R.color.C_9A8E8A));
            tv_type.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Builds categoryMap and floorInfos from the guide data and resolves the starting floorNumber
     * and categoryId from the labels initView set. For example, if tv_floor shows "2F" and the
     * entry named "2F" has floorNum 2, floorNumber becomes 2, and the CureName is then matched
     * against that floor's categories.
     */
    private void initFloorAndCategory() {
        String key = tv_floor.getText().toString();
        String categoryName = guideBean.getCureName();
        for (int i = 0; i < guideBean.getDatas().size(); i++) {
            List<FloorGuideBean.CategoryBean> categoryBeen = guideBean.getDatas().get(i).getCategory();
            categoryMap.put(guideBean.getDatas().get(i).getFloorName(), categoryBeen);
            BRTFloorInfo floorInfo = new BRTFloorInfo();
            floorInfo.setFloorNumber(guideBean.getDatas().get(i).getFloorNum());
            floorInfo.setFloorName(guideBean.getDatas().get(i).getFloorName());
            floorInfos.add(floorInfo);

            if (!TextUtils.isEmpty(key) && (key.equals(floorInfo.getFloorName()))) {
                floorNumber = floorInfo.getFloorNumber();
                // Only the first matching category is kept, because categoryId is filled only
                // while it is still empty.
                if (!TextUtils.isEmpty(categoryName) && TextUtils.isEmpty(categoryId)) {
                    for (FloorGuideBean.CategoryBean bean : categoryBeen) {
                        if (categoryName.equals(bean.getCategoryName())) {
                            categoryId = bean.getCategoryId();
                            break;
                        }
                    }
                }

            }
        }

    }


    /**
     * Names come out in floorInfos order, which onChooiseSelected relies on when it maps a
     * position back to a floor.
     */
    public List<String> getFloorNames() {
        List<String> names = new ArrayList<>();
        if (floorInfos != null) {
            for (int i = 0; i < floorInfos.size(); i++) {
                names.add(floorInfos.get(i).getFloorName());
            }
        }
        return names;
    }


    /**
     * Returns an empty list for an unknown key, for example "all" before showCategories has run.
     */
    public List<String> getCategoryNames(String key) {
        List<FloorGuideBean.CategoryBean> categoryBeen = categoryMap.get(key);
        List<String> names = new ArrayList<>();
        if (categoryBeen != null) {
            for (int i = 0; i < categoryBeen.size(); i++) {
                names.add(categoryBeen.get(i).getCategoryName());
            }
        }
        return names;
    }

    @Override
    public void showFloorGuides(List<FloorGuideBean> plidList) {

    }

    @Override
    public void showError(String message) {
        // A failed load-more (page above 1) is undone quietly; a failed first page shows the
        // message instead.
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            ToastUtils.showToast(activity, message);
        }
        // Both indicators are stopped because the failure may come from either a refresh or a
        // load-more.
        rcView.refreshComplete();
        rcView.loadMoreComplete();
    }

    @Override
    public void showPoiList(List<FloorGuidePoiBean.ListBean> records, boolean noMore) {
        if (isRefresh) {
            shopAdapter.setShops(records);
            rcView.refreshComplete();
        } else {
            shopAdapter.appendShops(records);
            rcView.loadMoreComplete();
        }
        // noMore from the presenter turns the load-more footer on or off after each page.
        rcView.setNoMore(noMore);
    }

    @Override
    public void showCategories(List<PoiCategroyBean> list) {
        if (list != null && list.size() > 0) {
            List<FloorGuideBean.CategoryBean> categoryBeans = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                FloorGuideBean.CategoryBean bean = new FloorGuideBean.CategoryBean();
                bean.setCategoryName(list.get(i).getTypeName());
                bean.setCategoryId(list.get(i).getTypeId());
                categoryBeans.add(bean);
            }
            categoryMap.put("all", categoryBeans);
        }
    }


}

/*
 * Shows one shop's details. It reads a name and an id from the fragment arguments, puts the name
 * in the title bar, and asks a ShopPresenter to load the shop. When the presenter calls
 * showShopDetail back, it fills in the logo, category, room, phone, description and discount list.
 * The navigation button and the background image look the shop up by id in the indoor map of the
 * hosting BaseMapActivity and open the first match as a page. The phone row asks for phone
 * permission and then opens the dialer. Of the other ShopView callbacks, only showMessage does
 * anything here: it shows a toast.
 */
package com.ixteria.shoppingmall.shopping.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;
import com.ixteria.shoppingmall.shopping.adapter.ShopDetailAdapter;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.Poi;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;
import com.ixteria.shoppingmall.shopping.presenter.ShopPresenter;
import com.ixteria.shoppingmall.utils.FlowLayoutManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.view.CircleImageView;

import java.util.List;

import map.MapCallback;
import map.entity.Tip;
import map.zhishi.geo.PoiSqlTemplates;

public class ShopDetailFragment extends BaseFragment implements View.OnClickListener, ShopContract.ShopView {
    /**
     * Title shown in tv_center; read once from the "poiName" argument.
     */
    private String poiName;
    /**
     * Shop id from the "poiId" argument. It is used both to load the details and to query the map,
     * and an empty value makes the navigation clicks return early.
     */
    private String poiId;
    @BindView(R.id.logo)
    CircleImageView logo;
    @BindView(R.id.text_cate)
    TextView text_cate;
    @BindView(R.id.text_dress)
    TextView text_dress;
    @BindView(R.id.txt_phone)
    TextView txt_phone;
    @BindView(R.id.txt_desc)
    TextView txt_desc;
    @BindView(R.id.bg_img)
    ImageView bg_img;
    @BindView(R.id.tv_center)
    TextView tv_center;

    /**
     * Container for the discount list; it is made visible only when the shop has at least one
     * discount.
     */
    @BindView(R.id.view_zk)
    View view_zk;
    @BindView(R.id.rv_zk)
    RecyclerView rv_zk;
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to attachPresenter, so the presenter field and the returned value are the same
        // ShopPresenter, which initView later casts back.
        return attachPresenter();
    }

    /**
     * Callers must put "poiName" and "poiId" strings in args; initData reads them through
     * getArguments(), which is null if this call is skipped.
     */
    public static ShopDetailFragment newInstance(Bundle args) {
        ShopDetailFragment fragment = new ShopDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        poiName=getArguments().getString("poiName");
        poiId=getArguments().getString("poiId");
        showTitle(poiName);
    }

    private void showTitle(String title) {
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(title);
    }

    @Override
    protected void initView() {
        // Reports this screen under the tag SHOP-DETAIL before the detail request is sent.
        MapDataCache.reportDevice("SHOP-DETAIL");
        ((ShopPresenter) presenter).loadShopDetail(poiId);
    }

    protected ShopPresenter attachPresenter() {
        presenter = new ShopPresenter();
        return (ShopPresenter) presenter;
    }

    @Override
    public void showShopDetail(ShopDetail poi) {
        // A null result leaves every view as it was laid out.
        if (poi != null) {
            Glide.with(getContext())
                    .load(poi.getLogoUrl())
                    .into(logo);
            text_cate.setText(poi.getCategoryName());
            text_dress.setText(poi.getRoomNum());
            // With no phone number only a hint is set, so txt_phone's text stays empty and a click
            // on linear_phone then does nothing.
            if (!TextUtils.isEmpty(poi.getTelephone())) {
                txt_phone.setText(poi.getTelephone());
            } else {
                txt_phone.setHint("暂无");
            }
            txt_desc.setText(poi.getDescription());


            //处理优惠
            if (poi.getDiscs() != null && poi.getDiscs().size() > 0) {
                view_zk.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are set on each call, so a repeated result
                // replaces the shown discounts instead of adding to them.
                rv_zk.setLayoutManager(new FlowLayoutManager(activity, false));
                ShopDetailAdapter adapter = new ShopDetailAdapter(activity, R.layout.adapter_shop_detail);
                rv_zk.setAdapter(adapter);
                adapter.setData(poi.getDiscs());
            }
        }
    }

    @Override
    public void showCategories(List<CateCell> cateList) {
    }

    @Override
    public void showPois(List<Poi> pois, boolean noMore) {

    }

    @Override
    public void appendPois(List<Poi> pois, boolean hasMore) {

    }

    @Override
    public void showMessage(String message) {
        ToastHelper.getInstance().showToast(activity, message);
    }

    @Override
    public void onRequestFailed(int request) {
    }

    /**
     * Queries the indoor map for a POI by id: the literal word "parameter" in SQL_BY_ID is
     * replaced by the escaped id, and matches go to callback. Callers must first make sure
     * activity is a BaseMapActivity with a ready map, as onClick does.
     */
    private void searchNearby(String parameter, MapCallback.DataCallback<BRTPoiEntity> callback) {
        String sql = PoiSqlTemplates.SQL_BY_ID.replace("parameter", escapeSqlLiteral(parameter));

        ((BaseMapActivity) activity).getIndoorMap().searchPoi(sql, callback);
    }

    /**
     * Doubles single quotes so the id stays inside a quoted SQL literal, e.g. ab'c becomes ab''c;
     * null becomes an empty string.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    @Override
    @OnClick({R.id.image_back, R.id.linear_phone, R.id.btn_navi, R.id.bg_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
            case R.id.bg_img:
            case R.id.btn_navi:
                // Without an id there is nothing to look up.
                if (TextUtils.isEmpty(poiId)) {
                    return;
                }
                // Querying needs a loaded map; otherwise the user gets a toast asking them to
                // wait.
                if (activity != null && activity instanceof BaseMapActivity
                        && ((BaseMapActivity) activity).getIndoorMap() != null
                        && ((BaseMapActivity) activity).getIndoorMap().isReady()) {
                    searchNearby(poiId, new MapCallback.DataCallback<BRTPoiEntity>() {
                        @Override
                        public void onResult(List<BRTPoiEntity> data) {
                            // Only the first match is used; a null or empty result does nothing.
                            if (data != null && data.size() > 0) {
                                Tip tip = MallUtils.tipFromBrtPoiEntity(data.get(0));
                                tip.setAction_type(6);
                                activity.openPage(tip);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                }
                break;
            case R.id.linear_phone:
                // The number is read back from the view, so this works only after showShopDetail
                // has set a non-empty phone.
                if (!TextUtils.isEmpty(txt_phone.getText().toString())) {
                    PermissionUtils.requestPhonePermission(activity, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Trimmed so that stray spaces do not end up in the tel: URI.
                            dialPhone(txt_phone.getText().toString().trim());
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }

                    });
                }
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    private void dialPhone(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);

        intent.setData(data);
        startActivity(intent);
    }
}

/*
 * A screen that lists entries sorted by the pinyin initial of their building name, with an A–Z
 * side bar for jumping, a header showing the current market's name and logo, and a flow of
 * frequently used entries. ShopDetailPresenter is created through createPresenter; initView asks
 * it to load the details and show the empty list, and results come back through showShopList,
 * showOftenShops and showLoadError. A tap in either the list or the frequent entries goes through
 * handleShopClick: an entry in the building already shown on the indoor map clears the selection
 * and goes back, and any other entry asks for confirmation before saving it, handing it to
 * MainActivity and going back.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.adapter.ShopAdapter;
import com.ixteria.shoppingmall.navigation.adapter.ShopDetailAdapter2;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.presenter.ShopDetailPresenter;
import com.ixteria.shoppingmall.utils.DbUtils;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.FlowLayoutManager;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.sortlist.CharacterParser;
import com.ixteria.shoppingmall.view.sortlist.PinyinComparator;
import com.ixteria.shoppingmall.view.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import map.zhishi.IndoorMapAdapter;

public class ChooiseShopFragment extends BaseFragment implements NavigationContract.ShopView {

    @BindView(R.id.linear_search)
    LinearLayout linear_search;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.tv_chooise_type)
    TextView tv_chooise_type;
    @BindView(R.id.list)
    ListView sortListView;
    RecyclerView rvOftenShops;
    TextView tvOften;
    TextView tvShopName;
    ImageView imageLogo;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private ShopDetailAdapter2 shopAdapter;
    /**
     * Replaced by the list passed to showShopList; shopAdapter stays null until that method
     * receives a non-empty list, and both touch handlers check for that.
     */
    private List<ShopDetailEntity> shopList = new ArrayList<>();
    /**
     * Passed back into DialogManager each time and overwritten with what it returns.
     */
    private Dialog switchDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chooise_shop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setStatusBarResource(R.drawable.home_title);
        // The header is added to sortListView here; the list's click and scroll offsets assume
        // exactly that one header.
        initTitleBar();
        initHeaderView();

        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setTextView(tv_chooise_type);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangeListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //列表尚未加载时不处理
                if (shopAdapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = shopAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so taps on it, or before an adapter exists, are
                // ignored.
                if (shopAdapter == null || position < sortListView.getHeaderViewsCount()) {
                    return;
                }
                // Subtracts the single header to get the data index: a tap on row 1 reads item 0.
                ShopDetailEntity entity = (ShopDetailEntity) shopAdapter.getItem(position - 1);
                handleShopClick(entity);

            }
        });

    }

    private void handleShopClick(ShopDetailEntity entity) {
        // The host activity must be a BaseMapActivity and, further down, a MainActivity; any other
        // host throws ClassCastException.
        BaseMapActivity activity = (BaseMapActivity) this.activity;
        IndoorMapAdapter mapAdapter = activity.getIndoorMap();
        // With no map or an empty building id, the comparison is skipped and the confirmation
        // dialog is always shown.
        if (mapAdapter != null && !TextUtils.isEmpty(mapAdapter.getBuildingId())) {
            // Same building as the one currently on the map: no switch is needed, so the current
            // selection is cleared and the screen closes without asking.
            if (mapAdapter.getBuildingId().equals(entity.getBuildingId())) {
                ((MainActivity) this.activity).setShopDetail(null);
                this.activity.onBackPressed();
                return;
            }
        }
        showSwitchMarketDialog(entity);

    }

    private void showSwitchMarketDialog(ShopDetailEntity entity) {
        switchDialog = DialogManager.getInstance().showConfirmDialog(activity, switchDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is saved first, then handed to MainActivity, and the screen closes
                // only after both.
                DbUtils.saveShopDetail(entity);
                ((MainActivity) activity).setShopDetail(entity);
                activity.onBackPressed();
            }
        }, "是否切换到" + entity.getMarketName() + "?");
    }


    private void initTitleBar() {
        // INVISIBLE keeps the search bar's layout space, so the centred title does not shift.
        linear_search.setVisibility(View.INVISIBLE);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("商场切换");
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter so a subclass can supply its own ShopDetailPresenter;
        // initView casts presenter to that type.
        return buildPresenter();
    }

    @Override
    protected void initView() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        ((ShopDetailPresenter) presenter).loadShopDetails();
        ((ShopDetailPresenter) presenter).showEmptyList();


    }

    private void initHeaderView() {

        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_chooise_shop_head, null);
        rvOftenShops = view.findViewById(R.id.often_shops);
        tvOften = view.findViewById(R.id.tv_often);
        tvShopName = view.findViewById(R.id.tv_shop_name);
        imageLogo = view.findViewById(R.id.image_logo);
        sortListView.addHeaderView(view);
        // Reads the selection currently held by MainActivity; when it is null the header keeps its
        // layout defaults.
        ShopDetailEntity shopDetailEntity = ((MainActivity) activity).shopDetail;
        if (shopDetailEntity != null) {
            bindMarketHeader(shopDetailEntity);
        }
    }

    private void bindMarketHeader(ShopDetailEntity shopDetailEntity) {
        tvShopName.setText(shopDetailEntity.getMarketName());
        String marketLogo = shopDetailEntity.getMarketLogo();
        // Glide is only asked to load when there is a logo address, so an empty value leaves the
        // image view as it is.
        if (!TextUtils.isEmpty(marketLogo)) {
            Glide.with(activity).load(marketLogo).into(imageLogo);
        }

    }

    protected ShopDetailPresenter buildPresenter() {
        return new ShopDetailPresenter();
    }

    /**
     * Bound to the back image by the generated ChooiseShopFragment_ViewBinding.
     */
    @OnClick({R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void showShopList(List<ShopDetailEntity> list) {
        // A null or empty result leaves the previous list and adapter in place.
        if (list != null && list.size() > 0) {
            // Letters are assigned before sorting because pinyinComparator orders the entities it
            // is given, and the same list instance is sorted in place.
            shopList = assignSortLetters(list);
            Collections.sort(shopList, pinyinComparator);
            shopAdapter = new ShopDetailAdapter2(activity, shopList);
            sortListView.setAdapter(shopAdapter);
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets each entity's sort letter from the first pinyin character of its building name,
     * mutating the entities and returning the same list; for pinyin beginning "w" the letter is
     * "W", and for pinyin beginning with a digit it is "#".
     */
    private List<ShopDetailEntity> assignSortLetters(List<ShopDetailEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            //汉字转换成拼音
            String buildingName = list.get(i).getBuildingName();
            String pinyin = characterParser.toPinyin(buildingName);
            // substring(0, 1) needs toPinyin to return at least one character for every building
            // name.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                list.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                list.get(i).setSortLetters("#");
            }
        }
        return list;
    }

    @Override
    public void showLoadError() {
        // Only a toast is shown; the existing list and header stay as they were.
        ToastUtils.showToast(activity, "获取商场列表失败,请重试!");
    }

    @Override
    public void showOftenShops(List<ShopDetailEntity> shops) {
        // The frequent-entries label and grid are set up only when at least one entry arrives;
        // each call builds a new adapter.
        if (shops != null && shops.size() > 0) {
            tvOften.setVisibility(View.VISIBLE);
            rvOftenShops.setLayoutManager(new FlowLayoutManager(activity, false));
            ShopAdapter adapter = new ShopAdapter(activity, R.layout.adapter_chooise_shop);
            adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position, int i1, int i2) {
                    // Reads the tapped entry from the adapter's current data by position, then
                    // follows the same switch path as the main list.
                    ShopDetailEntity entity = (ShopDetailEntity) adapter.getData().get(position);
                    handleShopClick(entity);
                }
            });
            rvOftenShops.setAdapter(adapter);
            // The click listener is attached before the data is set, so every item shown is
            // already clickable.
            adapter.setData(shops);
        }
    }
}

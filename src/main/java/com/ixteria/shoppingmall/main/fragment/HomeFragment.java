/*
 * Shows the home screen for the current shop: a shop header, an image banner, a grid of shortcut
 * actions, and horizontal lists of HdItem and PtItem entries. loadShopInfo stores the shop, and
 * once the views exist showShopInfo fills the header and asks the HomePresenter for banners,
 * activities and good-value items. The presenter answers through the MainContract.HomeView
 * callbacks such as showBanners, showHdItems and showPtItems. Taps on actions and banners either
 * open pages through the host activity or start detail activities. The shop arguments,
 * lastRefreshTime and the cached banner list are shared state that the retry, visibility-refresh
 * and reload paths all read.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.found.activity.FoundPtDetailActivity;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.main.adapter.HomeActionAdapter;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.presenter.HomePresenter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.AutoCenterHorizontalScrollView;
import com.ixteria.shoppingmall.view.HomeActivityLayout;
import com.ixteria.shoppingmall.view.HomeGoodValueLayout;
import com.ixteria.shoppingmall.view.RoundRectImageView;
import com.ixteria.shoppingmall.view.XCRoundImageView;

import share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

public class HomeFragment extends BaseFragment implements MainContract.HomeView {


    @BindView(R.id.image_shop_logo)
    XCRoundImageView image_shop_logo;

    @BindView(R.id.view_shop_title)
    View view_shop_title;

    @BindView(R.id.view_shop_activity)
    View view_shop_activity;

    @BindView(R.id.view_good)
    View view_good;

    @BindView(R.id.view_good_value)
    HomeGoodValueLayout view_good_value;

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.default_banner)
    RoundRectImageView default_banner;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.view_activity)
    HomeActivityLayout view_activity;

    @BindView(R.id.list_action)
    RecyclerView list_action;

    @BindView(R.id.banner_bg)
    View banner_bg;

    @BindView(R.id.mActivityScroll)
    HorizontalScrollView mActivityScroll;

    @BindView(R.id.mGoodValueScroll)
    HorizontalScrollView mGoodValueScroll;

    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;

    @BindView(R.id.achs_test)
    AutoCenterHorizontalScrollView autoCenterHorizontalScrollView;


    /**
     * True once the scroll view has moved more than 5 px down, so the listener touches banner_bg
     * only when that threshold is crossed, not on every scroll event.
     */
    boolean isScrolled = false;


    /**
     * TargetApi marks the API 23 requirement of View.setOnScrollChangeListener. Wires the action
     * grid and the two item lists to their detail screens, then swaps the header background
     * according to scroll position.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarResource(R.drawable.home_title);
        setupActionList();
        view_activity.setListener(new HomeGoodValueLayout.ItemSelectListener<HdItem>() {
            @Override
            public void onItemSelected(HdItem item) {
                openHdDetail(item);
            }
        });
        view_good_value.setListener(new HomeGoodValueLayout.ItemSelectListener<PtItem>() {
            @Override
            public void onItemSelected(PtItem item) {
                openPtDetail(item);
            }
        });
        //顶部跟随滑动变化
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: scrolling through 0, 3, 8, 20 clears the background once, at 8, and
                // scrolling back to 4 restores it once.
                if (scrollY > 5) {
                    if (!isScrolled) {
                        isScrolled = true;
                        banner_bg.setBackground(null);
                    }
                } else {
                    if (isScrolled) {
                        isScrolled = false;
                        banner_bg.setBackgroundResource(R.mipmap.bg_home_banner);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply a different HomePresenter; the casts
        // to HomePresenter elsewhere rely on this returning one.
        return newPresenter();
    }
    protected HomePresenter newPresenter(){
        return new HomePresenter();
    }

    /**
     * 导航栏按钮
     */
    private void setupActionList() {
        // Four columns. The click listener gets the tapped position, positions 0 through 7 are
        // handled below, and any other position does nothing.
        list_action.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        list_action.setAdapter(new HomeActionAdapter(new HomeActionAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                IndoorStoreEntity.CategoryListBean bean = null;
                switch (position) {
                    case 0:
                        //回到首页点击
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).resetTabs();
                        }
                        break;
                    case 1:
                        // Position 1 needs the host's indoor map to exist and be ready; otherwise
                        // it only logs the three checks and shows a loading toast.
                        if (activity != null && ((BaseMapActivity) activity).getIndoorMap() != null && ((BaseMapActivity) activity).getIndoorMap().isReady()) {
                            CoreApp.getInstance().isInForeground = true;
                            activity.openPage(Integer.valueOf(72));
                            MapDataCache.reportDevice("PARK-MARK");
                        } else {
                            Log.d("Home", "activity == null" + (activity == null) + " TYMapManager() == null" + (activity == null || ((BaseMapActivity) activity).getIndoorMap() == null) + " " + (activity != null && ((BaseMapActivity) activity).getIndoorMap() != null && ((BaseMapActivity) activity).getIndoorMap().isReady()));
                            ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                        }
                        break;
                    case 2:
                        //判断登陆
                        if (activity instanceof MainActivity && ((MainActivity) activity).checkLogin()) {
                            // Cars are loaded only when both the login check and the phone check
                            // return true, and the result comes back in showCars.
                            if (((MainActivity) activity).checkPhoneBound()) {
                                ((HomePresenter) presenter).loadCars();
                                MapDataCache.reportDevice("FIND-CAR");
                            }
                        }
                        break;
                    case 3:
                        activity.openPage(Integer.valueOf(34));
                        break;
                    // Position 4 has no break: it names the bean and falls into case 5, which
                    // keeps that name, so 4 and 5 share the map check and differ only in category
                    // name.
                    case 4:
                        bean = new IndoorStoreEntity.CategoryListBean();
                        bean.setCategoryName("洗手间");
                    case 5:
                        if (activity != null && ((BaseMapActivity) activity).getIndoorMap() != null && ((BaseMapActivity) activity).getIndoorMap().isReady()) {
                            MapDataCache.reportDevice("CATEGORY-SEARCH");
                            // The bean is null here only when coming from position 5, which then
                            // gets its own default category name.
                            if (bean == null) {
                                bean = new IndoorStoreEntity.CategoryListBean();
                                bean.setCategoryName("服务台");
                            }
                            bean.setType(1);
                            if (activity instanceof BaseMapActivity) {
                                activity.openPage(bean);
                            }
                        } else {
                            ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                        }
                        break;
                    case 6:
                        activity.openPage(Integer.valueOf(32));
                        break;
                    case 7:
                        //回到首页点击
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).resetTabs();
                        }
                        break;
                }
            }
        }));
    }

    /**
     * Last arguments given to loadShopInfo, replayed by refreshRunnable; shopId is used for every
     * presenter load.
     */
    private String shopId;
    private String shopName;
    private String shopLogoUrl;

    /**
     * Bound to the main looper so that delayed retries run on the UI thread, where views may be
     * touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onDestroy so that loadShopInfo stops scheduling retries once the fragment is gone.
     */
    private boolean destroyed = false;

    /**
     * The arguments are stored first so refreshRunnable can replay them. Any pending retry is
     * removed before deciding, so at most one is queued. While the fragment is not added or the
     * views are unbound, this retries every 1000 ms until the fragment is destroyed.
     */
    public void loadShopInfo(String shopLogoUrl, String shopName, String shopId) {
        this.shopLogoUrl=shopLogoUrl;
        this.shopName=shopName;
        this.shopId=shopId;
        handler.removeCallbacks(refreshRunnable);
        // unbind sets image_shop_logo to null, so a null here means the views are not bound yet or
        // no longer bound.
        if (isAdded() && image_shop_logo != null) {
            showShopInfo(shopLogoUrl, shopName);
        } else if (!destroyed) {
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadShopInfo(shopLogoUrl, shopName, shopId);
        }
    };

    @Override
    public void onDestroy() {
        // The flag is set before the pending retry is removed, so a retry cannot queue itself
        // again after destruction.
        destroyed = true;
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    /**
     * Fills the header and starts a full reload of all three sections. It also stamps
     * lastRefreshTime so onVisibleRefresh does not repeat these loads within the next minute.
     */
    private void showShopInfo(String shopLogoUrl, String shopName) {
        view_shop_title.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shopLogoUrl)) {
            Glide.with(activity)
                    .load(shopLogoUrl)
                    .into(image_shop_logo);
        }
        // Names over 19 characters become their first 17 plus an ellipsis, e.g. a 25-character
        // name shows as 20 characters, while names of 18 or 19 characters stay unchanged.
        if (!TextUtils.isEmpty(shopName) && shopName.length()>19){
            shopName = shopName.substring(0,17)+"...";
        }
        tv_shop_name.setText(shopName);

        lastRefreshTime = System.currentTimeMillis();
        loadBanners();
        loadActivities();
        loadGoodValues();
    }

    private long lastRefreshTime = 0;

    @Override
    public void onVisibleRefresh() {
        if (isAdded()) {
            if (lastRefreshTime == 0 || (System.currentTimeMillis() - lastRefreshTime) > 60 * 1000
                    ) {
                // Calls the presenter directly rather than loadBanners, so the placeholder image
                // is not shown again.
                if (banners == null) {
                    ((HomePresenter) presenter).loadBanners(shopId);
                }
                if (view_activity.getData() == null) {
                    loadActivities();
                }
                if (view_good_value.getData() == null) {
                    loadGoodValues();
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shows the placeholder until showBanners hides it. Clearing the cached list also empties the
     * list held by the banner click listener, because showBanners stores that same object.
     */
    private void loadBanners() {
        if (banners != null) {
            banners.clear();
        }
        default_banner.setVisibility(View.VISIBLE);
        ((HomePresenter) presenter).loadBanners(shopId);
    }

    private void loadActivities() {
        ((HomePresenter) presenter).loadFoundHd(shopId, 15, 1);
    }


    /**
     * Sort value passed unchanged to every good-value load.
     */
    private String goodValueSortType = "1";

    private void loadGoodValues() {
        ((HomePresenter) presenter).loadFoundPt(shopId, goodValueSortType, 15, 1);
    }

    @Override
    public void showCarCount(int carCount) {

    }

    /**
     * Null until the first showBanners; onVisibleRefresh treats null as not yet loaded.
     */
    private List<BannerBean> banners = null;
    @Override
    public void showBanners(final List<BannerBean> banners) {
        this.banners = banners;
        default_banner.setVisibility(View.GONE);
        this.banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MapDataCache.reportDevice("BANNER");
                String link = banners.get(position).getLink();
                if (!TextUtils.isEmpty(link)) {

                    // A navigateTo: link loses its prefix and gets buildingId and buildingName
                    // from the host's shopDetail appended, e.g. navigateTo:/p/x becomes
                    // /p/x?buildingId=…&buildingName=…; nothing happens when there is no
                    // shopDetail.
                    if (link.startsWith("navigateTo:")) {
                        if (activity != null && activity.shopDetail != null) {
                            link = link.replace("navigateTo:", "");
                            String args = "?buildingId=" + activity.shopDetail.getBuildingId() + "&buildingName=" + activity.shopDetail.getBuildingName();
                            String newurl = link + args;
                            ShareHelper.navigateTo(activity, newurl);
                        }
                    }else if (link.startsWith("navigateToMiniProgram:")) {
                        ShareHelper.openMiniProgram(activity,"/pages/carinsurance/home/home?scene=comming","YOUR_WECHAT_APP_ID","YOUR_MINI_PROGRAM_ORIGINAL_ID");
                    }else if (link.startsWith("http")) {
                        CoreApp.getInstance().recordEventWithDetail("129", "", "");
                        Intent intent = new Intent(activity, FoundHdDetailActivity.class);
                        intent.putExtra("url", link);
                        intent.putExtra("title", banners.get(position).getAdvertName());
                        startActivity(intent);
                    }
                }
            }
        });
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            String logoUrl = banners.get(i).getLogoUrl();
            imagePaths.add(logoUrl);
        }
        this.banner.setImages(imagePaths).setImageLoader(new BannerImageLoader()).start();
    }

    /**
     * Supplies the banner's slides: each one is a RoundRectImageView that Glide fills from the
     * URL.
     */
    private class BannerImageLoader extends com.youth.banner.loader.ImageLoader{
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new RoundRectImageView(context);
        }
    }

    @Override
    public void showHdItems(List<HdItem> result, boolean hasMore) {
        // A null or empty result hides the whole activity section; otherwise the items are passed
        // to view_activity.
        if (result != null && result.size() > 0) {
            view_shop_activity.setVisibility(View.VISIBLE);
            view_activity.setItems(result);
        } else {
            view_shop_activity.setVisibility(View.GONE);
        }

    }

    @Override
    public void showPtItems(List<PtItem> result, boolean hasMore) {
        // Same rule as showHdItems, applied to the good-value section.
        if (result != null && result.size() > 0) {
            view_good.setVisibility(View.VISIBLE);
            view_good_value.setItems(result);
        } else {
            view_good.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCars(List<CarsBean> carsBeans) {
        if (carsBeans != null && carsBeans.size() != 1) {
            //查看车辆
            if (activity != null && ((BaseMapActivity) activity).getIndoorMap() != null && ((BaseMapActivity)activity).getIndoorMap().isReady()) {
                activity.openPage(Integer.valueOf(21));
            } else {
                ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
            }
        }
    }

    @Override
    public void attachPresenter() {
        ToastHelper.getInstance().showToast(activity, "获取车辆信息失败.");
    }

    @Override
    public void showCarInfo(CarInfoEntity car) {

        // Without car info, the find-car dialog is shown with a click handler that does nothing;
        // otherwise the car is turned into a map Tip and handed to openPage.
        if (car == null) {
            DialogManager.getInstance().showFindCarDialog(activity, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            Tip endTips = MallUtils.tipFromCarInfo(car);
            activity.openPage(endTips);
        }

    }

    @OnClick({R.id.view_shop_title,  R.id.linear_search,R.id.tv_activity_more,R.id.tv_good_value_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_shop_title:
            case R.id.linear_search:  //搜索商家 or 商户详情
                // A loading toast appears only when the provider and its current map both exist
                // and the map is not ready; if either is null, the page opens anyway.
                if (CoreApp.getInstance().getMapHelper().getZhishiProvider() != null
                        && CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap() != null
                        && !CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap().isReady()) {
                    ToastUtils.showToast(activity, "正在加载地图数据,请稍后...");
                } else {
                    if (v.getId() == R.id.view_shop_title) {
                        MapDataCache.reportDevice("MARKET-CHANGE");
                        activity.openPage(Integer.valueOf(71));
                    } else {
                        activity.openPage(Integer.valueOf(2));
                        MapDataCache.reportDevice("INDOOR-SEARCH");
                    }
                }
                break;
            case R.id.tv_activity_more:               //更多活动
                activity.openPage(Integer.valueOf(33));
                break;
            case R.id.tv_good_value_more:              //更多超值【拼团】
                activity.openPage(Integer.valueOf(36));
                break;
        }
    }

    /**
     * Starts the PtItem detail screen with its group-buy id, its name and a fixed type of "1".
     */
    private void openPtDetail(PtItem item) {
        Intent intent;
        intent = new Intent(getActivity(), FoundPtDetailActivity.class);
        intent.putExtra("groupBuyId", item.getGroupBuyId());
        intent.putExtra("type", "1");
        intent.putExtra("goodName",item.getGoodName());
        startActivity(intent);
    }

    /**
     * Starts FoundHdDetailActivity with the item's id, link and name; banner links use the same
     * activity with url and title extras instead.
     */
    private void openHdDetail(HdItem item) {
        Intent intent = new Intent(getActivity(), FoundHdDetailActivity.class);
        intent.putExtra("activityId", item.getActivityId());
        intent.putExtra("linkUrl", item.getLink());
        intent.putExtra("activityName", item.getActivityName());
        startActivity(intent);
    }

}

/*
 * Shows a web page, whose URL and title arrive as arguments, in a BridgeWebView under a simple
 * title bar. The page can call two handlers through the bridge. navigationPoi looks a POI up by id
 * in the host's indoor map and opens it. navigationLink sends a link string to in-app navigation,
 * a mini program, or a detail activity. initData applies the WebView settings and registers both
 * handlers before calling loadUrl.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.bean.ActivityParamsInfoEntity;
import com.ixteria.shoppingmall.main.presenter.CarParkPresenter;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import share.ShareHelper;

import java.util.List;

import map.MapCallback;
import map.entity.Tip;
import map.zhishi.geo.PoiSqlTemplates;

import org.json.JSONException;
import org.json.JSONObject;

public class HappyNewFragment extends BaseFragment {
    /**
     * Tag for the Log.e call that records the data the page sends to navigationPoi.
     */
    private static final String LOG_TAG = HappyNewFragment.class.getSimpleName();
    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @BindView(R.id.webView)
    BridgeWebView adWebView;
    /**
     * Default values only; initData replaces both from the arguments.
     */
    private String url = "https://lbsts.mall.example/smartmall/activity/index.html?id=23&fromApp=1";
    private String title = "浓情蜜语过大年|示例购物中心";
    @BindView(R.id.title_left_imageview)
    ImageView mImageBack;
    @BindView(R.id.title_middle_textview)
    TextView tv_center;

    /**
     * Copies the entity's URL and title into the arguments bundle, which initData reads back under
     * the same keys.
     */
    public static HappyNewFragment newInstance(ActivityParamsInfoEntity infoEntity) {
        HappyNewFragment fragment = new HappyNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",infoEntity.getUrl());
        bundle.putString("title",infoEntity.getTitle());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    private void setTitleText(String title){
        mImageBack.setImageResource(R.mipmap.outdoor_icon_back);
        tv_center.setText(title);
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The presenter is only created and returned; nothing in this fragment calls it.
     */
    protected CarParkPresenter attachPresenter() {
        CarParkPresenter presenter = new CarParkPresenter();
        return presenter;
    }

    @OnClick({R.id.title_left_imageview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_imageview:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Suppresses the lint check for setMixedContentMode, which needs API level 21.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        setTitleText(title);
        WebSettings webSettings = adWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setJavaScriptEnabled(true);//设置可执行JS
        webSettings.setAppCacheEnabled(false);//是否支持APP缓存
        // Together with the app cache switched off, every load goes to the network and not to
        // stored copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //让WebView支持DOM storage API
        webSettings.setDomStorageEnabled(true);
        //https页面不加载http资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        bindJsBridgeHandlers();
        adWebView.loadUrl(url);
    }

    private void bindJsBridgeHandlers() {
        // Expects JSON such as {"poiId":"123"}; it does nothing for empty data, missing route data
        // or a host that is not a BaseMapActivity.
        adWebView.registerHandler("navigationPoi", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e(LOG_TAG,"指定navigationPoi接收来自web的数据："+data);
                if (TextUtils.isEmpty(data)) return;
                if (CoreApp.getInstance().getMapHelper().getRouteData() == null) return;//定位数据为空不执行导航
                if (!(getActivity() instanceof BaseMapActivity)) return;
                // The toast below appears only when the indoor map is missing or not yet ready.
                if (activity != null && activity instanceof BaseMapActivity
                        && ((BaseMapActivity)activity).getIndoorMap() != null && ((BaseMapActivity)activity).getIndoorMap().isReady()) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Data without poiId is ignored, and malformed JSON only prints a stack
                        // trace.
                        if(object.has("poiId")){
                            String poiId = object.getString("poiId");
                            requestPoiDetail(poiId, new MapCallback.DataCallback<BRTPoiEntity>() {
                                @Override
                                public void onResult(List<BRTPoiEntity> poiEntities) {
                                    // Only the first match is used; it is converted to a Tip with
                                    // action type 6 and opened by the host activity.
                                    if (poiEntities != null && poiEntities.size() > 0) {
                                        Tip tip = MallUtils.tipFromBrtPoiEntity(poiEntities.get(0));
                                        tip.setAction_type(6);
                                        activity.openPage(tip);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(activity,"正在加载地图数据,请稍后...");
                }
            }
        });

        adWebView.registerHandler("navigationLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Strings that match none of the three prefixes are ignored.
                if (TextUtils.isEmpty(data)) return;
                String prefix = "navigateTo:";
                String miniProgram = "navigateToMiniProgram:";
                if (data.startsWith(prefix)) {
                    if (activity == null || activity.shopDetail == null) return;
                    // Worked example: "navigateTo:/pages/a" becomes
                    // "/pages/a?buildingId=B&buildingName=N" using the host's shopDetail, and the
                    // handler returns early when the host or its shopDetail is null.
                    data = data.replace(prefix, "") +"?buildingId="+activity.shopDetail.getBuildingId()+"&buildingName="+activity.shopDetail.getBuildingName();
                    ShareHelper.navigateTo(activity, data);
                } else if (data.startsWith(miniProgram)) {
                    // The path and ids are fixed; the text after the prefix is not used.
                    ShareHelper.openMiniProgram(activity,"/pages/carinsurance/home/home?scene=comming","YOUR_WECHAT_APP_ID","YOUR_MINI_PROGRAM_ID");
                }else if (data.startsWith("http")) {
                    // Records the event before opening the link in FoundHdDetailActivity with a
                    // fixed title.
                    CoreApp.getInstance().recordEventWithDetail("129", "", "");
                    Intent intent = new Intent(activity,FoundHdDetailActivity.class);
                    intent.putExtra("url", data);
                    intent.putExtra("title", "详情");
                    startActivity(intent);
                }
            }
        });
    }


    private void requestPoiDetail(String poiId, MapCallback.DataCallback<BRTPoiEntity> callback) {
        // Puts poiId in place of the "parameter" token in SQL_BY_ID and runs the query on the
        // indoor map. The cast relies on the host check that navigationPoi makes before calling
        // this.
        String sql = PoiSqlTemplates.SQL_BY_ID.replace("parameter",poiId);
        ((BaseMapActivity)getActivity()).getIndoorMap().searchPoi(sql,callback);
    }
}

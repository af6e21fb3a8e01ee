/*
 * Shows the about screen: the installed app version, a fixed service phone number, an update
 * entry, a user-agreement link and a phone row. The update entry works only from an UpdateInfo the
 * caller passed under the "version" extra; if none was passed, tapping it only shows a
 * latest-version toast. The agreement opens in WebActivity with a URL built from the app's base
 * URL. The phone row asks for phone permission first and opens the dialer only once it is granted.
 * Clicks reach onClick through the listeners wired in the binding class.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.presenter.AccountPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.WebActivity;
import com.ixteria.shoppingmall.utils.PackageUtils;
import com.ixteria.shoppingmall.utils.PermissionUtils;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.updateApk.ApkUpdater;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.List;

/**
 * 关于快到了
 */

public class MysAboutActivity extends BaseActivity implements View.OnClickListener,MysContract.MysAboutView{


    //更新
    @BindView(R.id.ll_new)
    LinearLayout ll_new;
    //当前版本
    @BindView(R.id.tv_version)
    TextView tv_version;
    //客服电话
    @BindView(R.id.tv_telephone)
    TextView tv_telephone;
    @BindView(R.id.builder)
    TitleBuilder builder;


    /**
     * Read once in initData from the "version" extra; null makes the update row show a toast
     * instead of a dialog.
     */
    private UpdateInfo updateInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createMysAboutPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_about_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("快到了").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageInfo packageInfo = PackageUtils.getPackageInfo(activity);
        // A null package info shows " v1.0.0"; otherwise the versionName gets a " v" prefix, e.g.
        // "2.3" shows as " v2.3".
        tv_version.setText(packageInfo == null?" v1.0.0":" v"+packageInfo.versionName);
        updateInfo = (UpdateInfo) getIntent().getSerializableExtra("version");

        //设置客服电话
        tv_telephone.setText("000-00000000");
    }

    protected AccountPresenter createMysAboutPresenter() {
        // Returns null, so createPresenter gives null to BaseActivity for this screen.
        return null;
    }

    @Override
    protected void initView() {

    }

    /**
     * The ids listed here are the three views the binding class attaches debouncing listeners to,
     * all routed into this method.
     */
    @OnClick({R.id.ll_new,R.id.view_phone,R.id.view_xy})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_new:
                //更新
                if (updateInfo !=null){
                    ApkUpdater.getInstance().showUpdateDialog(activity,updateInfo);
                }else {
                    ToastUtils.showToast(this,"已是最新版本");
                }
                break;
            case R.id.view_xy:
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "用户协议");
                // The agreement path is appended directly to getBaseUrl, so the base URL must end
                // with the separator the path needs.
                intent.putExtra("url", CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/agreement");
                startActivity(intent);
                break;
            case R.id.view_phone:
                //客服电话
                PermissionUtils.requestPhonePermission(activity, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callPhone("000-00000000");
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
                break;
        }
    }

    /**
     * 打电话
     * @param phoneNumber
     */
    private void callPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * These contract callbacks are empty, so any message or update info sent to this view has no
     * effect.
     */
    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showSuccess(String msg) {

    }

    @Override
    public void showUpdate(UpdateInfo updateInfo) {

    }
}

/*
 * Splash screen that shows a guide image and, after 2000 ms, opens the next screen. initData
 * suppresses the hidden-API warning, clears the tracked activity stack except its root, records an
 * event and resets the agreement flag after an upgrade, then posts launchRunnable. The runnable
 * chooses GuideNavigationActivity until "isAgreementSure" is true and GuideActivity after that,
 * forwarding login fields from the launch URI.
 */
package com.ixteria.shoppingmall.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.utils.PackageUtils;
import com.ixteria.shoppingmall.utils.SpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WelcomeActivity extends BaseActivity {

    //声明Handler
    Handler handler = new Handler();
    //声明线程
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent;
            Uri uri = getIntent().getData();
            // The flag defaults to false when never stored and is reset on each upgrade, so a
            // fresh install or an upgrade routes to GuideNavigationActivity.
            boolean isAgreementSure = (boolean) SpUtils.get(WelcomeActivity.this, "isAgreementSure", false);
            if (!isAgreementSure) {
                intent = new Intent(WelcomeActivity.this, GuideNavigationActivity.class);
            } else {
                intent = new Intent(WelcomeActivity.this, GuideActivity.class);
            }

            // Missing query parameters come back null and are forwarded as null extras; without a
            // URI no extras are added.
            if (uri != null) {
                String userName = uri.getQueryParameter("userName");
                String password = uri.getQueryParameter("password");
                intent.putExtra("userName", userName);
                intent.putExtra("password", password);
            }

            startActivity(intent);

            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.guid_content_layout;
    }

    @Override
    protected void initData(android.os.Bundle bundle) {
        // 避免被反射机制获取系统隐藏API出现弹框
        disableHiddenApiWarning();

        ActivityTracker.getInstance().clearStackExceptRoot();

        CoreApp.getInstance().recordEventWithDetail("154", "", "");

        PackageInfo mPackageInfo = PackageUtils.getPackageInfo(activity);
        if (mPackageInfo != null) {
            // The default -1 makes any installed versionCode newer on first run. For example,
            // stored -1 and versionCode 5 reset the agreement and store 5; the next launch
            // compares 5 > 5, which is false, so the flag is left alone.
            int mVersionCode = (int) SpUtils.get(activity, "version", -1);
            if (mPackageInfo.versionCode > mVersionCode) {
                // 当用户版本升级，重置协议未同意状态
                SpUtils.put(activity, "isAgreementSure", false);
                SpUtils.put(activity, "version", mPackageInfo.versionCode);
            }
        }

        //通过post方式设置自动关闭界面操作
        onDeleteKey();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    //销毁启动页
    private void onDeleteKey(){
        findViewById(R.id.start_anim).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.start_anim)).setImageResource(R.mipmap.guide_1);
        // The Handler was created on the main thread with the activity, so the runnable runs there
        // after the delay.
        handler.postDelayed(launchRunnable,2000);
    }

    /**
     * Removing the pending runnable means a screen destroyed within the two seconds starts no next
     * activity.
     */
    @Override
    protected void onDestroy() {
        //把线程在Handler中移除
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    /**
     * 关闭 Hidden Api 禁用弹框
     */
    private void disableHiddenApiWarning() {
        // Runs only on API level 28 and above. The first block just looks up a hidden constructor
        // and makes it accessible. The second sets the current ActivityThread's
        // mHiddenApiWarningShown to true, so the warning counts as already shown. Each block
        // catches and prints its own failure and then continues.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

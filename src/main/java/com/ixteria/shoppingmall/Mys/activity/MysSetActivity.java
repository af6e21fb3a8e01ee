/*
 * Settings screen that shows the size of Glide's photo cache, clears it, opens MysAboutActivity
 * and logs the user out. initView passes the installed version name to
 * AccountPresenter.checkUpdate. showUpdate stores the answer and shows a red dot when one arrives,
 * and that stored value is what the about screen receives. Logout is confirmed by dialog, calls
 * the presenter's logout and reports "EXIT". When the presenter then reports "1573", the CoreApp
 * session is cleared, the location timer is stopped, and half a second later the screen finishes
 * with result code 1988.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.presenter.AccountPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.PackageUtils;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.io.File;

public class MysSetActivity extends BaseActivity implements View.OnClickListener, MysContract.MysAboutView {


    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.rl_clear)
    RelativeLayout rl_clear;
    @BindView(R.id.rl_about)
    RelativeLayout rl_about;
    @BindView(R.id.cache_size)
    TextView cache_size;
    @BindView(R.id.red_dot)
    View red_dot;
    @BindView(R.id.builder)
    TitleBuilder builder;

    /**
     * Set in initView and read by the clear-cache dialog, so clearing relies on initView having
     * run.
     */
    private File cacheDir;//缓存
    private UpdateInfo versionInfo;
    private SharedPreferences prefs;

    @Override
    protected BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_set_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        logout.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        prefs = getSharedPreferences("info", MODE_PRIVATE);
        // Logout stays INVISIBLE, keeping its space, when CoreApp holds no user id, so it can't be
        // tapped until a user is logged in.
        if (TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            logout.setVisibility(View.INVISIBLE);
        } else {
            logout.setVisibility(View.VISIBLE);
        }
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("设置").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Records an event with id "151" each time the screen is set up.
        CoreApp.getInstance().recordEventWithDetail("151", "", "");
    }

    protected AccountPresenter createAccountPresenter() {
        presenter = new AccountPresenter();
        return (AccountPresenter) presenter;
    }

    @Override
    protected void initView() {
        PackageInfo pInfo = PackageUtils.getPackageInfo(activity);
        // Without package info, "1.0.0" is sent as the version to check against.
        if (null == pInfo) {
            ((AccountPresenter) presenter).checkUpdate("1.0.0");
        } else {
            AccountPresenter presenter = (AccountPresenter) this.presenter;
            presenter.checkUpdate(pInfo.versionName);
        }

        cacheDir = Glide.getPhotoCacheDir(this);// 得到缓存目录
        long size = getFolderSize(cacheDir);
        // Converts bytes to megabytes with two divisions: 3,670,016 bytes → 3584 KB → 3.5, shown
        // as "3.5M".
        float fSize = size / 1024f;
        float mSize = fSize / 1024f;
        // String.format uses the default locale, so the decimal separator may be a comma.
        String sizeStr = String.format("%.1f", mSize);

        cache_size.setText(sizeStr + "M");
    }

    /**
     * 得到文件夹大小
     *
     * @param file 文件（夹）对象
     * @return 大小 单位：字节（Byte）
     */
    private long getFolderSize(File file) {

        long size = 0;

        // A plain file returns its own length; directories fall through and sum their children
        // recursively.
        if (file.isFile()) {
            return file.length();
        }

        File[] childFiles = file.listFiles();
        // listFiles returns null for a missing or unreadable path, which then counts as 0 bytes.
        if (childFiles != null) {
            for (File childFile : childFiles) {

                size += getFolderSize(childFile);
            }
        }
        return size;

    }

    /**
     * 清除 某个文件夹下的所有文件
     */
    private void clearCache(File path) {
        // A missing directory leaves the size label unchanged.
        if (!path.exists()) {
            return;
        } else {
            if (path.isDirectory()) {
                // Deletes only direct entries, and delete results are not checked. The label is
                // then set to 0.0M without re-measuring.
                for (String s : path.list()) {
                    File file = new File(path, s);
                    file.delete();
                }
            }
            cache_size.setText("0.0M");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear:
                // Clearing runs only after the dialog is confirmed; cancelling does nothing.
                DialogManager.getInstance().showCustomDialog(activity, "确定清除缓存？", "确定", "取消", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearCache(cacheDir);
                    }
                });
                break;
            case R.id.rl_about:
                Intent intent = new Intent(this, MysAboutActivity.class);
                // versionInfo is null until showUpdate delivers a value, and it is passed on
                // as it is.
                intent.putExtra("version", versionInfo);
                startActivity(intent);
                break;
            case R.id.logout:
                DialogManager.getInstance().showCustomDialog(activity, "确定退出登录？", "确定", "取消", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((AccountPresenter) presenter).logout();
                        // The device report is sent right after the logout request, without
                        // waiting for its result.
                        MapDataCache.reportDevice("EXIT");
                    }
                });
                break;
        }
    }

    @Override
    public void showUpdate(UpdateInfo versionInfo) {
        this.versionInfo = versionInfo;
        // The dot is shown here and hidden nowhere. A null answer still overwrites any earlier
        // info.
        if (versionInfo != null) {
            red_dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSuccess(String result) {
        if (result.equals("1573")) {
            CoreApp.getInstance().logout();
            CoreApp.getInstance().stopLocationTimer();
            // setResult and finish run 500 ms later on the main thread, after the session has been
            // cleared.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(1988);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void showToast(String error) {
        ToastUtils.showToast(activity, error);
    }
}

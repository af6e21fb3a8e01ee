/*
 * Binds a phone number to the current user with an SMS code. Tapping the countdown text asks
 * BindPhonePresenter to send a code. showSuccess then disables that text and runs a 60-second
 * countdown that enables it again. The finish button first checks the code field for
 * environment-switch codes; otherwise it checks both fields and calls bindPhone with the user id
 * from CoreApp. onBindSuccess can open MysSetPsdActivity with the bound number before closing.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.presenter.BindPhonePresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机
 */
public class MysBindPhoneActivity extends BaseActivity implements View.OnClickListener, MysContract.BindPhoneView {

    @BindView(R.id.login_btn)
    Button login_btn;

    @BindView(R.id.tv_time_down)
    TextView tv_time_down;
    @BindView(R.id.img_x)
    ImageView img_x;
    @BindView(R.id.edit_phone)
    ClearableEditTextWithIcon edit_phone;

    @BindView(R.id.edit_pwd)
    EditText edit_code_psd;
    /**
     * Set from the phone field on each finish press, before any check, so onBindSuccess can pass
     * the number on to MysSetPsdActivity.
     */
    String phone;

    @BindView(R.id.tv_about)
    TextView tv_about;

    // 验证
    private CountDownTimer countDownTimer = new CountDownTimer(60050, 1000) {
        // Shows whole seconds left. The first tick arrives with about 60050 ms remaining, which
        // shows as 60S. Updates are skipped once the activity is finishing.
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                tv_time_down.setText("　" + millisUntilFinished / 1000 + "S　");
            }
        }

        public void onFinish() {
            // Re-enables the send link that showSuccess disabled.
            tv_time_down.setEnabled(true);
            tv_time_down.setText("获取验证码");
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.bind_phone_layout;
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_time_down.setOnClickListener(this);
        img_x.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        edit_phone.setDeleteImage(R.mipmap.icon_phone_del);
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        MallUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void showSuccess(String phone) {
        // Called after a code was sent. The send link stays disabled until the countdown's
        // onFinish, and the phone parameter is not stored.
        tv_time_down.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void showLogin(LoginBean bean) {

    }

    @Override
    public void showToast(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onBindSuccess() {
        ToastUtils.showToast(activity, "绑定成功!");
        // The isSetPwd extra defaults to false, so without it the screen just closes after the
        // toast.
        if (getIntent() != null && getIntent().getBooleanExtra("isSetPwd", false)) {
            Intent intent = new Intent(activity, MysSetPsdActivity.class);
            intent.putExtra("mobile", phone);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Stores the presenter in the base-class field as well as returning it, which the casts in
     * onClick rely on.
     */
    protected BindPhonePresenter newPresenter() {
        presenter = new BindPhonePresenter();
        return (BindPhonePresenter) presenter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_x: // 关闭页面
                MallUtils.hideKeyboard(edit_code_psd);
                MallUtils.hideKeyboard(edit_phone);
                finish();
                break;
            case R.id.tv_time_down: // 获取验证码
                // The emptiness check uses the untrimmed text, but the trimmed number is what gets
                // sent.
                if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入手机号!");
                    return;
                }
                ((BindPhonePresenter) presenter).sendVerifyCode(edit_phone.getText().toString().trim(), 4);
                break;
            case R.id.login_btn: // 完成
                // phone is stored before the checks, so it holds the last pressed value even when
                // a check fails.
                phone = edit_phone.getText().toString().trim();
                String code = edit_code_psd.getText().toString().trim();

                // Environment codes are checked before the empty-field checks. On a match the user
                // is logged out, and no bind request is sent.
                if (switchEnvironment(code)) {
                    CoreApp.getInstance().logout();
                    break;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "请输入手机号!");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(activity, "请输入验证码!");
                    return;
                }
                ((BindPhonePresenter) presenter).bindPhone(phone, code, CoreApp.getInstance().getUserId());
                // The device report is sent right after the bind request is issued, without
                // waiting for its result.
                MapDataCache.reportDevice("BIND-PHONE");
                break;
        }
    }

    // special codes typed into the code field switch the server environment
    private boolean switchEnvironment(String code) {
        // Returns true only for an exact match with one of the three literal codes. An empty code
        // or any other text returns false and leaves the environment unchanged.
        boolean isEnv = false;
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("zcdl@ts!")) {
                CoreApp.getInstance().switchToTestEnv((Context) activity);
                ToastHelper.getInstance().showToast(activity, "切换到测试环境");
                isEnv = true;
            } else if (code.equals("zcdl@dev!")) {
                CoreApp.getInstance().switchToDevEnv(activity);
                ToastHelper.getInstance().showToast(activity, "切换到开发环境");
                isEnv = true;
            } else if (code.equals("zcdl@lbs!")) {
                CoreApp.getInstance().switchToProdEnv(activity);
                ToastHelper.getInstance().showToast(activity, "切换到生产环境");
                isEnv = true;
            }
        }
        return isEnv;
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from reaching the views. Nulling
        // the field means a later check finds no timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}

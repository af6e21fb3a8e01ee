/*
 * Collects a verification code for the number passed in the "mobile" extra and forwards both to
 * MysSetPsdActivity. Tapping re_get_code calls BindPhonePresenter.sendVerifyCode with type 2. Any
 * showSuccess from the presenter disables that button and runs a 60-second countdown that
 * re-enables it. The text watcher enables next once three characters are typed. When
 * ValidateUtils.isVerifyCode accepts the code, next starts MysSetPsdActivity with "mobile" and
 * "authCode" and closes this screen.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.presenter.BindPhonePresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.ValidateUtils;

public class MysRegetCodeActivity extends BaseActivity implements View.OnClickListener, MysContract.BindPhoneView {

    @BindView(R.id.re_get_code)
    Button re_get_code;
    @BindView(R.id.next_btn)
    Button next_btn;
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.edit_text)
    EditText edit_text;

    /**
     * Null if the launching intent has no "mobile" extra; it is passed unchanged to the request
     * and to the next screen.
     */
    private String mobile;
    /**
     * Starting from 60050 ms, the first label reads "60秒" and then counts down once per second; it
     * is started only from showSuccess.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60050, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isFinishing()) {
                return;
            }
            re_get_code.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            re_get_code.setEnabled(true);
            re_get_code.setText("重新获取");
        }
    };
    private String code;

    @Override
    protected BasePresenter createPresenter() {
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_getcode_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("验证码").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        re_get_code.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three or more characters enable next. No branch disables it, so deleting text
                // afterwards leaves it enabled, and the check in onClick decides.
                if (s.length() > 2) {
                    next_btn.setEnabled(true);
                }
            }
        });
    }

    protected BindPhonePresenter onDeleteKey() {
        presenter = new BindPhonePresenter();
        return (BindPhonePresenter) presenter;
    }

    @Override
    protected void initView() {
        mobile = getIntent().getStringExtra("mobile");
    }

    /**
     * Ignores its argument: every success callback, whatever its text, restarts the countdown.
     */
    @Override
    public void showSuccess(String depositBean) {
        re_get_code.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void showLogin(LoginBean bean) {

    }

    /**
     * Errors reported by the presenter are not displayed on this screen.
     */
    @Override
    public void showToast(String errorMsg) {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_get_code:
                ((BindPhonePresenter) presenter).sendVerifyCode(mobile, 2);
                break;
            case R.id.next_btn:
                code = edit_text.getText().toString().trim();
                // Only the format is checked here; the code itself goes to the next screen as
                // "authCode".
                if (ValidateUtils.isVerifyCode(code)) {
                    Intent intent = new Intent(this, MysSetPsdActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("authCode", code);
                    startActivity(intent);
                    // finish removes this step, so going back from the next screen does not return
                    // here.
                    finish();
                } else {
                    ToastUtils.showToast(this, "验证码错误");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}

/*
 * Lets the user replace the account's mobile number in two steps. Tapping the countdown button
 * sends the typed number to AccountPresenter.sendSmsCode with type 3. Tapping the confirm button
 * sends the stored user id, the number and the typed code to resetPassword. The presenter answers
 * through showSuccess: result "966" disables the send button and starts a 60-second countdown, and
 * result "1573" saves the number under "mobile" in the "info" preferences, returns it to the
 * caller with RESULT_OK and closes the screen. Two text watchers keep confirm enabled only while
 * both fields look complete.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.presenter.AccountPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ValidateUtils;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

public class MysPhoneNumActivity extends BaseActivity implements View.OnClickListener, MysContract.MysAboutView {


    @BindView(R.id.btn_time_down)
    Button btn_time_down;
    @BindView(R.id.phone_num)
    EditText phone_num;
    @BindView(R.id.sure)
    Button sure;

    /**
     * Number used by both buttons. It is loaded from preferences in initData and replaced by the
     * typed number each time the send button is tapped, so confirm submits whichever of the two
     * was set last.
     */
    private String mobile;
    @BindView(R.id.old_num_text)
    TextView old_num_text;
    @BindView(R.id.yz_code)
    EditText yz_code;
    /**
     * Set by the text watchers; confirm is enabled only while both flags are true.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;
    private String code;


    /**
     * At 60050 ms with 1000 ms steps, the first tick comes with just under 60050 ms left and shows
     * 60050/1000 = "60秒", then 59, and so on. onFinish re-enables the button with a "get again"
     * label. The timer is started only from showSuccess.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60050, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isFinishing()) {
                return;
            }
            btn_time_down.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            btn_time_down.setEnabled(true);
            btn_time_down.setText("重新获取");
        }
    };

    @BindView(R.id.builder)
    TitleBuilder builder;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to onDeleteKey, which also stores the presenter in the inherited field that
        // onClick casts back to AccountPresenter.
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_phone_num_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        btn_time_down.setOnClickListener(this);
        sure.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("更换手机号").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The current number comes from the "info" preferences. An absent key gives an empty
        // string, which is shown after the label.
        final SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
        mobile = prefs.getString("mobile", "");
        old_num_text.setText("当前手机号：" + mobile);
        phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 10 characters, that is 11 or more, counts as a complete number; only
                // the length is checked here.
                if (s.length() > 10) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }

                if (phoneValid && codeValid) {
                    sure.setEnabled(true);
                } else {
                    sure.setEnabled(false);
                }
            }
        });
        yz_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters counts as a complete code. Each watcher re-evaluates
                // both flags, so shortening either field disables confirm again.
                if (s.length() > 3) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                if (phoneValid && codeValid) {
                    sure.setEnabled(true);
                } else {
                    sure.setEnabled(false);
                }
            }
        });
    }

    protected AccountPresenter onDeleteKey() {
        presenter = new AccountPresenter();
        return (AccountPresenter) presenter;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                code = yz_code.getText().toString().trim();
                // Validates the mobile field, not the text box. If the send button was never
                // tapped, this is the previously stored number.
                if (ValidateUtils.isPhoneNumber(mobile)) {
                    if (!TextUtils.isEmpty(code)) {
                        SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
                        String userId = prefs.getString("userId", "");
                        ((AccountPresenter) presenter).resetPassword(userId, mobile, code);
                    } else {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_time_down:
                // Overwrites mobile with the typed number before the request. The countdown starts
                // only when the presenter reports "966".
                mobile = phone_num.getText().toString().trim();
                ((AccountPresenter) presenter).sendSmsCode(mobile, 3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from touching the button after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showUpdate(UpdateInfo info) {

    }

    @Override
    public void showSuccess(String result) {
        if (result.equals("1573")) {
            ToastHelper.getInstance().showToast(activity, "手机号修改成功.");
            SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
            // commit writes synchronously before the result is set, so the caller and later reads
            // of "info" see the new number.
            prefs.edit().putString("mobile", mobile).commit();
            Intent intent = new Intent();
            intent.putExtra("mobile", mobile);
            setResult(RESULT_OK, intent);
            finish();
        } else if (result.equals("966")) {
            btn_time_down.setEnabled(false);
            countDownTimer.start();
        }
    }

    @Override
    public void showToast(String error) {
        ToastHelper.getInstance().showToast(activity, error);
    }
}

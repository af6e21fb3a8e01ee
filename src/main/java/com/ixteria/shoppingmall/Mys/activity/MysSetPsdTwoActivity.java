/*
 * Sets a new password for a known mobile number through AccountPresenter. initData reads the
 * mobile extra and enables the confirm button from the field length. The click handler rechecks
 * the trimmed text and sends mobile and passwd. The sent password is kept in a field, so the value
 * handed back is the one sent, even if the text box changes afterwards.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.presenter.AccountPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Password screen for the mobile in the intent extra. It saves through AccountPresenter and
 * returns RESULT_OK with the password under "pwd".
 */
public class MysSetPsdTwoActivity extends BaseActivity implements View.OnClickListener, MysContract.MysAboutView {
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.edit_psd)
    EditText edit_psd;
    @BindView(R.id.sure)
    Button sure;

    private String mobile;
    /**
     * Written on every confirm click before the length check, so after a rejected click it holds
     * the rejected text.
     */
    private String password;

    @Override
    protected BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_set_psd_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once here and sent unchanged with each save.
        mobile = getIntent().getStringExtra("mobile");
        sure.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("密码")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        edit_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, five characters keep the button disabled and the sixth enables it.
                // Spaces count too.
                if(s.length()>=6){
                    sure.setEnabled(true);
                }else{
                    sure.setEnabled(false);
                }
            }
        });

    }

    /**
     * Assigns the shared presenter field and returns it, so later casts of presenter to
     * AccountPresenter hold.
     */
    protected AccountPresenter createAccountPresenter() {
        return (AccountPresenter) (presenter = new AccountPresenter());
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
            // The button state counts spaces, so the trimmed text is checked for length again
            // before it is sent.
            password = edit_psd.getText().toString().trim();
                // For example, "abcdefghijklmnopq" has 17 characters, so it shows the length toast
                // and stops here.
                if (password.length() < 6 || password.length() > 16) {
                    ToastHelper.getInstance().showToast(activity, "密码长度为6-16位");
                    // break leaves the switch, so no request is built for a rejected password.
                    break;
                }
                Map<String, String> params = new HashMap<>();
                params.put("mobile",mobile);
                params.put("passwd",password);
                ((AccountPresenter) presenter).saveSettings(params);
                break;

        }
    }

    /**
     * The caller sees RESULT_OK only on success. showToast leaves the screen open.
     */
    @Override
    public void showSuccess(String msg) {
        ToastHelper.getInstance().showToast(activity, msg);
        // Uses the password field, which holds the last text sent.
        setResult(RESULT_OK, new Intent().putExtra("pwd", password));
        finish();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showUpdate(UpdateInfo updateInfo) {

    }
}

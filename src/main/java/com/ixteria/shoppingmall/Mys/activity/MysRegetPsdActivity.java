/*
 * Asks for a mobile number under the title "找回密码" and makes no request itself. Once
 * ValidateUtils.isPhoneNumber accepts the number, the screen opens MysRegetCodeActivity with it in
 * the "mobile" extra and closes. createPresenter returns null through onDeleteKey, and the
 * BindPhoneView callbacks are empty.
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
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.presenter.BindPhonePresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.ValidateUtils;

public class MysRegetPsdActivity extends BaseActivity implements View.OnClickListener, MysContract.BindPhoneView {

    @BindView(R.id.next_btn)
    Button next_btn;
    @BindView(R.id.edit_num)
    EditText edit_num;
    @BindView(R.id.builder)
    TitleBuilder builder;

    @Override
    protected BasePresenter createPresenter() {
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_reget_psd_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle("找回密码").getTitleBar();
        next_btn.setOnClickListener(this);
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eleven or more characters enable next and fewer disable it again; the stricter
                // format check waits for the click.
                if (s.length() > 10) {
                    next_btn.setEnabled(true);
                } else {
                    next_btn.setEnabled(false);
                }
            }
        });
    }

    protected BindPhonePresenter onDeleteKey() {
        // Returning null leaves this screen without a presenter; none of its own methods use one.
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String mobile = edit_num.getText().toString().trim();
                // An invalid number keeps the user here with a toast. A valid one is handed on and
                // this screen finishes, so going back from the code screen does not return here.
                if (ValidateUtils.isPhoneNumber(mobile)) {
                    //获取验证码
                    Intent intent = new Intent(this, MysRegetCodeActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * This screen sends no requests, so these contract callbacks do nothing.
     */
    @Override
    public void showSuccess(String result) {

    }

    @Override
    public void showLogin(LoginBean bean) {

    }

    @Override
    public void showToast(String errorMsg) {

    }

    @Override
    public void onBindSuccess() {

    }
}

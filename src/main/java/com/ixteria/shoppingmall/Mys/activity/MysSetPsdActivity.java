/*
 * Sets a password for the mobile number passed in the intent and saves it through
 * BindPhonePresenter. A text watcher enables the next button once the field holds six characters.
 * An eye icon switches the field between hidden and visible input, and a click on the button sends
 * mobile, passwd and authCode. The presenter answers through showToast, which only shows the
 * message, or showSuccess, which shows it and closes the screen.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.presenter.BindPhonePresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class MysSetPsdActivity extends BaseActivity implements View.OnClickListener,MysContract.BindPhoneView{
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.im_tt)
    ImageView im_tt;
    @BindView(R.id.edit_p)
    EditText edit_p;
    @BindView(R.id.next_btn)
    Button next_btn;

    /**
     * Read once in initView. An empty value blocks every save in onClick.
     */
    private String mobile;
    private String password;

    @Override
    protected BasePresenter createPresenter() {
        return createBindPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_setpsd_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        builder.setTitle("设置密码").setLeftIcon(R.mipmap.outdoor_icon_leftflow).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im_tt.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        edit_p.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Above 5 means at least six raw characters, spaces included. The click handler
                // still rechecks the trimmed text.
                if(s.length()>5){
                    next_btn.setEnabled(true);
                }else{
                    next_btn.setEnabled(false);
                }
            }
        });
    }

    protected BindPhonePresenter createBindPhonePresenter() {
        return (BindPhonePresenter) (presenter = new BindPhonePresenter());
    }

    @Override
    protected void initView() {
        mobile = getIntent().getStringExtra("mobile");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_tt:
                // 129 equals TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the value the else
                // branch sets. A hidden field therefore switches to visible input, and any other
                // type switches back to hidden.
                if(edit_p.getInputType() == 129){
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_invisual);
                    im_tt.setImageDrawable(drawable);
                    edit_p.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Keeps the cursor after the last character once the input type changes.
                    edit_p.setSelection(edit_p.getText().length());
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_visual);
                    im_tt.setImageDrawable(drawable);
                    edit_p.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edit_p.setSelection(edit_p.getText().length());
                }
                break;
            case R.id.next_btn:
                password = edit_p.getText().toString().trim();
                // Accepts 6 to 16 trimmed characters. For example, "  abc   " enables the button
                // because it has eight characters, but it trims to 3, so nothing is sent and no
                // message appears.
                if(password.length()>5&&password.length()<17&&!TextUtils.isEmpty(mobile)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile",mobile);
                    params.put("passwd",password);
                    // authCode is read from the intent at click time rather than kept in a field.
                    params.put("authCode",getIntent().getStringExtra("authCode"));
                    ((BindPhonePresenter) presenter).saveSettings(params);
                }

                break;
        }
    }

    @Override
    public void showLogin(LoginBean bean) {

    }

    @Override
    public void showToast(String nickname) {
        ToastHelper.getInstance().showToast(activity, nickname);
    }

    /**
     * Closes without setResult, so the caller sees the default canceled result and no data.
     */
    @Override
    public void showSuccess(String status) {
        ToastHelper.getInstance().showToast(activity, status);
        finish();
    }

    @Override
    public void onBindSuccess() {

    }
}

/*
 * Runs the login screen, where the user signs in with a phone number plus an SMS code or a
 * password, or with WeChat, whose auth code arrives over EventBus. onClick passes clicks to the
 * BindPhonePresenter. The presenter calls showSuccess to start the resend countdown and showLogin
 * once a login succeeds. showLogin saves the session, uploads the device position, broadcasts the
 * result and opens phone binding or password setup before closing. loginMode is the shared state
 * that decides which login call the button makes and how the input field behaves. EventBus
 * registration in initData is paired with unregistration in onDestroy.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.presenter.BindPhonePresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.main.ui.WebActivity;
import com.ixteria.shoppingmall.utils.DeviceUtils;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.MapDataCache;
import com.ixteria.shoppingmall.utils.PackageUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.ShareHelper;

/**
 * 功能：登录
 */
public class MysLoginActivity extends BaseActivity implements View.OnClickListener, MysContract.BindPhoneView {
    @BindView(R.id.btn_wx_login)
    ImageView btn_wx_login;
    @BindView(R.id.edit_pwd)
    EditText edit_code_psd;
    @BindView(R.id.edit_phone)
    ClearableEditTextWithIcon edit_phone;
    @BindView(R.id.fast_login)
    TextView fast_login;
    @BindView(R.id.find_psd)
    TextView find_psd;
    @BindView(R.id.image_show_pwd)
    ImageView image_show_pwd;
    @BindView(R.id.img_x)
    ImageView img_x;
    @BindView(R.id.login_btn)
    Button login_btn;
    @BindView(R.id.tv_about)
    TextView tv_about;
    @BindView(R.id.tv_time_down)
    TextView tv_time_down;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.view)
    View view_code;

    /**
     * Holds the last WeChat auth code received in sendAuthSucces; the presenter is given the code
     * directly, so this copy is only stored.
     */
    private String wxAuthCode;
    /**
     * 1 means SMS code login and 2 means password login; fast_login clicks flip it, and login_btn
     * reads it to choose the presenter call.
     */
    private int loginMode = 1;
    /**
     * This fallback stays in the version label if the package lookup in initData fails.
     */
    private String appVersion = "1.0.0";
    private String inputCode;//验证码or密码
    @Override
    protected BasePresenter createPresenter() {
        // onDeleteKey creates the presenter and also stores it in the inherited presenter field,
        // so the later casts to BindPhonePresenter hold.
        return onDeleteKey();
    }


    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        MallUtils.setTransparentStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        //接收广播事件
        EventBus.getDefault().register(this);
        try {
            // The versionName from the package manager replaces the default; on
            // NameNotFoundException the default is kept.
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        updateVersionText();
        tv_time_down.setOnClickListener(this);
        fast_login.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        image_show_pwd.setOnClickListener(this);
        btn_wx_login.setOnClickListener(this);
        img_x.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        find_psd.setOnClickListener(this);
        //初始化输入手机号码文本框
        edit_phone.setDeleteImage(R.mipmap.icon_phone_del);
    }

    private void updateVersionText() {
        // Shows the version and the current CoreApp environment; switchEnvironment calls it again
        // so the label follows a switch.
        tv_version.setText("当前环境: " + appVersion + "/" + CoreApp.getInstance().getEnvironment());
    }

    protected BindPhonePresenter onDeleteKey() {
        return (BindPhonePresenter) (presenter = new BindPhonePresenter());
    }

    @Override
    protected void initView() {
    }


    @Override
    public void showSuccess(String sendResult) {
        // The resend button stays disabled until the countdown's onFinish re-enables it, so no
        // second code can be requested during the countdown.
        tv_time_down.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void showLogin(LoginBean bean) {
        ToastUtils.showToast(this, "登录成功");
        //保存登录信息
        saveLoginInfo(bean);

        // The location timer starts only when the employee flag is exactly "1".
        if (bean.getIsMarketEmployee().equals("1")) {
            CoreApp.getInstance().startLocationTimer();
        }
        //登陆成功之后发送当前位置信息
        uploadLocation(bean.getMobile());

        // Posts the LoginBean to EventBus so subscribers elsewhere receive the new login.
        EventBus.getDefault().post(bean);

        ((BindPhonePresenter) presenter).logout();
        // The POI cache is cleared, and the login event recorded, after the presenter's logout
        // call and before any follow-up screen opens.
        CoreApp.getInstance().clearPoiCache();
        CoreApp.getInstance().recordEventWithDetail("152", "", "");
        //如果手机为空
        if (TextUtils.isEmpty(bean.getMobile())) {


            // An account without a mobile must bind one first; on a first login ("1") the binding
            // screen is also told to set a password.
            Intent intent = new Intent(activity,MysBindPhoneActivity.class);
            intent.putExtra("userId",bean.getUserId());
            if(bean.getFirstLogin().equals("1")){//首次登陆的情况下
                intent.putExtra("isSetPwd",true);
            }
            startActivity(intent);
        } else {
            // When a mobile is present, only a first login opens password setup; otherwise the
            // screen just closes.
            if(bean.getFirstLogin().equals("1")){//首次登陆的情况下
                Intent intent = new Intent(this,MysSetPsdActivity.class);
                intent.putExtra("mobile",bean.getMobile());
                startActivity(intent);
            }

        }

        // Every success path ends here, after any follow-up screen has been started.
        finish();
    }
    private void saveLoginInfo(LoginBean bean) {
        // Clears the current group before the new user's data is written to the "info"
        // preferences.
        GroupSession.currentGroup = null;
        ((BindPhonePresenter) presenter).saveLoginInfo(CoreApp.getInstance().getSharedPreferences("info", MODE_PRIVATE),
                bean);
    }

    private void uploadLocation(String phone) {

        // Without a map helper nothing is uploaded.
        if (CoreApp.getInstance().getMapHelper() != null) {
            boolean hasLocation = true;
            Map<String, Object> params = new HashMap<>();
            // Indoor means an indoor position and a current building that has a floor list. The
            // position is then sent as floor plus x/y.
            if (CoreApp.getInstance().getCurrentLocation() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap().getFloorList() != null) {
                //室内
                BRTLocalPoint point = CoreApp.getInstance().getCurrentLocation();
                params.put("floorNumber", point.getFloor());
                params.put("buildingId", CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
                params.put("xlng", point.getX());
                params.put("ylat", point.getY());
            } else if (CoreApp.getInstance().getMapHelper().getGaodeProvider().getCurrentLatLng() != null) {
                //室外
                LatLng latLng = CoreApp.getInstance().getMapHelper().getGaodeProvider().getCurrentLatLng();
                if (latLng == null) {
                    return;
                }
                // Outdoor points carry floor 0 and an empty building id, with longitude in xlng
                // and latitude in ylat.
                params.put("floorNumber", 0);
                params.put("buildingId", "");
                params.put("xlng", latLng.longitude);
                params.put("ylat", latLng.latitude);
            } else {
                //没有位置
                hasLocation = false;
            }
            // The device uuid and phone are added only when one branch supplied a position, so the
            // presenter never gets a request without one.
            if (hasLocation) {
                params.put("uuid", PackageUtils.getUuid(activity));
                params.put("phone", phone);
                ((BindPhonePresenter) presenter).uploadLocation(params);
            }
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_x:
                MallUtils.hideKeyboard(edit_code_psd);
                MallUtils.hideKeyboard(edit_phone);
                finish();
                break;
            case R.id.tv_time_down:
                // The empty check reads the raw text, but the request sends the trimmed number
                // with code type 1.
                if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入手机号!");
                    return;
                }
                ((BindPhonePresenter) presenter).sendVerifyCode(edit_phone.getText().toString().trim(), 1);
                break;
            case R.id.btn_wx_login:
                loginWithWechat();
                // Runs even when loginWithWechat returns early because WeChat is missing, since
                // that return only leaves the helper.
                MapDataCache.reportDevice("LOGIN");
                break;
            case R.id.login_btn:
                String phone = edit_phone.getText().toString().trim();
                String deviceId = DeviceUtils.getDeviceId(this);
                inputCode = edit_code_psd.getText().toString().trim();
                // The environment check comes before any validation. A matching code switches the
                // backend, logs out and skips the login request.
                if (this.switchEnvironment(inputCode)) {
                    CoreApp.getInstance().logout();
                    return;
                }
                MallUtils.hideKeyboard(edit_phone);
                MallUtils.hideKeyboard(edit_code_psd);
                // In code mode any non-empty code is sent. In password mode the text needs at
                // least 6 characters, so a 5-character password stops at the length toast.
                if (loginMode == 1) {
                    //验证码登录
                    if (TextUtils.isEmpty(inputCode)) {
                        ToastUtils.showToast(this, "请输入验证码!");
                        return;
                    }
                    ((BindPhonePresenter) presenter).loginByCode(phone, deviceId, "Android", inputCode);
                    MapDataCache.reportDevice("LOGIN");
                } else {
                    //密码登录
                    if (TextUtils.isEmpty(inputCode)) {
                        ToastUtils.showToast(this, "请输入密码!");
                        return;
                    }
                    if (inputCode.length() < 6) {
                        ToastUtils.showToast(this, "密码必须大于6位!");
                        return;
                    }
                    ((BindPhonePresenter) presenter).loginByPassword(phone, deviceId, "Android", inputCode);
                    MapDataCache.reportDevice("LOGIN");
                }
                break;
            case R.id.tv_about:
                //用户协议
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "用户协议");
                // The agreement page URL is built from the current environment's base URL.
                intent.putExtra("url", CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/agreement");
                startActivity(intent);
                break;
            case R.id.image_show_pwd:
                // 129 is 0x81, the text class with the password variation, meaning the field is
                // masked. A click switches it to 0x90, the visible-password variation, or back to
                // masked, and the cursor is returned to the end of the text.
                if (edit_code_psd.getInputType() == 129) {
                    image_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_invisual));
                    edit_code_psd.setInputType(0x90);
                    edit_code_psd.setSelection(edit_code_psd.getText().length());
                } else {
                    image_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_visual));
                    edit_code_psd.setInputType(0x81);
                    edit_code_psd.setSelection(edit_code_psd.getText().length());
                }
                break;
            case R.id.fast_login:
                // The current label decides the direction. While it reads the password-login text,
                // the screen switches to password mode and the label then offers the quick login.
                if (fast_login.getText().equals(getString(R.string.mima_login))) {
                    loginMode = 2;
                    fast_login.setText(R.string.fast_login);
                    tv_time_down.setVisibility(View.GONE);
                    view_code.setVisibility(View.GONE);
                    edit_code_psd.setHint(R.string.pls_input_psd);
                    image_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_visual));
                    // Password mode starts masked and clears the field, so a code typed earlier is
                    // not sent as a password.
                    edit_code_psd.setInputType(0x81);
                    edit_code_psd.getText().clear();
                    image_show_pwd.setVisibility(View.VISIBLE);
                    find_psd.setVisibility(View.VISIBLE);
                } else {
                    loginMode = 1;
                    fast_login.setText(R.string.mima_login);
                    tv_time_down.setVisibility(View.VISIBLE);
                    view_code.setVisibility(View.VISIBLE);
                    edit_code_psd.setHint(R.string.pls_input_code);
                    // 0x02 is the number class, so code mode gets a numeric keyboard; the eye and
                    // find-password controls are hidden again.
                    edit_code_psd.setInputType(0x02);
                    edit_code_psd.getText().clear();
                    image_show_pwd.setVisibility(View.GONE);
                    find_psd.setVisibility(View.GONE);
                }
                break;
            case R.id.find_psd:
                startActivity(new Intent(this,MysRegetPsdActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the typed text equals one of three fixed strings. Each one switches
     * CoreApp to the test, development or production environment, shows a toast and refreshes the
     * version label. Empty or other input returns false and changes nothing.
     */
    private boolean switchEnvironment(String code) {
        boolean isEnv = false;
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("zcdl@ts!")) {
                CoreApp.getInstance().switchToTestEnv((Context) activity);
                ToastHelper.getInstance().showToast(activity, "切换到测试环境");
                updateVersionText();
                isEnv = true;
            } else if (code.equals("zcdl@dev!")) {
                CoreApp.getInstance().switchToDevEnv(activity);
                ToastHelper.getInstance().showToast(activity, "切换到开发环境");
                updateVersionText();
                isEnv = true;
            } else if (code.equals("zcdl@lbs!")) {
                CoreApp.getInstance().switchToProdEnv(activity);
                ToastHelper.getInstance().showToast(activity, "切换到生产环境");
                updateVersionText();
                isEnv = true;
            }
        }
        return isEnv;
    }




    //定义一个倒计时类
    private CountDownTimer countDownTimer = new CountDownTimer(60050, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Label updates are skipped once the activity is finishing.
            if (!isFinishing()) {
                tv_time_down.setText("　" + millisUntilFinished / 1000 + "S　");
            }
        }
        @Override
        public void onFinish() {
            // Re-enables the button that showSuccess disabled.
            tv_time_down.setEnabled(true);
            tv_time_down.setText("获取验证码");
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from reaching views after destruction; the field is then left
        // null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        //解注册
        EventBus.getDefault().unregister(this);
    }
    /**
     * 微信登陆
     */
    private void loginWithWechat() {
        // WeChat login proceeds only if its package is installed. It sets CoreApp's
        // isLocationReady flag, starts authorization through ShareHelper and reports "AUTHORITY".
        if (!PackageUtils.isAppInstalled(activity, "com.tencent.mm")) {
            ToastHelper.getInstance().showToast(activity, "您还没有安装微信客户端，请先安装微信客户端");
            return;
        }
        CoreApp.getInstance().isLocationReady = true;
        ShareHelper.with(activity).share();
        MapDataCache.reportDevice("AUTHORITY");
    }

    /**
     * 微信登陆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendAuthSucces(String wxAuthCode) {
        // EventBus delivers every String posted while this activity is registered to this
        // main-thread subscriber, and each one goes to the presenter as a WeChat auth code.
        this.wxAuthCode = wxAuthCode;
        ((BindPhonePresenter) presenter).wechatLogin(wxAuthCode);
    }

}

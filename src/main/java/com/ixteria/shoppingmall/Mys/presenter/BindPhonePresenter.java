/*
 * Runs sign-in and phone binding for a login view: SMS code requests, login by SMS code, password
 * or WeChat code, binding a phone to a user, and saving settings. The constructor sets a
 * LoginRepository as model; most methods cast it to MysContract.LoginApi, subscribe a
 * BaseSubscriber, add the subscription to disposables and report back through the view. bindPhone
 * stores the returned login data via saveLoginInfo, which updates CoreApp and the "info"
 * preferences before the view is told. saveSettings uses its own MiscRepository, and logout only
 * asks NettyClient to connect.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.repository.LoginRepository;
import com.ixteria.shoppingmall.Mys.repository.MiscRepository;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import netty.NettyClient;

public class BindPhonePresenter extends MysContract.AbstractLoginPresenter {

    public BindPhonePresenter() {
        setModel(new LoginRepository());
    }

    /**
     * @param mobile ：手机号
     * @param type   :  验证码类型
     */
    public void sendVerifyCode(String mobile, int type) {
        // Same eleven-digit rule as for SMS codes elsewhere: a leading 1 and then ten more digits,
        // e.g. "13912345678"; null input throws from matcher.
        Pattern p = Pattern.compile("^1[0-9]{10}$");

        boolean isMac = p.matcher(mobile).matches();

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);

        if (isMac) {
            // Progress is shown only on the valid branch, so the invalid branch has no dialog to
            // dismiss.
            view.showProgress("请稍后");
            disposables.add(((MysContract.LoginApi) model).sendVerifyCode(params)

                    .subscribe(
                            new BaseSubscriber<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    view.showSuccess("获取验证码成功.");
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    // TextUtils.isEmpty treats null and "" alike, so either one
                                    // falls back to the fixed failure text.
                                    view.showToast(TextUtils.isEmpty(msg) ? "获取验证码失败！" : msg);
                                }

                                @Override
                                public void onFinish() {
                                    view.dismissLoading();
                                }
                            }));

        } else {
            view.showToast("您输入的手机号不正确！");
        }

    }


    public void loginByCode(String mobile, String uuid, String imgCode,
                            String smsCode) {

        // Request keys are mobile, uuid, platform holding the imgCode argument, and authCode
        // holding smsCode.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("uuid", uuid);
        params.put("platform", imgCode);
        params.put("authCode", smsCode);

        view.showProgress("请稍后");

        disposables.add(((MysContract.LoginApi) model).loginByCode(params).subscribe(
                new BaseSubscriber<LoginBean>() {


                    @Override
                    public void onSuccess(LoginBean o) {
                        view.showLogin(o);
                    }

                    @Override
                    public void onFailure(int status, String msg) {

                        // Logs the failure status at error level before the toast is shown.
                        Log.e("@@@@@@@@", "#####################:" + status);
                        // With an empty message the toast shows the status instead, e.g. status
                        // 500 gives "登录失败!##status=500".
                        view.showToast(TextUtils.isEmpty(msg) ? "登录失败!" +
                                "##status=" + status : msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Unlike sendVerifyCode, these callbacks check view for null before
                        // touching it.
                        if (view != null) view.dismissLoading();
                    }
                }));
    }

    public void loginByPassword(String mobile, String uuid, String platform,
                                String smsCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("uuid", uuid);
        params.put("platform", platform);
        // The fourth argument, named smsCode, is sent as the password under the key passwd.
        params.put("passwd", smsCode);

        view.showProgress("登陆中,请稍后...");

        disposables.add(((MysContract.LoginApi) model).loginByPassword(params).subscribe(
                new BaseSubscriber<LoginBean>() {


                    @Override
                    public void onSuccess(LoginBean o) {

                        if (view != null) view.showLogin(o);
                    }

                    @Override
                    public void onFailure(int status, String msg) {

                        Log.e("@@@@@@@@", "#####################:" + status);
                        // Example with an empty message: status 401 shows "登录失败,status=401".
                        if (view != null) view.showToast(TextUtils.isEmpty(msg) ?
                                "登录失败,status=" + status
                                : msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (view != null) view.dismissLoading();
                    }
                }));
    }

    public void logout() {
        // Makes no request through the model and gives the view no feedback; it only calls connect
        // on the NettyClient singleton.
        NettyClient.getInstance().connect();
    }

    public void saveSettings(Map<String, String> params) {
        // A fresh MiscRepository is made per call, separate from the presenter's LoginRepository
        // model; its subscription still joins disposables.
        MiscRepository miscRepository = new MiscRepository();
        disposables.add(miscRepository.postMiscByParams(params)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.showSuccess("设置成功");
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        view.showToast(msg);
                    }
                }));
    }

    /**
     * Sends the user's position after a login; the answer is not shown.
     */
    public void uploadLocation(Map<String, Object> params) {
        // Only onSuccess is overridden, and its body is empty.
        disposables.add(((MysContract.LoginApi) model).uploadLocation(params)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }
                }));
    }

    public void logEvent(Map<String, Object> params) {
        // The params argument is ignored; each call records the same fixed event through CoreApp.
        CoreApp.getInstance().recordEvent("157");
    }

    public void bindPhone(String mobile, String userId, String authCode) {
        view.showProgress("请稍后...");
        disposables.add(((MysContract.LoginApi)
                model).loginByAuthCode(mobile, userId, authCode)
                .subscribe(new BaseSubscriber<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        if (view != null) {
                            // Dismissed inside both callbacks, because this subscriber's onFinish
                            // only calls super.
                            view.dismissLoading();
                            // Login data is saved before onBindSuccess runs, so the view already
                            // finds the new token and user id in CoreApp and in the private "info"
                            // preferences.
                            saveLoginInfo(CoreApp.getInstance()
                                    .getSharedPreferences("info", Context
                                            .MODE_PRIVATE), loginBean);
                            view.onBindSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showToast(TextUtils.isEmpty(msg) ? "绑定失败,请重试!" : msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));
    }

    /**
     * Copies token and user id into CoreApp first, then writes the user fields to the given
     * preferences through one editor; a null loginBean fails on the first line with
     * NullPointerException.
     */
    public void saveLoginInfo(SharedPreferences sp, LoginBean loginBean) {
        CoreApp.getInstance().setTokenId(loginBean.getTokenId());
        CoreApp.getInstance().setUserId(loginBean.getUserId());

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", loginBean.getUserName());
        editor.putString("userId", loginBean.getUserId());
        editor.putString("mobile", loginBean.getMobile());
        editor.putString("tokenId", loginBean.getTokenId());
        editor.putString("isMarketEmployee", loginBean.getIsMarketEmployee());
        // The photo URL is written only when it is non-empty, so a previously stored URL stays in
        // place if the new login has none.
        if (!TextUtils.isEmpty(loginBean.getUserPhotoUrl()))
            editor.putString("userPhotoUrl", loginBean.getUserPhotoUrl());
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();

    }

    public void wechatLogin(String code) {

        view.showProgress("请稍后....");
        disposables.add(
                ((MysContract.LoginApi) model).loginByWeixin(code)
                        .subscribe(
                                new BaseSubscriber<LoginBean>() {
                                    @Override
                                    public void onSuccess(LoginBean o) {
                                        // There is no onFinish override here, so the progress from
                                        // wechatLogin is dismissed in both the success and failure
                                        // branches, each guarded by a null view check.
                                        if (view != null) {
                                            view.dismissLoading();
                                            view.showLogin(o);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int status, String msg) {
                                        if (view != null) {
                                            view.dismissLoading();
                                            view.showToast(TextUtils.isEmpty(msg) ?
                                                    "微信登录失败,请重试!" : msg);
                                        }
                                    }
                                }
                        ));
    }
}

/*
 * Drives account actions for a view: sending an SMS code, resetting a password, saving settings,
 * checking for an app update and logging out. The constructor installs a MiscRepository as model,
 * and every method casts it to MysContract.MiscApi, subscribes a BaseSubscriber to the returned
 * stream and adds the result to disposables. Results go back through the view, mostly as
 * showSuccess or showToast. resetPassword and logout also show a progress dialog first and dismiss
 * it in onFinish.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import android.text.TextUtils;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.repository.MiscRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AccountPresenter extends MysContract.AbstractMiscPresenter {

    public AccountPresenter() {
        setModel(new MiscRepository());
    }

    public void sendSmsCode(String mobile, int type) {
        // Accepts exactly eleven digits starting with 1: "13812345678" passes, while "23812345678"
        // or a ten-digit number fails; a null mobile makes matcher throw NullPointerException.
        Pattern p = Pattern.compile("^1[0-9]{10}$");

        boolean isMac = p.matcher(mobile).matches();

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);

        // The map is built either way, but the request is sent only for a matching number;
        // otherwise the user gets a toast and no call is made.
        if (isMac) {
            disposables.add(((MysContract.MiscApi) model)
                    .sendSmsCode(params)

                    .subscribe(
                            new BaseSubscriber<Object>() {

                                @Override
                                public void onSuccess(Object o) {
                                    // On success the view receives a fixed string through
                                    // showSuccess, not text from the server.
                                    view.showSuccess("966");
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    view.showToast(msg);
                                }
                            }));
        } else {
            view.showToast("您输入的手机号不正确！");
        }
    }

    public void resetPassword(String userId, String mobile, String msgCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("authCode", msgCode);

        // Shown before subscribing; onFinish below dismisses it after calling super.onFinish.
        view.showProgress("请稍后");

        disposables.add(
                ((MysContract.MiscApi) model).resetPassword(params).subscribe(
                        new BaseSubscriber<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                view.showSuccess("1573");
                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                view.showToast(msg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                view.dismissLoading();
                            }
                        }));
    }

    public void saveSettings(Map<String, String> params) {
        // The params map is passed to the model as is, with no validation and no progress dialog.
        disposables.add(((MysContract.MiscApi) model).postMiscByParams(params)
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

    public void checkUpdate(String appVersoin) {
        disposables.add(((MysContract.MiscApi) model).getAppVersion(appVersoin)
                .subscribe(new BaseSubscriber<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        view.showUpdate(updateInfo);
                    }

                    // A failed version check is dropped silently, so the user sees neither an
                    // update prompt nor an error.
                    @Override
                    public void onFailure(int status, String msg) {

                    }
                }));
    }

    public void logout() {
        view.showProgress("请稍后");
        disposables.add(((MysContract.MiscApi) model)
                .logout()
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.showSuccess("1573");
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // A null or empty message falls back to a fixed logout failure text.
                        view.showToast(TextUtils.isEmpty(msg) ? "退出失败,请重试." : msg);
                    }

                    @Override
                    public void onFinish() {

                        view.dismissLoading();
                    }
                }));

    }
}

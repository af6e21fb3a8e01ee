package com.ixteria.shoppingmall.Mys.activity;

import static com.ixteria.shoppingmall.Mys.MysScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Login by SMS code or password and by WeChat (J26), phone binding (J27), forgotten and set
 * password (J28), through the screens, BindPhonePresenter/AccountPresenter and the repositories
 * against a local mall backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MysLoginTest {

    private static final String LOGIN = "{\"tokenId\":\"t-1001\",\"userId\":\"1001\",\"userName\":\"张三\","
            + "\"mobile\":\"%s\",\"userPhotoUrl\":\"\",\"isMarketEmployee\":\"0\",\"firstLogin\":\"%s\"}";

    @BeforeClass
    public static void startBackend() throws Exception {
        startMall();
    }

    @AfterClass
    public static void stopBackend() {
        stopMall();
    }

    @After
    public void close() {
        closeAll();
    }

    @Before
    public void answers() {
        mall.answer("POST /app/system-service/v1/sendAuthCode", 0, "{}");
        mall.answer("POST /app/system-service/v1/userPasswd", 0, "{}");
    }

    @Test
    public void formChecksStopBadInputBeforeAnyRequest() {
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        click(activity, R.id.tv_time_down);
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "2380013800");
        click(activity, R.id.tv_time_down);
        assertEquals("您输入的手机号不正确！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "13800138000");
        click(activity, R.id.login_btn);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.fast_login);
        assertEquals(activity.getString(R.string.pls_input_psd), ((TextView) activity.findViewById(R.id.edit_pwd)).getHint().toString());
        type(activity, R.id.edit_pwd, "12345");
        click(activity, R.id.login_btn);
        assertEquals("密码必须大于6位!", ShadowToast.getTextOfLatestToast());
        assertNull(mall.last("POST /app/system-service/v1/sendAuthCode"));
        assertNull(mall.last("POST /app/system-service/v1/login"));
    }

    @Test
    public void smsCodeLoginSavesTheUserAndAsksAFirstTimeUserForAPassword() throws Exception {
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        type(activity, R.id.edit_phone, "13800138000");
        click(activity, R.id.tv_time_down);
        assertTrue(sent("POST /app/system-service/v1/sendAuthCode").contains("\"type\":1"));
        waitUntil(() -> !activity.findViewById(R.id.tv_time_down).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_time_down).isEnabled());

        mall.answer("POST /app/system-service/v1/login", 0, String.format(LOGIN, "13800138000", "1"));
        type(activity, R.id.edit_pwd, "246810");
        click(activity, R.id.login_btn);
        String login = sent("POST /app/system-service/v1/login");
        assertTrue(login.contains("\"authCode\":\"246810\"") && login.contains("\"platform\":\"Android\""));
        waitUntil(activity::isFinishing);

        SharedPreferences info = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
        assertEquals("t-1001", info.getString("tokenId", null));
        assertEquals("张三", info.getString("userName", null));
        assertEquals("1001", CoreApp.getInstance().getUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MysSetPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("mobile"));
    }

    @Test
    public void passwordAndWechatLoginsSendTheirCredentials() throws Exception {
        mall.answer("POST /app/system-service/v1/login", 400, "null");
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        click(activity, R.id.fast_login);
        type(activity, R.id.edit_phone, "13800138000");
        type(activity, R.id.edit_pwd, "secret66");
        click(activity, R.id.login_btn);
        assertTrue(sent("POST /app/system-service/v1/login").contains("\"passwd\":\"secret66\""));
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertFalse(activity.isFinishing());

        // WXEntryActivity posts the auth code of a WeChat login as a String event
        mall.answer("POST /app/system-service/v1/common/loginByThirdParty", 0, String.format(LOGIN, "", "0"));
        EventBus.getDefault().post("wx-code-1");
        String wechat = sent("POST /app/system-service/v1/common/loginByThirdParty");
        assertTrue(wechat.contains("\"thirdPartyCode\":\"wx-code-1\"") && wechat.contains("\"thirdPartyType\":\"weixin\""));
        waitUntil(activity::isFinishing);
        // no mobile yet: binding the phone comes next
        assertEquals(MysBindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindPhoneSendsTheCodeWithTheUserAndGoesOnToSetAPassword() throws Exception {
        CoreApp.getInstance().setUserId("1001");
        mall.answer("POST /app/system-service/v1/common/bindMobile", 0, String.format(LOGIN, "13900139000", "1"));
        Intent intent = new Intent(CoreApp.getAppContext(), MysBindPhoneActivity.class).putExtra("isSetPwd", true);
        MysBindPhoneActivity activity = start(MysBindPhoneActivity.class, intent);
        type(activity, R.id.edit_phone, "13900139000");
        click(activity, R.id.tv_time_down);
        assertTrue(sent("POST /app/system-service/v1/sendAuthCode").contains("\"type\":4"));
        type(activity, R.id.edit_pwd, "1357");
        click(activity, R.id.login_btn);
        String bind = sent("POST /app/system-service/v1/common/bindMobile");
        assertTrue(bind.contains("\"mobile\":\"13900139000\"") && bind.contains("\"authCode\":\"1357\"") && bind.contains("\"id\":\"1001\""));
        waitUntil(activity::isFinishing);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("t-1001", activity.getSharedPreferences("info", Context.MODE_PRIVATE).getString("tokenId", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MysSetPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900139000", next.getStringExtra("mobile"));
    }

    @Test
    public void forgottenPasswordCarriesTheSmsCodeToTheNewPassword() throws Exception {
        MysRegetPsdActivity first = start(MysRegetPsdActivity.class, null);
        type(first, R.id.edit_num, "13800138000");
        click(first, R.id.next_btn);
        Intent toCode = shadowOf(first).getNextStartedActivity();

        MysRegetCodeActivity second = start(MysRegetCodeActivity.class, toCode);
        click(second, R.id.re_get_code);
        String code = sent("POST /app/system-service/v1/sendAuthCode");
        assertTrue(code.contains("\"mobile\":\"13800138000\"") && code.contains("\"type\":2"));
        type(second, R.id.edit_text, "12a4");
        click(second, R.id.next_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(second, R.id.edit_text, "8642");
        click(second, R.id.next_btn);
        Intent toPassword = shadowOf(second).getNextStartedActivity();

        MysSetPsdActivity third = start(MysSetPsdActivity.class, toPassword);
        type(third, R.id.edit_p, "newpass1");
        click(third, R.id.next_btn);
        String reset = sent("POST /app/system-service/v1/userPasswd");
        assertTrue(reset.contains("\"passwd\":\"newpass1\"") && reset.contains("\"authCode\":\"8642\"") && reset.contains("\"mobile\":\"13800138000\""));
        waitUntil(third::isFinishing);
        assertTrue(third.isFinishing());
    }

    @Test
    public void setAndModifyPasswordReturnTheNewPassword() throws Exception {
        for (Class<? extends MysSetPsdTwoActivity> screen : new Class[]{MysSetPsdTwoActivity.class, MysModifyPsdActivity.class}) {
            mall.requests.clear();
            Intent intent = new Intent(CoreApp.getAppContext(), screen).putExtra("mobile", "13800138000");
            MysSetPsdTwoActivity activity = start(screen, intent);
            TextView sure = activity.findViewById(R.id.sure);
            type(activity, R.id.edit_psd, "abc12");
            assertFalse(sure.isEnabled());
            type(activity, R.id.edit_psd, "abc123");
            sure.performClick();
            assertTrue(sent("POST /app/system-service/v1/userPasswd").contains("\"passwd\":\"abc123\""));
            waitUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("abc123", shadowOf(activity).getResultIntent().getStringExtra("pwd"));
        }
    }
}

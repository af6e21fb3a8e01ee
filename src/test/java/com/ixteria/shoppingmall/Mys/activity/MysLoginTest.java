/*
 * Exercises login, phone binding and the password screens end to end against a local MallServer
 * that is created for each test and reached through system properties. The tests read SMS codes
 * from the server's printed output: System.out is teed into a shared buffer for the whole class,
 * and smsCode polls that buffer for the matching line. Screens start through the static MysScreens
 * helpers and are closed after each test, before the server stops. The map server starts once per
 * class, before the app reads its host.
 */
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
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.FoundMall;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.MallServer;

/**
 * Login by SMS code or password and by WeChat (J26), phone binding (J27), forgotten, set and
 * modified password (J28), through the screens, BindPhonePresenter/AccountPresenter and the
 * repositories against the mall stand-in (a fresh one per test; users 1001 13800138000 / 123456 and
 * 1002 13900139000 without password come from its data file; it prints the SMS codes it sends).
 */
@RunWith(RobolectricTestRunner.class)
public class MysLoginTest {

    /**
     * Holds everything printed since the last reset. Writes and reads may come from different
     * threads, so every access locks the buffer itself.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The System.out that was in place before the tee; bytes are echoed to it and it is put back
     * after the class.
     */
    private static PrintStream out;
    /**
     * A new server for each test, so users created by one test do not exist in the next.
     */
    private MallServer server;

    /**
     * The indoor maps, for a login beside a loaded mall map; set before the app starts, which
     * reads indoormap.serverHost once.
     */
    @BeforeClass
    public static void startMaps() throws Exception {
        MallHttp.WithMaps.startMaps();
    }

    @AfterClass
    public static void stopMaps() {
        MallHttp.WithMaps.stopMaps();
    }

    @BeforeClass
    public static void readTheServersLog() {
        out = System.out;
        // Autoflush makes each println reach the buffer at once, so polling sees whole lines.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
    }

    @AfterClass
    public static void restoreTheLog() {
        System.setOut(out);
    }

    @Before
    public void startServer() throws Exception {
        server = new MallServer();
        server.start();
        // The app is pointed at this server by setting these properties before any screen starts.
        System.setProperty("mall.baseUrl", server.getBaseUrl());
        System.setProperty("mall.serverHost", "127.0.0.1");
    }

    @After
    public void close() {
        // closeAll runs first, while the server is still answering.
        closeAll();
        server.stop();
    }

    /**
     * The SMS code the server printed for that phone and purpose.
     */
    private static String smsCode(String mobile, int type) throws Exception {
        // The mobile is put into the pattern unquoted, which works because it holds only digits.
        // The type separates login codes (1), reset codes (2) and binding codes (4).
        Pattern line = Pattern.compile("SMS code for " + mobile + " \\(type " + type + "\\): (\\d+)");
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        String[] code = new String[1];
        waitUntil(() -> {
            synchronized (log) {
                Matcher m = line.matcher(new String(log.toByteArray()));
                // The loop keeps the last match, so a code sent again for the same phone and type
                // wins over an earlier one.
                while (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        synchronized (log) {
            // Clearing the whole buffer after a hit stops a later call from returning this old
            // code at once.
            log.reset();
        }
        return code[0];
    }

    private static SharedPreferences info() {
        // The info preferences into which login writes mobile, tokenId and userId, as the tests
        // read them back.
        return CoreApp.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    @Test
    public void formChecksStopBadInputBeforeAnyRequest() {
        // Each form check shows its toast on the click itself, so no wait is needed.
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        click(activity, R.id.tv_time_down);
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the phone format check.
        type(activity, R.id.edit_phone, "2380013800");
        click(activity, R.id.tv_time_down);
        assertEquals("您输入的手机号不正确！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "13800138000");
        click(activity, R.id.login_btn);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        // fast_login switches the screen to password mode, which the hint on edit_pwd shows.
        click(activity, R.id.fast_login);
        assertEquals(activity.getString(R.string.pls_input_psd), ((TextView) activity.findViewById(R.id.edit_pwd)).getHint().toString());
        type(activity, R.id.edit_pwd, "12345");
        click(activity, R.id.login_btn);
        // Five characters fail the six-character minimum.
        assertEquals("密码必须大于6位!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newUserLogsInWithAnSmsCodeAndSetsAPassword() throws Exception {
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        // An unknown phone: logging in with an SMS code creates the user, and the login then goes
        // on to the set-password screen.
        type(activity, R.id.edit_phone, "13700137000");
        click(activity, R.id.tv_time_down);
        String code = smsCode("13700137000", 1);
        // Once a code is sent, the countdown disables the send button.
        waitUntil(() -> !activity.findViewById(R.id.tv_time_down).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_time_down).isEnabled());
        // In SMS mode edit_pwd takes the code.
        type(activity, R.id.edit_pwd, code);
        click(activity, R.id.login_btn);
        waitUntil(activity::isFinishing);

        assertEquals("13700137000", info().getString("mobile", null));
        // The token and user id in preferences match the ones CoreApp holds.
        assertEquals(info().getString("tokenId", null), CoreApp.getInstance().getTokenId());
        assertEquals(info().getString("userId", null), CoreApp.getInstance().getUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MysSetPsdActivity.class.getName(), next.getComponent().getClassName());

        // Started from the captured intent, so it gets whatever extras the login put into it.
        MysSetPsdActivity password = start(MysSetPsdActivity.class, next);
        type(password, R.id.edit_p, "newpass1");
        click(password, R.id.next_btn);
        waitUntil(password::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordAndWechatLogins() throws Exception {
        MysLoginActivity activity = start(MysLoginActivity.class, null);
        click(activity, R.id.fast_login);
        type(activity, R.id.edit_phone, "13800138000");
        type(activity, R.id.edit_pwd, "1234567");
        click(activity, R.id.login_btn);
        // A wrong password only raises a toast; the screen stays open.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        type(activity, R.id.edit_pwd, "123456");
        click(activity, R.id.login_btn);
        waitUntil(activity::isFinishing);
        assertEquals("1001", CoreApp.getInstance().getUserId());
        // A user who already has a password is sent to no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // WXEntryActivity posts the auth code of a WeChat login as a String event
        MysLoginActivity wechat = start(MysLoginActivity.class, null);
        // The posted String is taken as a WeChat auth code.
        EventBus.getDefault().post("wx-code-1");
        waitUntil(wechat::isFinishing);
        // For a WeChat account without a phone, the stored mobile is an empty string, not null.
        assertEquals("", info().getString("mobile", null));
        // no mobile yet: binding the phone comes next
        assertEquals(MysBindPhoneActivity.class.getName(), shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithTheIndoorMapLoadedAndNoIndoorPosition() throws Exception {
        // no beacons: the mall's indoor map is loaded but there is no indoor fix
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        try {
            // Loads the nearest mall's indoor map in MainActivity. With no beacons CoreApp has no
            // current location, and the login must still succeed.
            MallHttp.WithMaps.openNearestMall(main);
            assertNull(CoreApp.getInstance().getCurrentLocation());
            MysLoginActivity activity = start(MysLoginActivity.class, null);
            click(activity, R.id.fast_login);
            type(activity, R.id.edit_phone, "13800138000");
            type(activity, R.id.edit_pwd, "123456");
            click(activity, R.id.login_btn);
            waitUntil(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals("1001", CoreApp.getInstance().getUserId());
        } finally {
            // like the screens of the other tests, so that none of it reaches the next test
            main.destroy();
        }
    }

    @Test
    public void bindPhoneGoesOnToSetAPassword() throws Exception {
        // User 1002 has no password, and isSetPwd sends that user on to set one after binding.
        CoreApp.getInstance().setUserId("1002");
        Intent intent = new Intent(CoreApp.getAppContext(), MysBindPhoneActivity.class).putExtra("isSetPwd", true);
        MysBindPhoneActivity activity = start(MysBindPhoneActivity.class, intent);
        type(activity, R.id.edit_phone, "13600136000");
        click(activity, R.id.tv_time_down);
        // Type 4 is the binding code.
        type(activity, R.id.edit_pwd, smsCode("13600136000", 4));
        click(activity, R.id.login_btn);
        waitUntil(activity::isFinishing);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("13600136000", info().getString("mobile", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MysSetPsdActivity.class.getName(), next.getComponent().getClassName());
        // The bound phone goes to the set-password screen as the mobile extra.
        assertEquals("13600136000", next.getStringExtra("mobile"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // Three screens run in a chain (phone entry, code check, new password), each started from
        // the intent the previous one sent.
        MysRegetPsdActivity first = start(MysRegetPsdActivity.class, null);
        type(first, R.id.edit_num, "13900139000");
        click(first, R.id.next_btn);
        MysRegetCodeActivity second = start(MysRegetCodeActivity.class, shadowOf(first).getNextStartedActivity());
        click(second, R.id.re_get_code);
        String code = smsCode("13900139000", 2);
        // A malformed code is answered with a toast.
        type(second, R.id.edit_text, "12a4");
        click(second, R.id.next_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(second, R.id.edit_text, code);
        click(second, R.id.next_btn);

        MysSetPsdActivity third = start(MysSetPsdActivity.class, shadowOf(second).getNextStartedActivity());
        type(third, R.id.edit_p, "newpass1");
        click(third, R.id.next_btn);
        waitUntil(third::isFinishing);
        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13900139000");
        login.put("passwd", "newpass1");
        // A direct MallApi login with the new password returns user 1002, which shows the server
        // stored the new password.
        assertEquals("1002", RetrofitFactory.create(MallApi.class).login(login).toBlocking().first().getResult().getUserId());
    }

    @Test
    public void setAndModifyPasswordReturnTheNewPassword() throws Exception {
        // Logged in without going through the screens. Both classes go through the same loop
        // because MysModifyPsdActivity is a MysSetPsdTwoActivity.
        FoundMall.login("13800138000", "123456");
        for (Class<? extends MysSetPsdTwoActivity> screen : new Class[]{MysSetPsdTwoActivity.class, MysModifyPsdActivity.class}) {
            Intent intent = new Intent(CoreApp.getAppContext(), screen).putExtra("mobile", "13800138000");
            MysSetPsdTwoActivity activity = start(screen, intent);
            TextView sure = activity.findViewById(R.id.sure);
            type(activity, R.id.edit_psd, "abc12");
            // Five characters keep the confirm button disabled; the next check uses six.
            assertFalse(sure.isEnabled());
            type(activity, R.id.edit_psd, "abc123");
            sure.performClick();
            waitUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The new password goes back to the caller as pwd, with RESULT_OK.
            assertEquals("abc123", shadowOf(activity).getResultIntent().getStringExtra("pwd"));
        }
    }
}

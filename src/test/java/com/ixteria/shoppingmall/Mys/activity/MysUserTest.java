/*
 * Tests the profile, settings, about and address screens for user 1001, with canned answers queued
 * on mall for each route. The user-update and send-code routes are answered in setup, so any
 * screen that saves the user or asks for a code gets an empty success. Tests check the requests
 * the screens sent, then what they stored in the info preferences or returned in their result
 * intents.
 */
package com.ixteria.shoppingmall.Mys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ixteria.shoppingmall.Mys.MysScreens;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.WebActivity;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Profile, avatar, nickname, phone, sex and birthday (J29), settings with update check, cache,
 * logout, about and agreement (J30), frequent addresses (J37).
 */
@RunWith(RobolectricTestRunner.class)
public class MysUserTest extends MysScreens {

    @Before
    public void loggedIn() {
        login("1001", "13800138000");
        mall.answer("POST /app/system-service/v1/userInfo", 0, "{}");
        mall.answer("POST /app/system-service/v1/sendAuthCode", 0, "{}");
    }

    @Test
    public void profileShowsTheUserAndOpensTheRightPasswordScreen() throws Exception {
        mall.answer("GET /app/system-service/v1/appUserInfo", 0, "{\"userName\":\"李四\",\"mobile\":\"13800138000\","
                + "\"sex\":\"1\",\"birthday\":\"1990-05-01\",\"userPhotoUrl\":\"\",\"passwd\":\"\"}");
        MySelfMsgActivity activity = start(MySelfMsgActivity.class, null);
        // Profile fields fill in only after the user-info answer arrives.
        waitUntil(() -> text(activity, R.id.tv_neck).equals("李四"));
        assertEquals("13800138000", text(activity, R.id.tv_number));

        // With an empty passwd the password row opens MysSetPsdTwoActivity for a result. Once a
        // result carrying pwd comes back, the same row opens MysModifyPsdActivity instead.
        click(activity, R.id.psd_rl);
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MysSetPsdTwoActivity.class.getName(), set.getComponent().getClassName());
        shadowOf(activity).receiveResult(set, Activity.RESULT_OK, new Intent().putExtra("pwd", "abc123"));
        click(activity, R.id.psd_rl);
        assertEquals(MysModifyPsdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.more_rl);
        Intent more = shadowOf(activity).getNextStartedActivity();
        // Sex reaches the more screen as the int 1, although the server sent the string "1".
        assertEquals(1, more.getIntExtra("sex", -1));
        MysMoreActivity moreScreen = start(MysMoreActivity.class, more);
        // Choosing secret saves sex "2", sent together with the unchanged birthday and the user
        // id.
        click(moreScreen, R.id.rb_secret);
        click(moreScreen, R.id.sure);
        String saved = sent("POST /app/system-service/v1/userInfo");
        assertTrue(saved.contains("\"sex\":\"2\"") && saved.contains("\"birthday\":\"1990-05-01\"") && saved.contains("\"userId\":\"1001\""));
        waitUntil(moreScreen::isFinishing);
        assertEquals("2", shadowOf(moreScreen).getResultIntent().getStringExtra("sex"));
    }

    @Test
    public void croppedAvatarIsUploadedAndKept() throws Exception {
        mall.answer("GET /app/system-service/v1/appUserInfo", 0, "{\"userName\":\"李四\"}");
        mall.answer("POST /app/system-service/v1/uploadUserLogo", 0, "{\"path\":\"" + mall.baseUrl() + "com/head/1001.png\"}");
        MySelfMsgActivity activity = start(MySelfMsgActivity.class, null);
        // Feeding request 161 a result makes the activity launch the system crop action.
        activity.onActivityResult(161, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivity().getAction());
        // The crop result is read from crop_photo.jpg in external storage, so a few bytes are
        // written there for request 162 to upload.
        File crop = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        crop.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(crop)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        // Request 162 uploads the cropped file as a multipart part named after the file.
        activity.onActivityResult(162, Activity.RESULT_OK, null);
        assertTrue(sent("POST /app/system-service/v1/uploadUserLogo").contains("filename=\"crop_photo.jpg\""));
        // The path returned by the upload is kept in preferences as userPhotoUrl.
        waitUntil(() -> !"".equals(activity.getSharedPreferences("info", Context.MODE_PRIVATE).getString("userPhotoUrl", "")));
        assertEquals(mall.baseUrl() + "com/head/1001.png", activity.getSharedPreferences("info", Context.MODE_PRIVATE).getString("userPhotoUrl", ""));
    }

    @Test
    public void nicknameAndPhoneAreChangedAndReturned() throws Exception {
        // The current name arrives as the neckName extra.
        MysSetNickActivity nick = start(MysSetNickActivity.class, new Intent(CoreApp.getAppContext(), MysSetNickActivity.class).putExtra("neckName", "张三"));
        type(nick, R.id.edit_neck, "王五");
        click(nick, R.id.sure);
        assertTrue(sent("POST /app/system-service/v1/userInfo").contains("\"userName\":\"王五\""));
        waitUntil(nick::isFinishing);
        assertEquals("王五", shadowOf(nick).getResultIntent().getStringExtra("neckName"));
        assertEquals("王五", nick.getSharedPreferences("info", Context.MODE_PRIVATE).getString("userName", null));

        // Clearing the recorded requests drops the earlier user-info POST, so the check below sees
        // only the phone change.
        mall.requests.clear();
        MysPhoneNumActivity phone = start(MysPhoneNumActivity.class, null);
        // The current phone comes from the logged-in user; the intent carries no extra.
        assertEquals("当前手机号：13800138000", text(phone, R.id.old_num_text));
        type(phone, R.id.phone_num, "13700137000");
        click(phone, R.id.btn_time_down);
        // Type 3 is the code for changing the phone.
        assertTrue(sent("POST /app/system-service/v1/sendAuthCode").contains("\"type\":3"));
        waitUntil(() -> !phone.findViewById(R.id.btn_time_down).isEnabled());
        type(phone, R.id.yz_code, "5678");
        // The confirm button enables once a phone and a code are entered.
        assertTrue(phone.findViewById(R.id.sure).isEnabled());
        click(phone, R.id.sure);
        String change = sent("POST /app/system-service/v1/userInfo");
        assertTrue(change.contains("\"mobile\":\"13700137000\"") && change.contains("\"authCode\":\"5678\""));
        waitUntil(phone::isFinishing);
        assertEquals("13700137000", phone.getSharedPreferences("info", Context.MODE_PRIVATE).getString("mobile", null));
        assertEquals("13700137000", shadowOf(phone).getResultIntent().getStringExtra("mobile"));
    }

    @Test
    public void settingsCheckTheVersionClearTheCacheAndLogOut() throws Exception {
        // A version answer with mustUpdate 0. The settings screen asks for it on start with
        // appType=android.
        mall.answer("GET /app/system-service/v1/appVersion/getLastVersion", 0,
                "{\"version\":\"2.0.0\",\"mustUpdate\":0,\"publishContext\":\"新版本\",\"versionUrl\":\"" + mall.baseUrl() + "app.apk\"}");
        mall.answer("POST /app/system-service/v1/logout", 0, "null");
        MysSetActivity activity = start(MysSetActivity.class, null);
        assertTrue(sent("GET /app/system-service/v1/appVersion/getLastVersion").contains("appType=android"));
        // The red dot shows once the version answer has come in.
        waitUntil(() -> activity.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE);
        click(activity, R.id.rl_about);
        // About receives the version info as a Serializable extra.
        UpdateInfo update = (UpdateInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("version");
        assertEquals("2.0.0", update.getVersion());

        click(activity, R.id.rl_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After the clear dialog is confirmed, the cache size reads zero.
        assertEquals("0.0M", text(activity, R.id.cache_size));

        click(activity, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The logout POST has to be sent; its answer is a JSON null.
        sent("POST /app/system-service/v1/logout");
        waitUntil(activity::isFinishing);
        // The screen finishes with result code 1988.
        assertEquals(1988, shadowOf(activity).getResultCode());
    }

    @Test
    public void aboutShowsUpToDateAndTheAgreement() {
        MysAboutActivity about = start(MysAboutActivity.class, null);
        click(about, R.id.ll_new);
        // Started without a version extra, about shows the up-to-date toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        click(about, R.id.view_xy);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        // The agreement URL is built from the server base URL.
        assertEquals(mall.baseUrl() + "smartmall/dist/#/agreement", web.getStringExtra("url"));
    }

    @Test
    public void frequentAddressDeleteAsksFirst() {
        MysDressActivity dress = start(MysDressActivity.class, null);
        // The first address's delete icon asks first, with a dialog that names that address.
        click(dress, R.id.delete_iv1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认要删除\n“回家”的当前地址？", ((android.widget.TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }
}

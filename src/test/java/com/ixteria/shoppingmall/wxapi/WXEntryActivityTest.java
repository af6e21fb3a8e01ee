/*
 * Registers the test on the default EventBus for String events and builds WXEntryActivity from an
 * intent whose extras hold a SendAuth.Resp. CoreApp's isLocationReady is set true before the
 * replies. The first test expects an OK reply to post its code, finish the activity, and leave the
 * flag false after destroy. The second expects a cancel followed by an OK reply to post nothing.
 */
package com.ixteria.shoppingmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixteria.shoppingmall.base.CoreApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WeChat login (J26): the reply of the WeChat app reaches the login screen as the auth code on
 * EventBus, only while a login waits for it and only when WeChat says OK.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Filled by onAuthCode with every String posted on the bus while this instance is registered.
     */
    private final List<String> codes = new ArrayList<>();

    @Subscribe
    public void onAuthCode(String code) {
        codes.add(code);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives each test, so unregistering keeps it from delivering to an old
        // test instance.
        EventBus.getDefault().unregister(this);
    }

    private ActivityController<WXEntryActivity> reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // The response is written into a Bundle the way it arrives in the entry activity's intent.
        // Only create runs, so the code must already be posted by the end of onCreate.
        resp.toBundle(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create();
    }

    @Test
    public void okReply_postsCode_whileLoginWaits() {
        CoreApp.getInstance().isLocationReady = true;
        ActivityController<WXEntryActivity> controller = reply(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        Activity entry = controller.get();
        assertEquals("[wx-code-1]", codes.toString());
        assertTrue(entry.isFinishing());
        controller.destroy();
        assertFalse("the wait ends with the reply", CoreApp.getInstance().isLocationReady);
    }

    @Test
    public void cancelledOrUnasked_postsNothing() {
        CoreApp.getInstance().isLocationReady = true;
        reply(BaseResp.ErrCode.ERR_USER_CANCEL, null).destroy();
        // The cancelled reply comes first and ends the wait, so the OK reply after it finds no
        // login waiting.
        reply(BaseResp.ErrCode.ERR_OK, "wx-code-2").destroy();
        assertEquals("[]", codes.toString());
    }
}

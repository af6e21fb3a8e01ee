/*
 * Receives WeChat login results through its launch intent, and only while the app-wide
 * isLocationReady flag is true reads the authorization code from the intent extras and posts it as
 * a String event on the default EventBus. The activity registers on the bus in onCreate and
 * unregisters in onDestroy, where it also clears that flag. It finishes itself after handling each
 * intent. onResp maps a response error code to a string resource and shows it as a toast.
 */
package com.ixteria.shoppingmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Log.e("WXEntryActivity", "onCreate");
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("WXEntryActivity", "onNewIntent");
		// A result delivered to an already running instance is handled the same way as on
		// creation.
		handleIntent(intent);
	}

	/**
	 * 解析微信登陆成功后返回的的code
	 *
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		// When the flag is false the extras are never read and the activity just finishes.
		if(CoreApp.getInstance().isLocationReady){
			SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
			// Only errCode 0 forwards the code; any nonzero value is dropped without a message.
			if (resp.errCode == 0) {
				Log.e("WXEntryActivity", "handleIntent.errCode=" + resp.errCode);
				Log.e("WXEntryActivity", "handleIntent.errStr=" + resp.errStr);
				Log.e("WXEntryActivity", "handleIntent.openId=" + resp.openId);
				sendCode(resp.code);
			}
		}
		// Runs on every path, so no intent leaves this activity open.
		finish();
	}

	/**
	 * 通过事件总线发送授权code
	 *
	 * @param code
	 */
	@Subscribe
	private void sendCode(String code) {
		try {
			EventBus.getDefault().post(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public String subscriber on the main thread with an empty body, so a code posted while this
	 * activity is registered reaches it with no effect.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void sendAuthSucces(String code) {
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtils.logInfo("onReq" + baseReq.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				String code = ((SendAuth.Resp) resp).code;

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				// Only this case finishes the activity here; the toast below is still shown
				// afterwards.
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				result = R.string.errcode_unsupported;
				break;
			default:
				// Any code not matched above falls back to the about_me string.
				result = R.string.about_me;
				break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so later launches ignore their extras until the flag is set to true again.
		CoreApp.getInstance().isLocationReady = false;
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Wraps one IWXAPI per instance, created and registered with an app id in the constructor, and
 * sends WeChat requests through it: an auth request, a web page or mini-program card built by
 * send, or a mini-program launch. The static launch methods build a throwaway instance for the
 * given app id, so that id is registered before each launch.
 */
package share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share, login and mini-program launch through the WeChat open SDK. scene 0 is a chat,
 * 1 the moments.
 */
public class ShareHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ORIGINAL_ID";

    private final IWXAPI api;

    private ShareHelper(Context context, String appId) {
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static ShareHelper with(Context context) {
        return new ShareHelper(context, APP_ID);
    }

    /**
     * 微信登录授权; the code comes back through WXEntryActivity.
     */
    public void share() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is echoed back in the auth response, which lets the receiver match the response to
        // this request.
        req.state = "shoppingmall";
        api.sendReq(req);
    }

    public void shareWebPage(String title, String desc, int scene, Bitmap thumb, String url) {
        send(new WXWebpageObject(url), title, desc, thumb, scene);
    }

    public void shareMiniProgram(String path, String title, String desc, String webUrl, Bitmap thumb, int scene) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = webUrl;
        object.userName = MINI_PROGRAM_ID;
        object.path = path;
        send(object, title, desc, thumb, scene);
    }

    private void send(WXMediaMessage.IMediaObject object, String title, String desc, Bitmap thumb, int scene) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = desc;
        // The thumbnail is optional; a null bitmap leaves the message without one.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time serves as the transaction id, so two sends in the same millisecond
        // share it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Opens a page of the mall's mini program.
     */
    public static void navigateTo(Context context, String path) {
        openMiniProgram(context, path, APP_ID, MINI_PROGRAM_ID);
    }

    public static void openMiniProgram(Context context, String path, String appId, String miniProgramId) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // A new instance is made per call, so the given appId is registered even when it differs
        // from APP_ID.
        new ShareHelper(context, appId).api.sendReq(req);
    }
}

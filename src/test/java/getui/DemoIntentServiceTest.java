/*
 * Feeds push payloads straight into the intent service's message callback. A JSON object payload
 * is posted as a GeTuiMessage on the default EventBus and shows a notification with its title;
 * plain text and an empty payload produce neither. A Receiver registered on the bus collects the
 * events, and the main looper is idled after each message so work posted to the main thread runs
 * before the checks.
 */
package getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ixteria.shoppingmall.Mys.bean.GeTuiMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pushed payload reaches the open screens as an event, and the notification bar while no screen
 * is open; a payload that is no JSON object, or is empty, is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {

    static {
        // Set in a static initializer so the property exists before any test in this class creates
        // the service.
        System.setProperty("mall.baseUrl", "http://127.0.0.1:9/");
    }

    public static class Receiver {
        final List<GeTuiMessage> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(GeTuiMessage message) {
            messages.add(message);
        }
    }

    @Test
    public void payloadIsPostedAndNotifiedWhileNoScreenIsOpen() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        // setupService creates the service and runs its onCreate.
        DemoIntentService service = Robolectric.setupService(DemoIntentService.class);
        // UTF-8 bytes of a JSON object with title and content keys.
        byte[] payload = "{\"title\":\"新消息\",\"content\":\"优惠券已到账\"}".getBytes("UTF-8");
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "task", "msg", payload, "com.ixteria.shoppingmall", "cid"));
        // Runs any work posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The default bus is shared across tests, so the receiver is removed once the message has
        // been handled.
        EventBus.getDefault().unregister(receiver);

        assertEquals("优惠券已到账", receiver.messages.get(0).getContent());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification carries the payload's title as its title extra.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新消息", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void plainTextOrEmptyPayloadIsIgnored() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        DemoIntentService service = Robolectric.setupService(DemoIntentService.class);
        // A non-JSON string and an empty string go through the same call.
        for (String text : new String[]{"优惠券已到账", ""}) {
            byte[] payload = text.getBytes("UTF-8");
            service.onReceiveMessageData(service, new GTTransmitMessage("app", "task", "msg", payload, "com.ixteria.shoppingmall", "cid"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(receiver);

        // Neither payload produced an event or a notification.
        assertTrue(receiver.messages.isEmpty());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

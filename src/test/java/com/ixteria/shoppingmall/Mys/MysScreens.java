package com.ixteria.shoppingmall.Mys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.ToastUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the Mys tests (they extend it): the mall backend they run against (a local MallHttp with
 * the answers each test puts in), the screens they start (destroyed after each test) and small view
 * helpers.
 */
public class MysScreens extends MallHttp.Backend {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        closeAll();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // the app's toast helpers keep their first Toast, made in an earlier test's application
        try {
            for (Object holder : new Object[]{ToastUtils.class, ToastHelper.getInstance()}) {
                Field toast = (holder instanceof Class ? (Class<?>) holder : holder.getClass()).getDeclaredField("toast");
                toast.setAccessible(true);
                toast.set(holder instanceof Class ? null : holder, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        started.clear();
        if (mall != null) {
            mall.requests.clear();
        }
    }

    /**
     * A logged-in user, as MysLoginActivity leaves it.
     */
    public static void login(String userId, String mobile) {
        CoreApp.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("tokenId", "t-" + userId).putString("userId", userId)
                .putString("userName", "张三").putString("mobile", mobile).commit();
        CoreApp.getInstance().setTokenId("t-" + userId);
        CoreApp.getInstance().setUserId(userId);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then runs the main looper once (ButterKnife's click listeners take the next click
     * only after that).
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The request last sent to "VERB /path", waiting for it.
     */
    public static String sent(String verbPath) throws Exception {
        waitUntil(() -> mall.last(verbPath) != null);
        return mall.last(verbPath);
    }

    /**
     * Runs the main looper, with its clock, until the condition holds (at most about 10 s).
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The first view under root showing this text, or null.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

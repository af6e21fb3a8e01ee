package start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixteria.shoppingmall.guide.WelcomeActivity;
import com.ixteria.shoppingmall.view.MainTabLayout;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.IndoorMapServer;
import standin.MallServer;
import standin.TeamServer;

/**
 * The app's start command (a harness, not a test: surefire leaves it out and the README runs it by
 * name). It starts the stand-in servers on 127.0.0.1, points the app's settings at them, launches the
 * manifest's launcher activity (WelcomeActivity, with CoreApp as the Application) on a Robolectric
 * device and lets the app's own flow go on while the main looper's clock moves and frames are drawn.
 * The device has an ANDROID_ID (android.id), its storage mounted, Bluetooth off, GPS on with a fix at gps.position and BLE positioning
 * at ble.position; its user taps "allow" when the system asks (runtime permissions, turning Bluetooth
 * on), takes or picks a photo when the app asks for one, and comes back from other apps' screens. Each new screen is printed (activity, shown fragments,
 * visible texts top to bottom, #id of buttons without text, dialogs, toasts) and saved as
 * target/screens/NN-Screen.png.
 *
 * The user's steps come from the system property "steps", separated by ";", and are done in order on
 * whatever screen shows (a step waits up to 5 s for its view to show up):
 * click:X and long:X (a tap or long press on the view showing text X, or with id name X; no EditText's
 * text), type:ID=TEXT (a tap on the EditText with id name or hint ID, then TEXT), enter:ID (the keyboard's action key
 * there), sms:ID (types the code of the last SMS the phone got), tab:N (main tab N: 0 home,
 * 1 navigation, 2 shops, 3 mine), swipe:left|right|up|down[@X] (across the screen or view X), tap:X,Y
 * (a pixel of the PNGs), map:LAT,LNG (a tap on the indoor map where that point lies), back, wait:MS, js:NAME=DATA (the shown web page's script calls its JS bridge
 * handler NAME with DATA), push:JSON (a push message with that payload reaches the phone), ble:X,Y,FLOOR and gps:LAT,LNG (the user walks to a new position), and
 * firstrun (a first-time user's taps: guide pages, agreement, location, Bluetooth), the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final String FIRST_RUN = "swipe:left;swipe:left;swipe:left;click:立即体验;click:同意;click:开启定位;"
            + "click:开启蓝牙;click:开启蓝牙;wait:5000";

    private static MallServer mall;
    private static IndoorMapServer indoorMap;
    private static TeamServer team;
    private static volatile String lastSms = "";

    private Application app;
    private final List<Entry> stack = new ArrayList<>();
    private ShadowActivity recorder;
    private Object lastPermissionRequest;
    private int toasts, screens, services;
    private ComponentName pushService;
    private String lastScreen = "";

    /** An activity on the back stack, and who started it for which result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;

        Activity activity() {
            return controller.get();
        }
    }

    @BeforeClass
    public static void startServers() throws IOException {
        // the phone's SMS inbox: the mall server's SMS gateway prints the codes it sends
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true) {
            @Override
            public void println(String line) {
                Matcher sms = Pattern.compile("SMS code for .*: (\\d+)").matcher(line);
                if (sms.find()) {
                    lastSms = sms.group(1);
                }
                super.println(line);
            }
        });
        mall = new MallServer();
        mall.start();
        indoorMap = new IndoorMapServer();
        indoorMap.start();
        try {
            team = TeamServer.start();
        } catch (IOException e) {
            System.out.println("team server port " + TeamServer.PORT + " in use: the app talks to the one there");
        }
        // frames are drawn as the clock passes their time, so scrolls and animations run to their end
        // (and a view that animates for ever only costs a frame each 16 ms of the clock)
        System.setProperty("robolectric.useRealDrawTraversals", "true");
        ShadowChoreographer.setPaused(true);
        System.setProperty("mall.baseUrl", mall.getBaseUrl());
        System.setProperty("mall.serverHost", "127.0.0.1");
        System.setProperty("indoormap.serverHost", indoorMap.getHost());
        if (System.getProperty("ble.position") == null) {
            // by the test building's entrance, floor F1
            System.setProperty("ble.position", "12683753,2575288,1");
        }
        if (System.getProperty("gps.position") == null) {
            // the test building
            System.setProperty("gps.position", "22.53,113.94");
        }
    }

    @AfterClass
    public static void stopServers() throws IOException {
        mall.stop();
        indoorMap.stop();
        if (team != null) {
            team.stop();
        }
    }

    @Test
    public void run() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android.id", "a1b2c3d4e5f60718"));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }

        // the map data download stays behind its licence check, which refuses here: runs begin behind it
        TestBuilding.install();
        System.out.println("(the map data of the test building " + TestBuilding.BUILDING_ID + " is on the device, as if downloaded)");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        launch(launcher, -1, null);
        settle(3000);
        String steps = System.getProperty("steps", FIRST_RUN).replace("firstrun", FIRST_RUN);
        for (String step : steps.split(";")) {
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            try {
                long wait = perform(step);
                settle(wait);
            } catch (Throwable e) {
                if (e instanceof NoSuchElementException) {
                    System.out.println("!! " + step + ": " + e.getMessage());
                } else {
                    appCrash(step, e);
                }
                settle(1000);
            }
        }
    }

    /** Does one step; returns how long the app's clock then runs. */
    private long perform(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
            case "long":
                click(find(arg), verb.equals("long"));
                return 2000;
            case "sms":
                // types the code of the last SMS the phone received
                arg = arg + "=" + lastSms;
                // fall through
            case "type": {
                String[] kv = arg.split("=", 2);
                TextView field = (TextView) find(kv[0]);
                click(field, false);
                settle(500);
                field.requestFocus();
                field.setText(kv.length > 1 ? kv[1] : "");
                if (field instanceof EditText) {
                    ((EditText) field).setSelection(field.length());
                }
                return 1000;
            }
            case "enter": {
                TextView field = (TextView) find(arg);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_NULL ? EditorInfo.IME_ACTION_DONE : action);
                return 3000;
            }
            case "tab": {
                List<View> buttons = new ArrayList<>();
                collect(roots().get(roots().size() - 1), buttons);
                buttons.removeIf(v -> !(v.isClickable() && v.isShown() && v.getParent().getParent() instanceof MainTabLayout));
                click(first(buttons.subList(Math.min(Integer.parseInt(arg), buttons.size()), buttons.size()), "main tab " + arg), false);
                return 3000;
            }
            case "swipe": {
                // across the screen, or across the view named after "@"
                String[] where = arg.split("@");
                Rect area = new Rect(0, 0, app.getResources().getDisplayMetrics().widthPixels,
                        app.getResources().getDisplayMetrics().heightPixels);
                if (where.length > 1) {
                    View view = find(where[1]);
                    view.getGlobalVisibleRect(area);
                    int[] at = place(view.getRootView());
                    area.offset(at[0], at[1]);
                }
                float[] from = {area.exactCenterX(), area.exactCenterY()}, to = {area.exactCenterX(), area.exactCenterY()};
                boolean across = where[0].equals("left") || where[0].equals("right");
                boolean backwards = where[0].equals("left") || where[0].equals("up");
                int axis = across ? 0 : 1;
                float start = across ? area.left : area.top, size = across ? area.width() : area.height();
                from[axis] = start + size * (backwards ? 0.85f : 0.15f);
                to[axis] = start + size * (backwards ? 0.15f : 0.85f);
                touch(from, to);
                return 2000;
            }
            case "tap": {
                String[] xy = arg.split(",");
                float[] at = {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
                touch(at, at);
                return 3000;
            }
            case "back": {
                View root = roots().get(0);
                long now = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return 2000;
            }
            case "js": {
                // what the shown page's script does: WebViewJavascriptBridge.callHandler(NAME, DATA)
                String[] kv = arg.split("=", 2);
                List<View> all = new ArrayList<>();
                collect(roots().get(0), all);
                all.removeIf(v -> !(v instanceof WebView && v.isShown()));
                Object page = shadowOf((WebView) first(all, "web page")).getJavascriptInterface("_JsBridgeNative");
                ReflectionHelpers.callInstanceMethod(page, "callHandler", ClassParameter.from(String.class, kv[0]),
                        ClassParameter.from(String.class, kv.length > 1 ? kv[1] : ""), ClassParameter.from(String.class, ""));
                return 3000;
            }
            case "map": {
                // a tap on the shown indoor map where the point LAT,LNG lies (the map stand-in draws
                // nothing); where a control covers it or it is off screen, the user first drags it to the middle
                String[] latLng = arg.split(",");
                LatLng point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                List<View> all = new ArrayList<>();
                collect(roots().get(roots().size() - 1), all);
                all.removeIf(v -> !(v instanceof MapView && v.isShown()));
                MapView mapView = (MapView) first(all, "indoor map");
                float[] screen = new float[2];
                mapView.getMapAsync(map -> {
                    for (int drag = 0; drag < 2; drag++) {
                        PointF at = map.getProjection().toScreenLocation(point);
                        int[] origin = new int[2];
                        mapView.getLocationInWindow(origin);
                        screen[0] = origin[0] + at.x;
                        screen[1] = origin[1] + at.y;
                        if (isInside(mapView, buttonAt(mapView.getRootView(), screen))) {
                            break;
                        }
                        map.setCameraPosition(new CameraPosition.Builder(map.getCameraPosition()).target(point).build());
                    }
                });
                shadowOf(getMainLooper()).idle();
                System.out.println("(the point is at " + (int) screen[0] + "," + (int) screen[1] + " on the screen)");
                touch(screen, screen);
                return 3000;
            }
            case "push":
                // a push message reaches the phone: the push SDK hands it to the app's push service
                GTTransmitMessage message = new GTTransmitMessage("app", "task" + ++services, "msg" + services,
                        arg.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "");
                app.startService(new Intent().setComponent(pushService).putExtra("message", message));
                return 3000;
            case "ble":
            case "gps":
                // the user walks: the device's positions from now on
                System.setProperty(verb.equals("ble") ? "ble.position" : "gps.position", arg);
                return 2000;
            case "wait":
                return Long.parseLong(arg);
            default:
                throw new NoSuchElementException("unknown step " + step);
        }
    }

    /** A finger pressed at from, moved to to in 200 ms and lifted (a tap when both are the same). */
    private View touch(float[] from, float[] to) {
        View window = null;
        int[] at = new int[2];
        for (View root : roots()) {
            at = place(root);
            window = root;
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            if (new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()).contains((int) from[0], (int) from[1])
                    || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                break; // the window under the finger, or a modal one that takes touches outside it too
            }
        }
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action,
                    from[0] + (to[0] - from[0]) * f - at[0], from[1] + (to[1] - from[1]) * f - at[1], 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        return window;
    }

    /** A tap on the view where it shows (what lies there gets it), else a click on it or its list item. */
    private void click(View view, boolean longClick) {
        Rect shown = new Rect();
        if (!longClick && view.getGlobalVisibleRect(shown)) {
            // a button is tapped where no other button lies over it; a label where it shows
            float[] point = {shown.exactCenterX(), shown.exactCenterY()};
            View over = view.isClickable() ? buttonAt(view.getRootView(), point) : view;
            for (int i = 0; i < 49 && !(over == view || isInside(view, over) || isInside(over, view)); i++) {
                point = new float[]{shown.left + shown.width() * (i % 7 * 2 + 1) / 14f, shown.top + shown.height() * (i / 7 * 2 + 1) / 14f};
                over = buttonAt(view.getRootView(), point);
            }
            if (!(over == view || isInside(view, over) || isInside(over, view))) {
                point = new float[]{shown.exactCenterX(), shown.exactCenterY()};
                System.out.println("(it lies under " + name(buttonAt(view.getRootView(), point)) + ", which gets the tap)");
            }
            int[] at = place(view.getRootView());
            float[] screen = {at[0] + point[0], at[1] + point[1]};
            if (touch(screen, screen) != view.getRootView()) {
                System.out.println("(the tap fell on the window on top of it)");
            }
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (longClick) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        view.performClick();
    }

    /** The topmost clickable view at a point of a window (drawing order: later views lie over earlier ones). */
    private static View buttonAt(View root, float[] point) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        View top = null;
        Rect r = new Rect();
        for (View v : all) {
            if (v.isClickable() && v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) point[0], (int) point[1])) {
                top = v;
            }
        }
        return top;
    }

    private static View first(List<View> views, String what) {
        if (views.isEmpty()) {
            throw new NoSuchElementException("no " + what + " on this screen");
        }
        return views.get(0);
    }

    private static boolean isInside(View outer, View inner) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        if (v == null) {
            return "no button";
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            return "\"" + ((TextView) v).getText() + "\"";
        }
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            return String.valueOf(v);
        }
    }

    /** The view to act on, waiting up to 5 s for it to show up as a user would. */
    private View find(String key) {
        for (int i = 0; ; i++) {
            try {
                return findNow(key);
            } catch (NoSuchElementException notYet) {
                if (i == 10) {
                    throw notYet;
                }
                settle(500);
            }
        }
    }

    /** The shown view with id name or text key in the topmost window that has one: by id, then whole text, on screen, clickable. */
    private View findNow(String key) {
        key = key.startsWith("#") ? key.substring(1) : key;
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (View root : roots()) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            View best = null;
            int bestScore = 0;
            for (View v : all) {
                String text = v instanceof EditText ? String.valueOf(((EditText) v).getHint()) : label(v);
                int score = id != 0 && v.getId() == id ? 3 : key.equals(text) ? 2 : text != null && text.contains(key) ? 1 : 0;
                score = score * 4 + (v.getGlobalVisibleRect(new Rect()) ? 2 : 0) + (v.isClickable() ? 1 : 0);
                if (score >= 4 && v.isShown() && score > bestScore) {
                    best = v;
                    bestScore = score;
                }
            }
            if (best != null) {
                return best;
            }
        }
        throw new NoSuchElementException("nothing shows \"" + key + "\" on this screen");
    }

    private static String label(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.length() > 0) {
                return t.getText().toString();
            }
            return t.getHint() == null ? null : t.getHint().toString();
        }
        return v.getContentDescription() == null ? null : v.getContentDescription().toString();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown windows of the top activity: its dialogs and pop-ups, newest first, then its own. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = stack.get(stack.size() - 1).activity();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View v : views) {
            if (v != top.getWindow().getDecorView() && v.isShown() && ownerOf(v) == top) {
                roots.add(0, v);
            }
        }
        roots.add(top.getWindow().getDecorView());
        return roots;
    }

    private Activity ownerOf(View root) {
        for (Entry e : stack) {
            if (e.activity().getWindow().getDecorView() == root) {
                return e.activity();
            }
        }
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : stack.get(stack.size() - 1).activity();
    }

    /** Runs the app's clock for ms milliseconds while real time passes for its threads and servers. */
    private void settle(long ms) {
        for (long t = 0; t <= ms && !stack.isEmpty(); t += 100) {
            try {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (Throwable e) {
                appCrash("main looper", e);
            }
            follow();
            if (t % 1000 == 0) {
                gpsFix();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!stack.isEmpty()) {
            show();
        }
    }

    /** The device's GPS: a fix at gps.position (WGS-84 "lat,lng") from nine satellites, once a second. */
    private void gpsFix() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String[] position = System.getProperty("gps.position").split(",");
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 9; i++) {
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 40f, 30f, 40f * i, true, true, true, false, 0f, false, 0f);
        }
        shadowOf(manager).simulateGnssStatus(satellites.build());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(position[0]));
        fix.setLongitude(Double.parseDouble(position[1]));
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Does what the system does between the app's messages: starts, finishes and answers its requests. */
    private void follow() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
            ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
            if (request != null && request != lastPermissionRequest) {
                lastPermissionRequest = request;
                System.out.println("(allow: " + Arrays.toString(request.requestedPermissions) + ")");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                changed = true;
            }
            // the app's started activities, oldest first (any activity's shadow reads them)
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = recorder.getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult r : started) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                    launch(r.intent, r.requestCode, top);
                    changed = true;
                }
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                startService(service);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing()) {
                    finish(e, i == stack.size() - 1);
                    changed = true;
                    break;
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The system runs a service of the app that the app starts (the push service remembers its class). */
    private void startService(Intent intent) {
        System.out.println("(service started: " + intent.getComponent().getShortClassName() + ")");
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (GTIntentService.class.isAssignableFrom(type)) {
                pushService = intent.getComponent();
            }
            Robolectric.buildService(type, intent).create().startCommand(0, ++services);
        } catch (Throwable e) {
            crash("service " + intent.getComponent().getShortClassName(), e);
        }
    }

    private void launch(Intent intent, int requestCode, Activity caller) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = null;
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (Exception e) {
            // not one of the app's screens
        }
        if (type == null) {
            outside(intent, requestCode, caller);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == type) {
                    while (stack.size() > i + 1) {
                        stack.get(stack.size() - 1).activity().finish();
                        finish(stack.get(stack.size() - 1), false);
                    }
                    System.out.println("-> back to " + type.getSimpleName());
                    stack.get(i).controller.newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        System.out.println("-> " + type.getSimpleName());
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        Entry entry = new Entry();
        entry.caller = caller;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(type, intent);
        stack.add(entry);
        if (recorder == null) {
            recorder = shadowOf(entry.activity());
        }
        try {
            entry.controller.setup();
            shadowOf(getMainLooper()).idle();
        } catch (Throwable e) {
            crash(type.getSimpleName() + " start", e);
        }
        show();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    /**
     * A screen of another app or of the system: the user allows Bluetooth, takes, crops or picks a
     * photo (a picture written where the app asks), and comes back from anything else.
     */
    private void outside(Intent intent, int requestCode, Activity caller) {
        int result = Activity.RESULT_OK;
        Intent data = null;
        String action = String.valueOf(intent.getAction());
        try {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
                Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                photo("file".equals(out.getScheme()) ? new FileOutputStream(out.getPath()) : app.getContentResolver().openOutputStream(out));
            } else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
                picked.getParentFile().mkdirs();
                photo(new FileOutputStream(picked));
                data = new Intent().setData(Uri.fromFile(picked));
            } else {
                result = Activity.RESULT_CANCELED;
            }
        } catch (IOException e) {
            crash("outside the app", e);
            result = Activity.RESULT_CANCELED;
        }
        System.out.println("-> outside the app: " + intent + (result == Activity.RESULT_OK ? " (done)" : " (back)"));
        if (requestCode >= 0 && caller != null) {
            shadowOf(caller).callOnActivityResult(requestCode, result, data);
        }
    }

    /** A photo as a camera takes it: one colour, 400 x 400. */
    private static void photo(OutputStream out) throws IOException {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            out.close();
        } catch (RuntimeException javaIoClosed) {
            // a content: stream's descriptor is released by reflection into java.io, closed to it on
            // Java 17; the picture is written by then
        }
    }

    private void finish(Entry e, boolean top) {
        stack.remove(e);
        try {
            e.controller.pause().stop().destroy();
        } catch (Throwable t) {
            crash(e.activity().getClass().getSimpleName() + " finish", t);
        }
        if (top && !stack.isEmpty()) {
            Entry back = stack.get(stack.size() - 1);
            try {
                if (e.requestCode >= 0 && e.caller == back.activity()) {
                    ShadowActivity finished = shadowOf(e.activity());
                    shadowOf(back.activity()).callOnActivityResult(e.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.restart().resume();
            } catch (Throwable t) {
                crash(back.activity().getClass().getSimpleName() + " resume", t);
            }
        }
    }

    /** Prints the screen when it differs from the last one printed, and saves its picture. */
    private void show() {
        Activity top = stack.get(stack.size() - 1).activity();
        StringBuilder name = new StringBuilder(top.getClass().getSimpleName());
        List<String> fragments = new ArrayList<>();
        if (top instanceof FragmentActivity) {
            fragments(((FragmentActivity) top).getSupportFragmentManager(), fragments);
        }
        for (android.app.Fragment f : top.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                fragments.add(f.getClass().getSimpleName());
            }
        }
        for (String f : fragments) {
            name.append(" / ").append(f);
        }
        StringBuilder texts = new StringBuilder();
        List<View> roots = roots();
        if (roots.get(roots.size() - 1).getWidth() == 0) {
            return; // not laid out yet
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            String window = texts(roots.get(i));
            if (i < roots.size() - 1 && !window.isEmpty()) {
                texts.append("   -- ").append(roots.get(i).getClass().getSimpleName().contains("Popup") ? "pop-up" : "dialog").append(" --\n");
            }
            texts.append(window);
        }
        String screen = name + "\n" + texts;
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        screens++;
        String file = String.format("target/screens/%02d-%s%s.png", screens, top.getClass().getSimpleName(),
                fragments.isEmpty() ? "" : "-" + fragments.get(fragments.size() - 1));
        System.out.println(String.format("== %02d %s", screens, name));
        System.out.print(texts);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(roots).compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("   [" + file + "]");
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }

    /** Where the window manager puts a window on the screen: by its gravity and offsets. */
    private static int[] place(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, metrics.widthPixels, metrics.heightPixels),
                params.x, params.y, frame);
        return new int[]{frame.left, frame.top};
    }

    /** The windows drawn one over the other, the ones below dimmed where a dialog asks for it. */
    private static Bitmap picture(List<View> roots) {
        View base = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root != base && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = place(root);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void fragments(android.support.v4.app.FragmentManager manager, List<String> out) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f != null && f.isVisible() && f.getUserVisibleHint()) {
                out.add(f.getClass().getSimpleName());
                fragments(f.getChildFragmentManager(), out);
            }
        }
    }

    /** The texts shown in a window, top to bottom and left to right, one a line. */
    private static String texts(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        List<Object[]> shown = new ArrayList<>();
        Rect r = new Rect();
        for (View v : all) {
            if (!v.isShown() || !v.getGlobalVisibleRect(r) && !(v instanceof WebView)) {
                continue;
            }
            String text = "";
            if (v instanceof WebView) {
                text = "(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")";
            } else if (v instanceof TextView) {
                TextView t = (TextView) v;
                // as drawn: a password shows its dots
                CharSequence drawn = t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t);
                text = t.length() > 0 ? drawn.toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            } else if (v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
                // a button without text: #its id name, which click:X takes
                try {
                    text = "#" + v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException noName) {
                    text = "";
                }
            }
            if (!text.trim().isEmpty()) {
                shown.add(new Object[]{(long) r.top << 20 | r.left, text.trim().replaceAll("\\s*\n\\s*", " / ")});
            }
        }
        shown.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        StringBuilder out = new StringBuilder();
        for (Object[] s : shown) {
            out.append("   ").append(s[1]).append('\n');
        }
        return out.toString();
    }

    /** An exception on the app's main thread: printed, and handed to the thread's handler as on a phone (which would close the app). */
    private void appCrash(String where, Throwable e) {
        crash(where, e);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
        System.out.println("   (on a phone the app closes here; the run goes on)");
    }

    /** Prints an exception with its first frame and the app's own frames below it. */
    private void crash(String where, Throwable e) {
        System.out.println("!! " + where + ": " + e);
        int n = 0;
        for (StackTraceElement frame : e.getStackTrace()) {
            boolean own = !frame.getClassName().matches("(android|androidx|java|javax|jdk|sun|dalvik|libcore|rx|retrofit2|okhttp3|io|com\\.(android|google|bumptech)|org\\.(robolectric|junit|greenrobot)|start)\\..*");
            if ((n == 0 || own) && n++ < 10) {
                System.out.println("     at " + frame);
            }
        }
        if (e.getCause() != null && e.getCause() != e) {
            crash("caused by", e.getCause());
        }
    }
}

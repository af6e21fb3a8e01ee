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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
 * name). It starts the stand-in servers on 127.0.0.1, points the app's settings at them, puts the test
 * building's map data on the device, launches the manifest's launcher activity (WelcomeActivity, with
 * CoreApp as the Application) on a Robolectric device and lets the app's own flow go on while the main
 * looper's clock moves and frames are drawn. The device has an ANDROID_ID (android.id), its storage
 * mounted, Bluetooth off, GPS on with a fix at gps.position and BLE positioning at ble.position; the
 * system runs the services the app starts; its user taps "allow" when the system asks (runtime
 * permissions, turning Bluetooth on), takes or picks a photo when the app asks for one, and comes back
 * from any other app's screen. Each new screen is printed (activity, shown fragments, texts top to
 * bottom, #id of buttons without text, dialogs, toasts) and saved as target/screens/NN-Screen.png.
 *
 * The user's steps come from the system property "steps", separated by ";", done in order on whatever
 * shows (a step waits up to 5 s for its view): click:X and long:X (a tap or long press on the view
 * showing text X, or with id name X), type:ID=TEXT (a tap on the EditText with id name or hint ID, then
 * TEXT), enter:ID (the keyboard's action key there), sms:ID (types the code of the last SMS the phone
 * got), tab:N (main tab N: 0 home, 1 navigation, 2 shops, 3 mine), swipe:left|right|up|down[@X]
 * (across the screen or view X), tap:X,Y (a pixel of the PNGs), map:LAT,LNG (a tap on the indoor map
 * where that point lies), back, wait:MS, js:NAME=DATA (the shown web page's script calls its JS bridge
 * handler NAME with DATA), push:JSON (a push message with that payload reaches the phone),
 * ble:X,Y,FLOOR and gps:LAT,LNG (the user walks to a new position), and firstrun (a first-time user's
 * taps: guide pages, agreement, location, Bluetooth), the default.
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
        System.setOut(new PrintStream(System.out, true) {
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
        System.setProperty("mall.baseUrl", mall.getBaseUrl());
        System.setProperty("mall.serverHost", "127.0.0.1");
        System.setProperty("indoormap.serverHost", indoorMap.getHost());
        // by the test building's entrance, floor F1; the test building
        System.setProperty("ble.position", System.getProperty("ble.position", "12683753,2575288,1"));
        System.setProperty("gps.position", System.getProperty("gps.position", "22.53,113.94"));
        // frames are drawn when the clock passes their time, so scrolls and animations run to their end
        // (and a view that animates for ever costs one frame per 16 ms of the clock)
        System.setProperty("robolectric.useRealDrawTraversals", "true");
        ShadowChoreographer.setPaused(true);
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
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("android.id", "a1b2c3d4e5f60718"));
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
        System.out.println("(the map data of the test building " + TestBuilding.BUILDING_ID
                + " is on the device, as if downloaded)");

        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class),
                -1, null);
        settle(3000);
        for (String step : System.getProperty("steps", FIRST_RUN).replace("firstrun", FIRST_RUN).split(";")) {
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            try {
                settle(perform(step.trim()));
            } catch (NoSuchElementException e) {
                System.out.println("!! " + step.trim() + ": " + e.getMessage());
                settle(1000);
            } catch (Throwable e) {
                appCrash(step.trim(), e);
                settle(1000);
            }
        }
    }

    /** Does one step; returns how long the app's clock then runs. */
    private long perform(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
        String[] kv = arg.split("=", 2);
        switch (verb) {
            case "click":
            case "long":
                click(find(arg), verb.equals("long"));
                return 2000;
            case "sms":
                kv = new String[]{arg, lastSms};
                // fall through
            case "type": {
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
                List<View> tabs = shown(View.class, v -> v.isClickable() && v.getParent().getParent() instanceof MainTabLayout);
                int n = Integer.parseInt(arg);
                if (n >= tabs.size()) {
                    throw new NoSuchElementException("no main tab " + n + " on this screen");
                }
                click(tabs.get(n), false);
                return 3000;
            }
            case "swipe": {
                // across the screen, or across the view named after "@"
                String[] where = arg.split("@");
                DisplayMetrics metrics = app.getResources().getDisplayMetrics();
                Rect area = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                if (where.length > 1) {
                    View view = find(where[1]);
                    view.getGlobalVisibleRect(area);
                    int[] at = place(view.getRootView());
                    area.offset(at[0], at[1]);
                }
                boolean across = where[0].equals("left") || where[0].equals("right");
                boolean backwards = where[0].equals("left") || where[0].equals("up");
                float[] from = {area.exactCenterX(), area.exactCenterY()}, to = from.clone();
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
            case "map": {
                // the map stand-in draws nothing: the point is found through the map's projection; where it
                // is off screen or under a control, the user first drags it to the middle
                String[] latLng = arg.split(",");
                LatLng point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                MapView mapView = (MapView) shown(MapView.class, v -> true).stream().findFirst()
                        .orElseThrow(() -> new NoSuchElementException("no indoor map on this screen"));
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
            case "back": {
                View window = roots().get(0);
                long now = SystemClock.uptimeMillis();
                window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return 2000;
            }
            case "js": {
                // what the page's script does: WebViewJavascriptBridge.callHandler(NAME, DATA)
                WebView page = (WebView) shown(WebView.class, v -> true).stream().findFirst()
                        .orElseThrow(() -> new NoSuchElementException("no web page on this screen"));
                ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("_JsBridgeNative"), "callHandler",
                        ClassParameter.from(String.class, kv[0]), ClassParameter.from(String.class, kv.length > 1 ? kv[1] : ""),
                        ClassParameter.from(String.class, ""));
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
                System.setProperty(verb + ".position", arg);
                return 2000;
            case "wait":
                return Long.parseLong(arg);
            default:
                throw new NoSuchElementException("unknown step");
        }
    }

    /** A finger pressed at from (screen pixels), moved to to in 200 ms and lifted; returns the window it touched. */
    private View touch(float[] from, float[] to) {
        View window = null;
        int[] at = new int[2];
        for (View root : roots()) {
            at = place(root);
            window = root;
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            int notModal = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()).contains((int) from[0], (int) from[1])
                    || (flags & notModal) == 0) {
                break; // the window under the finger, or a modal one, which takes touches outside it too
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

    /**
     * A tap where the view shows: a button where no other button lies over it, a label on its middle
     * (what lies there gets it). A long press, or a view scrolled out of sight, goes to it or the first
     * parent that takes it.
     */
    private void click(View view, boolean longClick) {
        Rect shown = new Rect();
        if (longClick || !view.getGlobalVisibleRect(shown)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (longClick ? v.isLongClickable() && v.performLongClick() : v.isClickable() && v.performClick()) {
                    return;
                }
            }
            return;
        }
        float[] point = {shown.exactCenterX(), shown.exactCenterY()};
        View over = view.isClickable() ? buttonAt(view.getRootView(), point) : view;
        for (int i = 0; i < 49 && !isInside(view, over) && !isInside(over, view); i++) {
            point = new float[]{shown.left + shown.width() * (i % 7 * 2 + 1) / 14f,
                    shown.top + shown.height() * (i / 7 * 2 + 1) / 14f};
            over = buttonAt(view.getRootView(), point);
        }
        if (!isInside(view, over) && !isInside(over, view)) {
            point = new float[]{shown.exactCenterX(), shown.exactCenterY()};
            System.out.println("(it lies under " + name(buttonAt(view.getRootView(), point)) + ", which gets the tap)");
        }
        int[] at = place(view.getRootView());
        float[] screen = {at[0] + point[0], at[1] + point[1]};
        if (touch(screen, screen) != view.getRootView()) {
            System.out.println("(the tap fell on the window on top of it)");
        }
    }

    /** The topmost clickable view at a point of a window (later views in drawing order lie over earlier ones). */
    private static View buttonAt(View root, float[] point) {
        View top = null;
        Rect r = new Rect();
        for (View v : collect(root, new ArrayList<>())) {
            if (v.isClickable() && v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) point[0], (int) point[1])) {
                top = v;
            }
        }
        return top;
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
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            return "\"" + ((TextView) v).getText() + "\"";
        }
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            return String.valueOf(v);
        }
    }

    /**
     * The shown view with id name or text key in the topmost window that has one (a leading # is
     * dropped): by id, then by its whole text or hint, then by a part; on screen and clickable first.
     * Waits up to 5 s for it to show up, as a user would.
     */
    private View find(String key) {
        String name = key.startsWith("#") ? key.substring(1) : key;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (int i = 0; i <= 10; i++) {
            for (View root : roots()) {
                View best = null;
                int bestScore = 3;
                for (View v : collect(root, new ArrayList<>())) {
                    TextView t = v instanceof TextView ? (TextView) v : null;
                    // an EditText by its hint only: what was typed into it is no label
                    CharSequence label = t == null ? v.getContentDescription()
                            : t.length() > 0 && !(t instanceof EditText) ? t.getText() : t.getHint();
                    String text = label == null ? "" : label.toString();
                    int score = id != 0 && v.getId() == id ? 3
                            : name.equals(text) ? 2 : !text.isEmpty() && text.contains(name) ? 1 : 0;
                    score = score * 4 + (v.getGlobalVisibleRect(new Rect()) ? 2 : 0) + (v.isClickable() ? 1 : 0);
                    if (score > bestScore && v.isShown()) {
                        best = v;
                        bestScore = score;
                    }
                }
                if (best != null) {
                    return best;
                }
            }
            if (i < 10) {
                settle(500);
            }
        }
        throw new NoSuchElementException("nothing shows \"" + key + "\" on this screen");
    }

    /** The shown views of a type in the top activity's own window that pass a test. */
    private List<View> shown(Class<?> type, java.util.function.Predicate<View> test) {
        List<View> all = collect(roots().get(roots().size() - 1), new ArrayList<>());
        all.removeIf(v -> !(type.isInstance(v) && v.isShown() && test.test(v)));
        return all;
    }

    private static List<View> collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The shown windows of the top activity: its dialogs and pop-ups, newest first, then its own. */
    private List<View> roots() {
        Activity top = stack.get(stack.size() - 1).activity();
        List<View> roots = new ArrayList<>();
        for (View v : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            Context owner = v.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (v != top.getWindow().getDecorView() && v.isShown() && (owner == top || !(owner instanceof Activity))
                    && stack.stream().noneMatch(e -> e.activity().getWindow().getDecorView() == v)) {
                roots.add(0, v);
            }
        }
        roots.add(top.getWindow().getDecorView());
        return roots;
    }

    /** Runs the app's clock for ms milliseconds while real time passes for its threads and the servers. */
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

    /** What the system does between the app's messages: answers its requests, starts and finishes what it asks. */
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
            // the app's started activities, oldest first (every activity's shadow reads the same record)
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
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finish(stack.get(i), i == stack.size() - 1);
                    changed = true;
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A service the app starts (the push service's class is kept for push: steps). */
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

    /** Starts one of the app's screens over the top one (or back to it, for CLEAR_TOP), else another app's. */
    private void launch(Intent intent, int requestCode, Activity caller) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (Exception notTheApps) {
            outside(intent, requestCode, caller);
            return;
        }
        for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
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
            shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // its first frame
        } catch (Throwable e) {
            appCrash(type.getSimpleName() + " start", e);
        }
        show();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    /**
     * A screen of the system or of another app: the user allows Bluetooth, takes, crops or picks a
     * photo (written where the app asks), and comes back from anything else.
     */
    private void outside(Intent intent, int requestCode, Activity caller) {
        int result = Activity.RESULT_OK;
        Intent data = null;
        String action = String.valueOf(intent.getAction());
        try {
            if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
                Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                photo("file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                        : app.getContentResolver().openOutputStream(out));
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
            // a content: stream's descriptor is released by reflection into java.io, which Java 17 keeps
            // closed; the picture is written by then
        }
    }

    /** Destroys a finishing screen; the one below, if it comes back on top, gets the result and resumes. */
    private void finish(Entry e, boolean top) {
        stack.remove(e);
        try {
            e.controller.pause().stop().destroy();
        } catch (Throwable t) {
            appCrash(e.activity().getClass().getSimpleName() + " finish", t);
        }
        if (top && !stack.isEmpty()) {
            Entry back = stack.get(stack.size() - 1);
            try {
                if (e.requestCode >= 0 && e.caller == back.activity()) {
                    ShadowActivity finished = shadowOf(e.activity());
                    shadowOf(back.activity()).callOnActivityResult(e.requestCode, finished.getResultCode(),
                            finished.getResultIntent());
                }
                back.controller.restart().resume();
            } catch (Throwable t) {
                appCrash(back.activity().getClass().getSimpleName() + " resume", t);
            }
        }
    }

    /** Prints the screen when it differs from the last one printed, and saves its picture. */
    private void show() {
        Activity top = stack.get(stack.size() - 1).activity();
        List<View> roots = roots();
        if (roots.get(roots.size() - 1).getWidth() == 0) {
            return; // not laid out yet
        }
        List<String> fragments = new ArrayList<>();
        if (top instanceof FragmentActivity) {
            fragments(((FragmentActivity) top).getSupportFragmentManager(), fragments);
        }
        for (android.app.Fragment f : top.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                fragments.add(f.getClass().getSimpleName());
            }
        }
        StringBuilder screen = new StringBuilder(top.getClass().getSimpleName());
        for (String f : fragments) {
            screen.append(" / ").append(f);
        }
        screen.append('\n');
        for (int i = roots.size() - 1; i >= 0; i--) {
            String window = texts(roots.get(i));
            if (i < roots.size() - 1 && !window.isEmpty()) {
                boolean popup = roots.get(i).getClass().getSimpleName().contains("Popup");
                screen.append(popup ? "   -- pop-up --\n" : "   -- dialog --\n");
            }
            screen.append(window);
        }
        if (screen.toString().equals(lastScreen)) {
            return;
        }
        lastScreen = screen.toString();
        String file = String.format("target/screens/%02d-%s%s.png", ++screens, top.getClass().getSimpleName(),
                fragments.isEmpty() ? "" : "-" + fragments.get(fragments.size() - 1));
        System.out.print(String.format("== %02d %s", screens, screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(roots).compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("   [" + file + "]");
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }

    private static void fragments(FragmentManager manager, List<String> out) {
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.isVisible() && f.getUserVisibleHint()) {
                out.add(f.getClass().getSimpleName());
                fragments(f.getChildFragmentManager(), out);
            }
        }
    }

    /** The texts shown in a window, top to bottom and left to right, one a line. */
    private static String texts(View root) {
        List<Object[]> shown = new ArrayList<>();
        Rect r = new Rect();
        for (View v : collect(root, new ArrayList<>())) {
            if (!v.isShown() || !v.getGlobalVisibleRect(r) && !(v instanceof WebView)) {
                continue;
            }
            String text = "";
            if (v instanceof WebView) {
                text = "(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")";
            } else if (v instanceof TextView) {
                // as drawn: a password shows its dots, an empty field its [hint]
                TextView t = (TextView) v;
                CharSequence drawn = t.getTransformationMethod() == null ? t.getText()
                        : t.getTransformationMethod().getTransformation(t.getText(), t);
                text = t.length() > 0 ? drawn.toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            } else if (v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
                // a button without text: #its id name, which click:X takes
                text = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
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

    /** Where the window manager puts a window on the screen: by its gravity and offsets. */
    private static int[] place(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, frame);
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

    /** An exception on the app's main thread: printed, and handed to the thread's handler as on a phone. */
    private void appCrash(String where, Throwable e) {
        crash(where, e);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
        System.out.println("   (on a phone the app closes here; the run goes on)");
    }

    /** Prints an exception with its first frame and the app's own frames below it. */
    private static void crash(String where, Throwable e) {
        System.out.println("!! " + where + ": " + e);
        int n = 0;
        for (StackTraceElement frame : e.getStackTrace()) {
            boolean own = !frame.getClassName().matches("(android|java|javax|jdk|sun|dalvik|libcore|rx|retrofit2|okhttp3|io"
                    + "|com\\.(android|google|bumptech)|org\\.(robolectric|junit|greenrobot)|start)\\..*");
            if ((n == 0 || own) && n++ < 10) {
                System.out.println("     at " + frame);
            }
        }
        if (e.getCause() != null && e.getCause() != e) {
            crash("caused by", e.getCause());
        }
    }
}

package com.ixteria.shoppingmall.navigation;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixteria.shoppingmall.main.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import map.entity.LocationEntity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.IndoorMapServer;

/**
 * Mall REST backend for the navigation tests on 127.0.0.1: answers each "VERB path" with the
 * ApiResponse JSON a test puts in, and records every request ("VERB path?query body"). Set
 * mall.baseUrl to {@link #baseUrl()} before the app starts, or extend {@link Backend}.
 */
public class MallHttp {

    /**
     * A test class's backend: started, with mall.baseUrl pointing at it, before its tests; stopped after.
     */
    public abstract static class Backend {
        public static MallHttp mall;

        @BeforeClass
        public static void startMall() throws Exception {
            mall = new MallHttp();
            System.setProperty("mall.baseUrl", mall.baseUrl());
        }

        @AfterClass
        public static void stopMall() {
            mall.stop();
        }
    }

    /**
     * A Backend whose app also loads indoor maps: the map server stand-in runs beside it, with
     * indoormap.serverHost pointing at it.
     */
    public abstract static class WithMaps extends Backend {
        /** The nearest mall, as getNearBuild answers it: the test building. */
        public static final String MALL = "{\"buildingId\":\"07550035\",\"buildingName\":\"示例购物中心\",\"marketName\":\"示例购物中心\","
                + "\"appKey\":\"key\",\"floorNum\":1,\"parkFloorNums\":\"-2,-1\"}";

        private static IndoorMapServer indoorMaps;

        @BeforeClass
        public static void startMaps() throws Exception {
            indoorMaps = new IndoorMapServer();
            indoorMaps.start();
            System.setProperty("indoormap.serverHost", indoorMaps.getHost());
        }

        @AfterClass
        public static void stopMaps() {
            indoorMaps.stop();
        }

        /** MainActivity up, the nearest mall found from the first fix and its indoor map loaded. */
        public static MainActivity startWithMall() throws Exception {
            mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
            return openNearestMall(Robolectric.buildActivity(MainActivity.class));
        }

        /** As startWithMall, on a mall backend that finds the nearest mall itself. */
        public static MainActivity openNearestMall(ActivityController<MainActivity> main) throws Exception {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity activity = main.setup().get();
            // the outdoor map is set up once the start-up screens are through
            runFor(() -> activity.outdoorLocator.getCurrentView() != null);
            // the building's map data on the device (its download stays behind the licence check)
            com.zalvania.mapsdk.TestBuilding.install();
            locate(activity);
            runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
            assertTrue("indoor map not loaded", activity.getIndoorMap().isReady());
            return activity;
        }

        /** The first AMap fix, as the outdoor map hands it over. */
        public static void locate(MainActivity activity) {
            LocationEntity fix = new LocationEntity();
            fix.setLat(22.53);
            fix.setLng(113.94);
            activity.onLocationChanged(fix);
        }

        /** Runs the main looper with its clock moving on, until done (at most 60 s of clock). */
        public static void runFor(BooleanSupplier done) throws InterruptedException {
            for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
        }
    }

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public MallHttp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(key + (query == null ? "" : "?" + query) + " " + read(exchange.getRequestBody()));
            byte[] body = answers.getOrDefault(key, "{\"code\":404,\"msg\":\"no answer\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Answers "VERB /app/..." with {code, msg, result}.
     */
    public void answer(String verbPath, int code, String resultJson) {
        answers.put(verbPath, "{\"code\":" + code + ",\"msg\":\"\",\"result\":" + resultJson + "}");
    }

    public String last(String verbPath) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(verbPath)) return requests.get(i);
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (results come back through
     * AndroidSchedulers.mainThread()), at most 10 s.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}

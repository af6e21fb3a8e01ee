/*
 * Loads a test building into BRTMapView under Robolectric, both from the map server whose host the
 * parent class provides and from map files installed on disk. It then checks the sources, layers,
 * floors, POIs, location dot and route drawing that result. A listener records the load result and
 * each finished floor in one shared event list. waitFor runs the main looper until a condition
 * holds, because results arrive asynchronously. setUp points the environment at the server,
 * installs the building files and creates a new view for each test.
 */
package com.zalvania.map.map3d;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The indoor map view loading the test building from the map server stand-in (online) and from
 * its local files (offline), on the Mapbox renderer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTMapViewTest extends TestBuilding.WithServer {
    /**
     * This building id also begins every POI id the tests look up.
     */
    private static final String BUILDING = "07550035";

    private BRTMapView view;
    /**
     * Holds the string loaded, an Error, or BRTFloorInfo objects, in the order the listener
     * receives them. Tests read the entries by index.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Set before any init, so online requests go to this server's host.
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // the building's map data on the device (its download stays behind the licence check)
        TestBuilding.install();
        view = new BRTMapView(RuntimeEnvironment.getApplication());
        view.addMapListener(new BRTMapView.BRTMapViewListener() {
            public void mapViewDidLoad(BRTMapView mapView, Error error) {
                // A null error is recorded as the string loaded, so tests can compare it with
                // assertEquals.
                events.add(error == null ? "loaded" : error);
            }

            public void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor) {
                events.add(floor);
            }

            public void onClickAtPoint(BRTMapView mapView, BRTPoint point) {
            }

            public void onPoiSelected(BRTMapView mapView, List<BRTPoi> pois) {
            }
        });
    }

    @Test
    public void loadsTestBuildingOnlineAndSwitchesFloors() throws Exception {
        // No local files: the online result alone must initialise the map.
        view.init(BUILDING, "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
        // The first event is the load result. Floor events appear only after later setFloor calls,
        // so F2 is expected at index 1.
        waitFor(() -> !events.isEmpty());

        assertEquals("loaded", events.get(0));
        assertTrue(view.getMap().getSource("vector_tile_map") instanceof VectorSource);
        List<BRTFloorInfo> floors = view.getFloorList();
        assertEquals(2, floors.size());
        assertEquals("F1", floors.get(0).getFloorName());

        assertTrue(view.setFloor("F2"));
        assertEquals("F2", ((BRTFloorInfo) events.get(1)).getFloorName());
        assertEquals(2, view.getCurrentFloor().getFloorNumber());
        Layer fill = view.getMap().getLayer("layer_fill");
        // room gives a point feature with a floor and layer 2. Once F2 is current, the fill filter
        // must accept floor 2 and reject floor 1.
        assertEquals(true, fill.getFilter().evaluate(room(2)));
        assertEquals(false, fill.getFilter().evaluate(room(1)));
        assertFalse(view.setFloor("F9"));

        // rooms come from the server's vector tiles under the view, for queries and for taps
        view.layout(0, 0, 320, 470);
        BRTPoi shop = view.getPoiOnCurrentFloorWithPoiID("07550035P004", 2);
        assertEquals("优衣库", shop.getName());
        // After a 320×470 layout, projecting the shop's point to the screen and querying there
        // must return the shop's own feature, so lookups and taps agree.
        assertTrue(view.getMap().queryRenderedFeatures(view.getMap().getProjection().toScreenLocation(shop.getPoint().getLatLng()))
                .contains(shop.getFeature()));
    }

    @Test
    public void onlineMapWaitsForTheDownloadedDataThatTheLicenceGuards() throws Exception {
        // A new empty directory as the map file root means the files installed in setUp are not
        // found.
        com.zalvania.mapsdk.BRTMapEnvironment.setRootDirectoryForMapFiles(java.nio.file.Files.createTempDirectory("empty").toString());
        view.init(BUILDING, "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
        waitFor(() -> view.getBuilding() != null);
        // The building info arrives first. Five more seconds of main-looper time must still
        // neither finish initialisation nor report loaded.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));

        assertFalse(view.isInitSuccess());
        assertFalse(events.contains("loaded"));
    }

    @Test
    public void unknownBuildingOnlineReportsError() throws Exception {
        view.init("07559999", "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
        waitFor(() -> !events.isEmpty());

        assertTrue(events.get(0) instanceof Error);
        assertFalse(view.isInitSuccess());
    }

    @Test
    public void loadsLocalDataOfflineAndAnswersPoiQueries() throws Exception {
        // The two-argument init reads the files installed in setUp.
        view.init(BUILDING, "key");
        waitFor(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
        assertTrue(view.setFloorByNumber(1));

        BRTPoi toilet = view.getPoiOnCurrentFloorWithPoiID("07550035P003", 2);
        assertEquals("女洗手间", toilet.getName());
        assertEquals(1, toilet.getFloorNumber());
        // P004 was found while F2 was current, so with floor 1 current the lookup returns null.
        assertNull(view.getPoiOnCurrentFloorWithPoiID("07550035P004", 2));
        // Rooms come from the Mercator GEOS geometry, converted to longitude/latitude.
        Point corner = (Point) ((com.mapbox.geojson.Polygon) toilet.getFeature().geometry()).outer().coordinates().get(0);
        // Both checks allow 0.01 degrees, which confirms the conversion to degrees without tying
        // the test to exact vertex values.
        assertEquals(113.94, corner.longitude(), 0.01);
        assertEquals(22.53, corner.latitude(), 0.01);
        assertEquals(2, view.getPoiUsingPredicate(Expression.eq(Expression.get("CATEGORY_ID"), "100001")).size());

        view.highlightPoi(toilet);
        Expression highlight = view.getMap().getLayer("layer_highlight").getFilter();
        assertEquals(true, highlight.evaluate(toilet.getFeature()));
        assertEquals(false, highlight.evaluate(view.getPoiOnCurrentFloorWithPoiID("07550035P001", 2).getFeature()));
    }

    @Test
    public void locationDotFollowsPositionAndHeading() throws Exception {
        view.init(BUILDING, "key");
        waitFor(() -> !events.isEmpty());

        // x and y are in the same projected units that BRTConvert.toLatLng turns into a LatLng
        // below, and the location is on floor 2.
        view.setLocalLocation(new BRTLocalPoint(12683783, 2575318, 2));
        view.processDeviceRotation(90);
        // The first feature of this source carries the converted position, the floor, and the
        // heading as image-rotate.
        Feature dot = source("e0afb398-944d-411b-aa96-ded35ba7a0f8").get(0);
        LatLng expected = BRTConvert.toLatLng(12683783, 2575318);
        assertEquals(expected.getLongitude(), ((Point) dot.geometry()).longitude(), 1e-9);
        assertEquals(2, dot.getNumberProperty("floor").intValue());
        assertEquals(90, dot.getNumberProperty("image-rotate").intValue());
    }

    @Test
    public void drawsRouteWithOneArrowCycle() throws Exception {
        view.init(BUILDING, "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
        waitFor(() -> !events.isEmpty());
        view.setFloorByNumber(1);

        final BRTRouteResult[] route = new BRTRouteResult[1];
        // The manager is built from the loaded view's building and floor list, so it can only be
        // created after the load event.
        BRTMapRouteManager manager = new BRTMapRouteManager(view.getBuilding(), "key", view.getFloorList(), true);
        manager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
            public void didSolveRouteWithResult(BRTMapRouteManager m, BRTRouteResult result) {
                route[0] = result;
            }

            public void didFailSolveRouteWithError(BRTMapRouteManager m, BRTMapRouteManager.BRTRouteException e) {
            }
        });
        // The start is on floor 1 and the end on floor 2.
        manager.requestRoute(point(1, 12683743, 2575278), point(2, 12683783, 2575358));
        waitFor(() -> route[0] != null);

        view.setRouteResult(route[0]);
        // Switching to floor 2 and back must redraw floor 1 without piling up: the line source
        // holds two features, the second source is filled, and exactly one handler message is
        // queued.
        view.setFloorByNumber(2);
        view.setFloorByNumber(1);
        List<Feature> lines = source("a71320b0-5a37-4229-8c82-540c661bc2f5");
        assertEquals(2, lines.size());
        assertFalse(source("ebd13828-3787-4505-8933-02bb69cd98c2").isEmpty());
        // Every call (re)starts the same 200 ms cycle instead of adding another one.
        assertEquals(1, pendingMessages());

        // Clearing the route must empty the line source and, after one second of looper time,
        // leave none of the view's handler messages queued.
        view.setRouteResult(null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(source("a71320b0-5a37-4229-8c82-540c661bc2f5").isEmpty());
        assertEquals(0, pendingMessages());
    }

    private static BRTPoint point(int floor, double x, double y) {
        return new BRTPoint(floor, BRTConvert.toLatLng(x, y));
    }

    private static Feature room(int floor) {
        JsonObject properties = new JsonObject();
        properties.addProperty("floor", floor);
        properties.addProperty("layer", 2);
        return Feature.fromGeometry(Point.fromLngLat(113.94, 22.53), properties);
    }

    private List<Feature> source(String id) {
        // A null filter asks for every feature in the source.
        return ((GeoJsonSource) view.getMap().getSource(id)).querySourceFeatures(null);
    }

    /** Messages of the view's handler waiting in the main queue. */
    private int pendingMessages() throws Exception {
        Field handlerField = BRTMapView.class.getDeclaredField("handler");
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(view);
        // Walks the queue's private linked list from its head through each message's next field,
        // counting the messages whose target is the view's handler.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        int count = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getTarget() == handler)
                count++;
        }
        return count;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 10 s of wall time, running the main looper and sleeping 10 ms between
        // checks. The final assertion fails with timed out if the condition never holds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }
}

/*
 * Checks that the route manager solves the test building's walk from near the F1 entrance to F2,
 * both through the map server (the constructor that takes an app key) and locally from the
 * building's files. It also checks that stops give chained results and that unreachable ends fail.
 * Each test builds a manager, hands solve or route a Runnable that issues the request, and blocks
 * until the manager's listener answers. assertParts then compares the raw route's total length,
 * and each floor part's floor and end points as offsets from the building origin, with hand-traced
 * numbers. setUp runs before every test, so a building changed by one test is parsed afresh for
 * the next.
 */
package com.zalvania.map.map3d.route;

import android.app.Application;

import com.vividsolutions.jts.geom.Coordinate;
import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Route planning (J42) on the test building, online through the map server stand-in and offline
 * from the building's route database: from the entrance of F1 to F2 by the escalator (shorter than
 * the lift).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTMapRouteManagerTest extends TestBuilding.WithServer {

    /**
     * Parsed again in setUp before each test; offlineRouteV3AndV1 changes its route version.
     */
    private BRTBuilding building;
    private List<BRTFloorInfo> floors;

    /**
     * Neither end lies on a corridor. The start is 3 below the F1 line y 0 and the end is 2 above
     * the F2 line y 80, so the traced parts begin at (2,0) and end at (60,80).
     */
    private final BRTPoint start = TestBuilding.point(1, 2, -3);
    private final BRTPoint end = TestBuilding.point(2, 60, 82);

    @Before
    public void setUp() throws Exception {
        // The host must be set before any online manager is built; the server itself is started
        // once for the whole class by WithServer.
        BRTMapEnvironment.setMapServerHost(server.getHost());
        TestBuilding.install();
        building = TestBuilding.building();
        floors = TestBuilding.floors(building);
    }

    /**
     * Waits for the listener; returns the result, or the failure message as a String.
     */
    static Object solve(BRTMapRouteManager manager, Runnable request) throws InterruptedException {
        // A one-element array lets the anonymous listener hand its answer back, since a captured
        // local must be effectively final.
        final Object[] answer = new Object[1];
        // Either callback counts the latch down. The listener is added before the request runs, so
        // a callback made during run is not missed.
        final CountDownLatch latch = new CountDownLatch(1);
        manager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
            @Override
            public void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult routeResult) {
                answer[0] = routeResult;
                latch.countDown();
            }

            @Override
            public void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTMapRouteManager.BRTRouteException e) {
                // String.valueOf turns a null message into the text null, so a failure always
                // yields a String and is never mistaken for no answer.
                answer[0] = String.valueOf(e.getMessage());
                latch.countDown();
            }
        });
        request.run();
        // Fails the test when neither callback arrives within 10 seconds, instead of hanging.
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        return answer[0];
    }

    static BRTRouteResult route(BRTMapRouteManager manager, Runnable request) throws InterruptedException {
        Object answer = solve(manager, request);
        // On failure the assertion message carries the error text returned by solve.
        assertTrue("route failed: " + answer, answer instanceof BRTRouteResult);
        return (BRTRouteResult) answer;
    }

    /**
     * Floor and offsets of the raw route's parts: {floor, first dx, first dy, last dx, last dy}.
     */
    private static void assertParts(BRTRouteResult result, double length, double[]... parts) {
        // The checks run on the raw route beneath the smoothed result; its coordinates are
        // Mercator values that offset turns into distances from the origin.
        RouteResult raw = result.getOrigRouteResult().getJtsRouteResult();
        assertEquals(length, raw.length, 0.01);
        assertEquals(parts.length, raw.getAllRouteParts().size());
        for (int i = 0; i < parts.length; i++) {
            Coordinate[] c = raw.getAllRouteParts().get(i).getRoute().getCoordinates();
            double[] first = TestBuilding.offset(c[0].x, c[0].y);
            double[] last = TestBuilding.offset(c[c.length - 1].x, c[c.length - 1].y);
            // Each expected row is {floor, first dx, first dy, last dx, last dy}, compared to
            // within 0.01.
            assertArrayEquals(parts[i], new double[]{raw.getAllRouteParts().get(i).getMapInfo().getFloorNumber(),
                    first[0], first[1], last[0], last[1]}, 0.01);
        }
        // the smoothed route keeps the parts and their ends
        assertEquals(parts.length, result.getAllRouteParts().size());
        // The smoothed length only has to stay at or below the raw length.
        assertTrue(result.length <= length);
    }

    @Test
    public void onlineRouteV1AndV3() throws Exception {
        // This four-argument form, with an app key, is the one the online tests use.
        final BRTMapRouteManager manager = new BRTMapRouteManager(building, "appkey", floors, true);
        BRTRouteResult result = route(manager, new Runnable() {
            @Override
            public void run() {
                manager.requestRoute(start, end);
            }
        });
        // 138 = 38 along y 0 from x 2 to 40, plus 40 north to the escalator at (40,40) on F1, then
        // 40 north on F2 to (40,80) and 20 east to (60,80).
        assertParts(result, 38 + 40 + 40 + 20, new double[]{1, 2, 0, 40, 40}, new double[]{2, 40, 40, 60, 80});

        // V3, not through escalators: by the lift
        final BRTMapRouteManager managerV3 = new BRTMapRouteManager(building, "appkey", floors, true);
        result = route(managerV3, new Runnable() {
            @Override
            public void run() {
                managerV3.requestRoute(start, end, null, false, false, Collections.singletonList("170002"));
            }
        });
        // 178 = the same 38 + 40, plus 40 more east to (80,40) on F1, then 60 on F2 from (80,40)
        // to (60,80); both parts now meet at (80,40) instead of (40,40).
        assertParts(result, 38 + 40 + 40 + 40 + 20, new double[]{1, 2, 0, 80, 40}, new double[]{2, 80, 40, 60, 80});
    }

    @Test
    public void offlineRouteV3AndV1() throws Exception {
        // Built without an app key, so the route is solved locally.
        final BRTMapRouteManager manager = new BRTMapRouteManager(building, floors);
        BRTRouteResult result = route(manager, new Runnable() {
            @Override
            public void run() {
                manager.requestRoute(start, end);
            }
        });
        // Gives the same 138 and the same two parts as the online V1 answer.
        assertParts(result, 138, new double[]{1, 2, 0, 40, 40}, new double[]{2, 40, 40, 60, 80});

        // Set before the next manager is built; the route is expected to stay the same under V1.
        building.setRouteVersion("V1");
        final BRTMapRouteManager managerV1 = new BRTMapRouteManager(building, floors);
        result = route(managerV1, new Runnable() {
            @Override
            public void run() {
                managerV1.requestRoute(start, end);
            }
        });
        assertParts(result, 138, new double[]{1, 2, 0, 40, 40}, new double[]{2, 40, 40, 60, 80});
        // (70,85) is 5 above the F2 line y 80. Its answer (70,80) lies beyond the route's F2 end
        // at x 60, so the lookup is not limited to the route just solved.
        BRTPoint nearest = managerV1.getNearestRoutePoint(TestBuilding.point(2, 70, 85));
        assertEquals(2, nearest.getFloorNumber());
        assertArrayEquals(new double[]{70, 80}, TestBuilding.offset(nearest.getMercator()[0], nearest.getMercator()[1]), 0.01);
    }

    @Test
    public void stopsMakeChainedResults() throws Exception {
        final BRTMapRouteManager manager = new BRTMapRouteManager(building, floors);
        // Copied into an ArrayList, which, unlike the list from Arrays.asList, can change size.
        final List<BRTPoint> stops = new ArrayList<>(Arrays.asList(TestBuilding.point(2, 0, 80), TestBuilding.point(1, 0, 20)));
        final BRTRouteOptions options = new BRTRouteOptions();
        // Lets the manager reorder the stops, so the legs checked below need not follow the list
        // order.
        options.setRearrangeStops(true);
        BRTRouteResult first = route(manager, new Runnable() {
            @Override
            public void run() {
                manager.requestRoute(start, end, stops, options);
            }
        });
        // rearranged: the F1 stop first, then the F2 stop, then the end
        BRTRouteResult second = first.getNextRouteResult();
        // One result per leg, linked both ways: start to first stop, stop to stop, then last stop
        // to end.
        BRTRouteResult third = second.getNextRouteResult();
        assertNull(third.getNextRouteResult());
        assertSame(second, third.getPrevRouteResult());
        // 22 = 2 along y 0 to x 0, then 20 up to the stop at (0,20).
        assertParts(first, 2 + 20, new double[]{1, 2, 0, 0, 20});
        // 140 = 20 from (0,20) up to y 40 and 40 east to the escalator at (40,40) on F1, then 80
        // on F2 from (40,40) to the stop at (0,80).
        assertParts(second, 20 + 40 + 40 + 40, new double[]{1, 0, 20, 40, 40}, new double[]{2, 40, 40, 0, 80});
        // 60 from (0,80) to the end at (60,80); this leg has a single F2 part.
        assertParts(third, 40 + 20, new double[]{2, 0, 80, 60, 80});
    }

    @Test
    public void unreachablePointsFail() throws Exception {
        // Floor 3 is not one of the building's two floors, so no route can reach it.
        final BRTPoint nowhere = TestBuilding.point(3, 0, 0);
        final BRTMapRouteManager online = new BRTMapRouteManager(building, "appkey", floors, true);
        Object answer = solve(online, new Runnable() {
            @Override
            public void run() {
                online.requestRoute(start, nowhere);
            }
        });
        // The online failure passes on the server's JSON reply, which carries success false.
        assertTrue(String.valueOf(answer), answer instanceof String && ((String) answer).contains("\"success\":false"));

        final BRTMapRouteManager offline = new BRTMapRouteManager(building, floors);
        // Offline, the failure message is exactly route failed!.
        assertEquals("route failed!", solve(offline, new Runnable() {
            @Override
            public void run() {
                offline.requestRoute(start, nowhere);
            }
        }));
        assertNotNull(offline.getNearestRoutePoint(start));
        // A point on a floor with no route data gets null, while the start gets a point.
        assertNull(offline.getNearestRoutePoint(nowhere));
    }
}

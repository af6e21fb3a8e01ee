/*
 * Checks the geometry queries on a solved route: nearest point and part, deviation, distance left
 * to the end, distance and position along one part, sub-polylines and turn hints. setUp solves the
 * test building's route locally through BRTMapRouteManagerTest.route before each test. Every case
 * therefore works on the same two-part route and on its raw and Mercator forms, with expected
 * values traced as offsets from the building origin.
 */
package com.zalvania.map.map3d.route;

import android.app.Application;

import com.mapbox.geojson.LineString;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapsdk.BRTDirectionalHint;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Route geometry (J43) on the offline route of the test building: F1 (2,0) east to (40,0), north
 * to the escalator (40,40); F2 (40,40) north to (40,80), east to (60,80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTRouteResultTest {

    /**
     * Fresh for every test; its first part runs on F1 and its second on F2.
     */
    private BRTRouteResult result;

    @Before
    public void setUp() throws Exception {
        TestBuilding.install();
        // No server is started in this class, so only the constructor without an app key is used.
        final BRTMapRouteManager manager = new BRTMapRouteManager(TestBuilding.building(),
                TestBuilding.floors(TestBuilding.building()));
        result = BRTMapRouteManagerTest.route(manager, new Runnable() {
            @Override
            public void run() {
                manager.requestRoute(TestBuilding.point(1, 2, -3), TestBuilding.point(2, 60, 82));
            }
        });
    }

    private static double[] offset(BRTPoint point) {
        return TestBuilding.offset(point.getMercator()[0], point.getMercator()[1]);
    }

    @Test
    public void nearestPointDeviationAndDistanceToEnd() {
        BRTPoint nearest = result.getNearestPointOnRoute(TestBuilding.point(1, 20, 5));
        assertEquals(1, nearest.getFloorNumber());
        // (20,5) projects straight down onto the F1 segment from (2,0) to (40,0).
        assertArrayEquals(new double[]{20, 0}, offset(nearest), 0.01);

        // With a threshold of 6, (20,5) is 5 from the route and inside it, while (20,30) is 20
        // from the x 40 segment and outside it.
        assertFalse(result.isDeviatingFromRoute(TestBuilding.point(1, 20, 5), 6));
        assertTrue(result.isDeviatingFromRoute(TestBuilding.point(1, 20, 30), 6));
        // The same x and y on F2 count as off the route; the nearest F2 point, (40,40), is about
        // 44.7 away.
        assertTrue(result.isDeviatingFromRoute(TestBuilding.point(2, 20, 0), 6));

        // (45,60) on F2 is 5 from the F2 segment, so the second part itself is returned, the same
        // object.
        assertSame(result.getAllRouteParts().get(1), result.getNearestRoutePart(TestBuilding.point(2, 45, 60)));
        assertEquals(1, result.getRoutePartsOnFloor(1).size());
        // A floor with no part gives null, not an empty list.
        assertNull(result.getRoutePartsOnFloor(3));

        // along the raw route: 2 off the route, then 20 + 20 to the end; the rest of F1 adds the F2 part
        BRTRouteResult raw = result.getOrigRouteResult();
        assertEquals(2 + 20 + 20, raw.distanceToRouteEnd(TestBuilding.point(2, 38, 60)), 0.01);
        assertEquals(10 + 60, raw.distanceToRouteEnd(TestBuilding.point(1, 40, 30)), 0.01);
        // From the start point itself, the distance left is the whole smoothed length.
        assertEquals(result.length, result.distanceToRouteEnd(TestBuilding.point(1, 2, 0)), 0.01);

        BRTRoutePart part = raw.getAllRouteParts().get(0);
        // 48 = 38 along the first leg plus 10 up the second, measured along the part from its
        // start.
        assertEquals(38 + 10, part.getDistance(TestBuilding.point(1, 40, 10)), 0.01);
        // 38 along the part lands on the corner (40,0).
        assertArrayEquals(new double[]{40, 0}, offset(part.getPoint(38)), 0.01);
        // A point on another floor gives exactly Double.MAX_VALUE, hence a delta of 0.
        assertEquals(Double.MAX_VALUE, part.getDistance(TestBuilding.point(2, 40, 10)), 0);

        LineString sub = BRTRouteResult.getSubPolyline(part.getRoute(), TestBuilding.point(1, 40, 20));
        // Three coordinates, as on the line from the part start (2,0) through the corner (40,0) to
        // (40,20).
        assertEquals(3, sub.coordinates().size());
    }

    @Test
    public void turnHints() {
        // the smoothed part answers from its raw part: straight on, then left at (40,0)
        BRTRoutePart part = result.getAllRouteParts().get(0);
        // Fully qualified because the imported BRTDirectionalHint is the Mercator-route class used
        // further down.
        List<com.zalvania.map.map3d.route.BRTDirectionalHint> hints = part.getRouteDirectionalHint();
        assertEquals(2, hints.size());
        assertEquals("直行", hints.get(0).getDirectionString());
        assertEquals("左转", hints.get(1).getDirectionString());
        // Hints are linked in order through getNextHint.
        assertSame(hints.get(1), hints.get(0).getNextHint());
        // The second hint's line is the single segment from (40,0) to (40,40).
        assertEquals(2, hints.get(1).getLine().coordinates().size());
        // (41,30) lies 1 from the second segment, so the second hint is chosen.
        assertSame(hints.get(1), part.getDirectionalHintForLocationFromHints(TestBuilding.point(1, 41, 30), hints));

        // the same on the Mercator route
        RoutePart jtsPart = result.getOrigRouteResult().getJtsRouteResult().getAllRouteParts().get(0);
        List<BRTDirectionalHint> jtsHints = result.getOrigRouteResult().getJtsRouteResult().getRouteDirectionalHint(jtsPart);
        assertEquals(2, jtsHints.size());
        assertEquals(0, jtsHints.get(0).getCurrentAngle(), 0.01);
        // Angles are in degrees, with east giving 0 and north giving 90, matching the east leg and
        // then the north leg.
        assertEquals(90, jtsHints.get(1).getCurrentAngle(), 0.01);
    }
}

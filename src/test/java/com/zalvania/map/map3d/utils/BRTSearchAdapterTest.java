/*
 * Checks the POI search helper against the POI database installed by TestBuilding. It covers
 * lookup by name, by a radius around a point on one floor, by raw SQL, and by category IDs through
 * the lower-level mapsdk adapter. Expected names, IDs and counts come from that database.
 */
package com.zalvania.map.map3d.utils;

import android.app.Application;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * POI search (J44) in the test building's POI database, as the app calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTSearchAdapterTest {

    private BRTSearchAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestBuilding.install();
        adapter = new BRTSearchAdapter(TestBuilding.BUILDING_ID);
    }

    @Test
    public void byNameRadiusAndSql() {
        List<BRTPoiEntity> toilets = adapter.queryPoi("洗手间");
        // Two matches, ordered F1 before F2.
        assertEquals(2, toilets.size());
        assertEquals(1, toilets.get(0).getFloorNumber());
        assertEquals(2, toilets.get(1).getFloorNumber());
        assertEquals("07550035P003", toilets.get(0).getPoiId());

        // nearest first, only on the given floor
        List<BRTPoiEntity> near = adapter.queryPoiByRadius(TestBuilding.point(1, 60, 25).getLatLng(), 60, 1);
        // Five POIs lie within 60 of (60,25) on F1; index 0 is the nearest.
        assertEquals(5, near.size());
        assertEquals("女洗手间", near.get(0).getName());
        assertEquals("A04", near.get(1).getName());
        assertEquals("星巴克咖啡", near.get(3).getName());
        // The same circle on F2 finds none, so the floor argument filters the results.
        assertTrue(adapter.queryPoiByRadius(TestBuilding.point(2, 60, 25).getLatLng(), 60, 2).isEmpty());

        assertEquals("优衣库", adapter.querySql("select * from POI where CATEGORY_ID = 120101").get(0).getName());
    }

    @Test
    public void byCategory() {
        com.zalvania.mapsdk.BRTSearchAdapter search = new com.zalvania.mapsdk.BRTSearchAdapter(TestBuilding.BUILDING_ID);
        // IDs are a comma list, and a space after the comma still matches, giving 3 across both
        // floors.
        assertEquals(3, search.queryPoiByCategoryID("100001, 100002").size());
        // Restricted to floor 2, one of those three remains.
        List<PoiEntity> onF2 = search.queryPoiByCategoryID("100001,100002", 2);
        assertEquals(1, onF2.size());
        assertEquals("07550035P005", onF2.get(0).getPoiId());
    }
}

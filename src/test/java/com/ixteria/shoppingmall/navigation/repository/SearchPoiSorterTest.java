/*
 * Runs SearchPoiSorter.sortPois on hand-built POIs and checks the order of the names it reports
 * through its ResultCallback. Each test builds POIs with poi and sorts them for a user floor
 * through sort, which waits for the callback. It then compares the names in order.
 */
package com.ixteria.shoppingmall.navigation.repository;

import static org.junit.Assert.assertEquals;

import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import map.entity.Tip;

/**
 * Category search results: POIs on the user's floor come first, nearest first; the other floors
 * follow by customer value, or by floor number when no value is known.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPoiSorterTest {

    @Test
    public void currentFloorFirstThenByCustomerValue() throws Exception {
        // Floor 2 holds C (10) and B (30), so C comes before B; the other floors follow as D (2)
        // then A (5).
        List<String> names = sort(2, poi("A", 1, 5), poi("B", 2, 30), poi("C", 2, 10), poi("D", 3, 2));
        assertEquals(Arrays.asList("C", "B", "D", "A"), names);
    }

    @Test
    public void otherFloorsWithoutValueSortByFloorNumber() throws Exception {
        // All values are 0, so F2 on the user's floor comes first, then F1 and F3 by floor number.
        List<String> names = sort(2, poi("F3", 3, 0), poi("F1", 1, 0), poi("F2", 2, 0));
        assertEquals(Arrays.asList("F2", "F1", "F3"), names);
    }

    @Test
    public void valuesLessThanOneApartSortLowerFirst() throws Exception {
        // Each pair differs by only 0.4: B (2.3) comes before A (2.7) on floor 2, then D (1.2)
        // before C (1.6), so the fraction alone decides.
        List<String> names = sort(2, poi("A", 2, 2.7), poi("B", 2, 2.3), poi("C", 3, 1.6), poi("D", 1, 1.2));
        assertEquals(Arrays.asList("B", "A", "D", "C"), names);
    }

    private static List<String> sort(int floor, SearchPoiEntity... pois) throws Exception {
        final List<Tip> result = new ArrayList<>();
        // Passes a resizable copy, since the list from Arrays.asList cannot change size.
        new SearchPoiSorter().sortPois(new ArrayList<>(Arrays.asList(pois)), new ResultCallback<List<Tip>>() {
            @Override
            public void onSuccess(List<Tip> data) {
                result.addAll(data);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }, floor);
        // The callback may come on another thread, so the names are read only once it has filled
        // the result.
        MallHttp.waitFor(() -> !result.isEmpty());
        List<String> names = new ArrayList<>();
        for (Tip tip : result) names.add(tip.getAddrName());
        return names;
    }

    private static SearchPoiEntity poi(String name, int floor, double customerValue) {
        SearchPoiEntity entity = new SearchPoiEntity();
        entity.setPoiName(name);
        entity.setFloorNum(floor);
        entity.setCustomerValue(customerValue);
        entity.setCategoryId("101");
        return entity;
    }
}

/*
 * Checks IndoorNavigationFragment.nextStage, which reads naviType, naviStage and secondIndoorStart
 * from a NaviCache, takes a second argument and an arrived flag, and returns the stage that
 * follows. The cache helper builds each input.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import static org.junit.Assert.assertEquals;

import com.ixteria.shoppingmall.navigation.entity.NaviCache;

import org.junit.Test;

import map.entity.Tip;

/**
 * The end of an indoor leg hands the next NaviCache stage back to the route page.
 */
public class IndoorNavigationFragmentTest {

    @Test
    public void indoorToOutdoorContinuesOutdoorsByCarOrOnFoot() {
        // For type 2 at stage 0, arriving gives 10 with second argument 1 and 12 with 0. Each
        // not-arrived case is one less: 9 and 11.
        NaviCache cache = cache(2, 0, null);
        assertEquals(10, IndoorNavigationFragment.nextStage(cache, 1, true));
        assertEquals(12, IndoorNavigationFragment.nextStage(cache, 0, true));
        // leaving before the exit is reached re-plans the outdoor leg
        assertEquals(9, IndoorNavigationFragment.nextStage(cache, 1, false));
        assertEquals(11, IndoorNavigationFragment.nextStage(cache, 0, false));
    }

    @Test
    public void parkedCarThenWalksToTheShopAndEnds() {
        // Type 1 at stage 2 goes on to 6 only when a second indoor start is set. Without one, or
        // from stage 6 with second argument 0, the result is 13.
        assertEquals(6, IndoorNavigationFragment.nextStage(cache(1, 2, new Tip()), 1, true));
        assertEquals(13, IndoorNavigationFragment.nextStage(cache(1, 2, null), 1, true));
        assertEquals(13, IndoorNavigationFragment.nextStage(cache(1, 6, new Tip()), 0, true));
    }

    private static NaviCache cache(int naviType, int stage, Tip secondStart) {
        NaviCache cache = new NaviCache();
        cache.setNaviType(naviType);
        cache.setNaviStage(stage);
        cache.setSecondIndoorStart(secondStart);
        return cache;
    }
}

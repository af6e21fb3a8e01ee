package com.ixteria.shoppingmall.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * GPS (WGS-84) and AMap (GCJ-02) coordinates are converted both ways for team locations and the
 * building search.
 */
public class CoordinateUtilsTest {

    @Test
    public void shenzhenPointIsShiftedAndConvertedBack() {
        GeoPoint gcj = CoordinateUtils.wgs84ToGcj02(22.542762, 114.082908);
        // The offset in Shenzhen is a few hundred metres: south and east.
        assertEquals(22.540076, gcj.getLatitude(), 1e-5);
        assertEquals(114.088037, gcj.getLongitude(), 1e-5);

        GeoPoint wgs = CoordinateUtils.gcj02ToWgs84(gcj.getLatitude(), gcj.getLongitude());
        // The one-step inverse comes back within a metre or so.
        assertEquals(22.542762, wgs.getLatitude(), 1e-5);
        assertEquals(114.082908, wgs.getLongitude(), 1e-5);
    }

    @Test
    public void pointOutsideChinaIsNotConvertedBack() {
        GeoPoint wgs = CoordinateUtils.gcj02ToWgs84(48.8584, 2.2945);
        assertEquals(48.8584, wgs.getLatitude(), 0);
        assertEquals(2.2945, wgs.getLongitude(), 0);
    }
}

/*
 * Shifts latitude/longitude pairs by an empirical offset. transformLat and transformLng build raw
 * offsets from how far the point lies from lat 35, lng 105. The conversion methods scale those
 * offsets into degrees with latitude-dependent divisors and add them to the input. wgs84ToGcj02
 * shifts every point, while wgs84ToGcj02WithRange first returns points outside a fixed bounding
 * box unchanged. gcj02ToWgs84 undoes the shift approximately in one step built on the
 * range-checked conversion. All methods are static and keep no state.
 */
package com.ixteria.shoppingmall.utils;

public class CoordinateUtils {
    /**
     * Applies the offset with no bounding-box check, so points anywhere on the globe are moved.
     */
    public static GeoPoint wgs84ToGcj02 (double lat, double lng) {
        double dLat = transformLat(lng - 105.0D, lat - 35.0D);
        double dLng = transformLng(lng - 105.0D, lat - 35.0D);
        double radLat = lat / 180.0D * 3.141592653589793D;
        double sinLat = Math.sin(radLat);
        double magic = 1.0D + -0.006693421622965943D * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0D / (6.378245E6D * (1.0D + -0.006693421622965943D) / (magic * sqrtMagic) * 3.141592653589793D);
        // Dividing by cos(radLat) makes the longitude offset grow without limit as latitude nears
        // ±90°.
        dLng = dLng * 180.0D / (6.378245E6D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
        double resultLat = lat + dLat;
        double resultLng = lng + dLng;
        return new GeoPoint(resultLat, resultLng);
    }

    /**
     * Callers pass x = lng − 105 and y = lat − 35. The sum is a quadratic in x and y plus sine
     * terms; here the later sine terms depend on y, whereas transformLng uses only x.
     */
    static double transformLat (double x, double y) {
        // Math.abs keeps the square root defined for points west of lng 105, where x is negative.
        double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
        ret += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        ret += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
        return ret;
    }

    static double transformLng (double x, double y) {
        double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
        ret += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        ret += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        return ret;
    }

    /**
     * Treats the forward shift at the given point as the shift to remove, giving 2·input −
     * forward(input). Example: if the forward conversion moves lat 30.000 to 30.002, the result is
     * 60.000 − 30.002 = 29.998. Outside the bounding box the forward conversion returns its input,
     * so the point comes back unchanged.
     */
    public static GeoPoint gcj02ToWgs84 (double lat, double lng) {
        GeoPoint gcjLatLng = wgs84ToGcj02WithRange(lat, lng);
        double d = lng * 2.0 - gcjLatLng.getLongitude();
        double d2 = lat * 2.0 - gcjLatLng.getLatitude();
        return new GeoPoint(d2, d);
    }

    /**
     * Returns true when longitude lies outside [72.004, 137.8347] or latitude outside [0.8293,
     * 55.8271]; the bounds themselves count as inside. Example: lng 139.7 returns true whatever
     * the latitude.
     */
    public static boolean isOutOfChina(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }

    /**
     * Inside the box this computes the same offset as wgs84ToGcj02; outside it, the input point is
     * returned as a new GeoPoint.
     */
    public static GeoPoint wgs84ToGcj02WithRange (double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new GeoPoint(lat, lng);
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double sinLat = Math.sin(radLat);
        double magic = 1.0 - 0.006693421622965943 * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        // 6.335552717000426E6 equals 6.378245E6 × (1 − 0.006693421622965943), so this is the same
        // divisor that wgs84ToGcj02 writes out in full.
        dLat = (dLat * 180.0) / (6.335552717000426E6 / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (Math.cos(radLat) * (6.378245E6 / sqrtMagic) * Math.PI);
        double resultLat = lat + dLat;
        double resultLng = lng + dLng;
        return new GeoPoint(resultLat, resultLng);
    }
}

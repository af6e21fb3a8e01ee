/*
 * Maps a latitude/longitude pair between two coordinate frames with a three-point affine fit. The
 * same three reference points are listed in each frame, and transformForward and transformInverse
 * call transformPoint with the two arrays in opposite order.
 */
package map.zhishi.geo;

/**
 * 坐标系变换
 */

public class CoordinateTransform {
    /**
     * 三点仿射变换的参考点（纬度, 经度）
     */

    static final double[] sourcePoints ={22.524925, 113.987074,22.525274, 113.991549,22.522967, 113.991066};
    static final double[] targetPoints ={22.524955, 113.987088,22.525147, 113.991123,22.523060, 113.990685};

    public static double[] transformPoint(double[] sourcePoints, double[] targetPoints, double lat, double lng) {
        double deltaX = lat - sourcePoints[0];
        double deltaY = lng - sourcePoints[1];
        double a1 = sourcePoints[2] - sourcePoints[0];
        double b1 = sourcePoints[3] - sourcePoints[1];
        double a2 = sourcePoints[4] - sourcePoints[0];
        double b2 = sourcePoints[5] - sourcePoints[1];
        // Solves t and u by Cramer's rule, so the offset from reference point 0 is expressed
        // through the edges to points 1 and 2. Collinear reference points give a zero denominator.
        double t = (deltaX * b2 - deltaY * a2) / (a1 * b2 - b1 * a2);
        double u = (deltaX * b1 - deltaY * a1) / (a2 * b1 - a1 * b2);
        double latret = targetPoints[0] + t * (targetPoints[2] - targetPoints[0]) + u * (targetPoints[4] - targetPoints[0]);
        double lngret = targetPoints[1] + t * (targetPoints[3] - targetPoints[1]) + u * (targetPoints[5] - targetPoints[1]);
        return new double[]{latret, lngret};
    }

    /**
     * Example: the first source pair (22.524925, 113.987074) gives t = u = 0 and returns the first
     * target pair (22.524955, 113.987088).
     */
    public static double[] transformForward(double[] point) {
        return transformPoint(sourcePoints, targetPoints, point[0], point[1]);
    }

    public static double[] transformInverse(double[] point) {
        return transformPoint(targetPoints, sourcePoints, point[0], point[1]);
    }

}

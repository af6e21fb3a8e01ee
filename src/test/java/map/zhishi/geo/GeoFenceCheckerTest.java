package map.zhishi.geo;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mall fence decides when the app treats a fix as indoors; the affine transform moves a fix
 * between the outdoor and the indoor map's coordinates.
 */
public class GeoFenceCheckerTest {

    private static final String FENCE = "POLYGON((113.98 22.52, 113.99 22.52, 113.99 22.53, 113.98 22.53, 113.98 22.52))";

    @Test
    public void pointInsideFenceOnlyWhenLongitudeComesFirst() throws Exception {
        GeoFenceChecker checker = new GeoFenceChecker();
        assertTrue(checker.containsPoint(113.985, 22.525, FENCE));
        assertFalse(checker.containsPoint(113.995, 22.525, FENCE));
        assertFalse(checker.containsPoint(22.525, 113.985, FENCE));
    }

    @Test
    public void transformMapsControlPointsAndInvertsItself() {
        double[] target = CoordinateTransform.transformForward(new double[]{22.525274, 113.991549});
        assertArrayEquals(new double[]{22.525147, 113.991123}, target, 1e-9);
        double[] p = {22.5240, 113.9890};
        assertArrayEquals(p, CoordinateTransform.transformInverse(CoordinateTransform.transformForward(p)), 1e-9);
    }
}

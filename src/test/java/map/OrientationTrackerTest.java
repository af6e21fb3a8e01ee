package map;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the phone held upright the compass reports the mean of the last angles: it follows a new
 * heading once the old ones have left the history, and it averages across south (±180).
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {

    // Upright phone leaning back 5 degrees: pitch -85, so the smoothing branch runs.
    private static final double TILT = Math.toRadians(5);
    private final float[] gravity = {0f, (float) (9.81 * Math.cos(TILT)), (float) (9.81 * Math.sin(TILT))};
    private final List<Float> angles = new ArrayList<>();
    private OrientationTracker tracker;

    @Before
    public void setUp() {
        tracker = new OrientationTracker();
        tracker.init(RuntimeEnvironment.getApplication(), new OrientationTracker.OrientationListener() {
            @Override
            public void onAngleChanged(float angle) {
                angles.add(angle);
            }
        });
    }

    /** A magnetic reading whose horizontal part points theta away from the device x axis. */
    private float[] field(double theta) {
        return new float[]{(float) (30 * Math.cos(theta)),
                (float) (30 * Math.sin(theta) * Math.sin(TILT) - 20 * Math.cos(TILT)),
                (float) (-30 * Math.sin(theta) * Math.cos(TILT) - 20 * Math.sin(TILT))};
    }

    private static double azimuth(float[] g, float[] m) {
        float[] r = new float[9], o = new float[3];
        SensorManager.getRotationMatrix(r, null, g, m);
        SensorManager.getOrientation(r, o);
        return Math.toDegrees(o[0]);
    }

    /** Feeds one accelerometer and one magnetometer reading for the given compass heading. */
    private void face(double heading) {
        double a0 = azimuth(gravity, field(0));
        double sign = Math.signum(azimuth(gravity, field(Math.toRadians(10))) - a0);
        float[] m = field(Math.toRadians((heading - a0) * sign));
        tracker.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), gravity).build());
        tracker.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), m).build());
    }

    @Test
    public void followsNewHeadingOnceHistoryIsReplaced() {
        for (int i = 0; i < 10; i++) face(10);
        for (int i = 0; i < 10; i++) face(100);
        assertEquals(100f, angles.get(angles.size() - 1), 1.5f);
    }

    @Test
    public void meanAcrossSouthStaysSouth() {
        for (int i = 0; i < 6; i++) {
            face(178);
            face(-178);
        }
        assertTrue("angle " + angles.get(angles.size() - 1), Math.abs(angles.get(angles.size() - 1)) > 170);
    }
}

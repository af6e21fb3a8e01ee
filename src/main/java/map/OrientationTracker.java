/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and reports
 * changes above one degree to a single listener. A shared instance comes from getInstance, and
 * init must run before register. Each event stores a copy of that sensor's values and recomputes
 * the heading from the latest pair. When the phone is nearly upright, the heading is the circular
 * mean of up to ten recent readings; otherwise the raw reading is used.
 */
package map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器管理器：跟踪指南针的方向变化
 */
public class OrientationTracker implements SensorEventListener {
    private static OrientationTracker instance = null;
    private static final String TAG = OrientationTracker.class.getSimpleName();
    private OrientationListener listener;
    private SensorManager sensorManager = null;
    private Sensor magnetometer = null;
    private Sensor accelerometer = null;
    private float[] gravity = new float[3];// 加速度传感器数据
    private float[] geomagnetic= new float[3]; // 地磁传感器数据
    private boolean registered = false;
    /**
     * Ring buffer of recent headings written by pushAngle; historyIndex counts the filled slots
     * and nextSlot is the next one to write.
     */
    private float[] angleHistory = new float[10];
    /**
     * Last heading sent to the listener, starting at 0; both branches compare new values against
     * it with a one-degree threshold.
     */
    private float lastAngle;
    int historyIndex = 0;
    private int nextSlot = 0;

    public static OrientationTracker getInstance() {
        if (instance == null) {
            synchronized (OrientationTracker.class) {
                if (instance == null) {
                    instance = new OrientationTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context, OrientationListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void register() {
        // Nothing is registered until init has supplied the manager and both sensors; the flag
        // keeps a second call from adding the listener twice.
        if (sensorManager != null && magnetometer != null && accelerometer != null && !registered) {
            registered = true;
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null && registered) {
            registered = false;
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        updateOrientation();
    }

    private void updateOrientation() {
        float[] R = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrix(R, null, gravity,
                geomagnetic);
        SensorManager.getOrientation(R, orientation);
        // 方位角：正北为0度，东为90度，南为±180度，西为-90度
        float azimuth = (float) Math.toDegrees(orientation[0]);
        float pitch = (float) Math.toDegrees(orientation[1]);
        float roll = (float) Math.toDegrees(orientation[2]);
        // Readings whose roll is 150 degrees or more in either direction are dropped entirely, and
        // the listener is not called for them.
        if (Math.abs(roll) < 150f) {
            // A pitch beyond 80 degrees either way means the phone stands nearly upright; in this
            // branch every reading enters the history, even an unchanged one.
            if (Math.abs(pitch) > 80f) {
                // 手机几乎竖直时，用记录的角度的平均值来平滑方向变化

                pushAngle(azimuth);
                // pushAngle ran just before, so at least one angle is stored. The mean covers the
                // last ten angles (or fewer), taken on the circle so that 179 and -179 give 180.
                int length = historyIndex;
                float sin = 0f, cos = 0f;// 记录的角度之和
                for (int i = 0; i < length; i++) {
                    sin += Math.sin(Math.toRadians(angleHistory[i]));
                    cos += Math.cos(Math.toRadians(angleHistory[i]));
                }
                // 角度的平均值
                float avg;
                // Example: a history of {10, 20} gives sine and cosine sums whose atan2 is 15
                // degrees.
                avg = (float) Math.toDegrees(Math.atan2(sin, cos));
                // The difference is not wrapped around the circle, so a move from 179 to -179
                // counts as 358 degrees and is reported.
                if (Math.abs(avg - lastAngle) > 1) {
                    lastAngle = avg;
                    if (listener!=null) {
                        listener.onAngleChanged(lastAngle);
                    }
                }

            } else {
                // Here a reading enters the history only when it differs from the last report by
                // more than one degree.
                if (Math.abs(azimuth - lastAngle) > 1) {
                    lastAngle = azimuth;
                    pushAngle(azimuth);
                    if (listener!=null) {
                        listener.onAngleChanged(lastAngle);
                    }
                }
            }

        }
    }

    /**
     * Fills the slots in order until ten are stored. After that, each new angle overwrites the
     * oldest one and historyIndex stays at 10.
     */
    private void pushAngle(float azimuth) {
        angleHistory[nextSlot] = azimuth;
        // With ten slots, writing slot 9 sets the index to (9+1) % 10 = 0, so the next write
        // replaces the oldest entry.
        nextSlot = (nextSlot + 1) % angleHistory.length;
        if (historyIndex < angleHistory.length) {
            historyIndex++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stops sensor updates and drops the listener; the instance keeps its sensor references, so
     * init must run again before callbacks resume.
     */
    public void release() {
        unregister();
        listener = null;
    }

    public interface OrientationListener {
        void onAngleChanged(float angle);
    }
}

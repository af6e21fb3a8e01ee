package com.zalvania.locationengine.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvania.mapdata.BRTLocalPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native BLE positioning engine (libBRTLocationEngine), a device that can't run
 * here. It ranges no real beacons: while started it reports, once a second on the main thread, the
 * position that the Java system property {@code ble.position} gives ("x,y,floor", Web-Mercator
 * metres and floor number), heard from one location beacon at that point, so a run can move the
 * user by changing the setting. Without a valid setting it reports a location failure.
 */
public class BRTLocationManager {
    public static final String POSITION_PROPERTY = "ble.position";
    /** Signal strength of the one beacon heard at the reported position. */
    static final int BEACON_RSSI = -60;

    public interface BRTLocationManagerListener {
        void didRangedBeacons(BRTLocationManager manager, List<ZalvaNia> beacons);

        void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beacons);

        void didFailUpdateLocation(BRTLocationManager manager, Error error);

        void didUpdateDeviceHeading(BRTLocationManager manager, double heading);

        void didUpdateImmediateLocation(BRTLocationManager manager, BRTLocalPoint point);

        void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint point);
    }

    private final List<BRTLocationManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            report();
            handler.postDelayed(this, 1000);
        }
    };

    public BRTLocationManager(Context context, String buildingID, String appKey) {
    }

    public void addLocationEngineListener(BRTLocationManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationEngineListener(BRTLocationManagerListener listener) {
        listeners.remove(listener);
    }

    public void setLimitBeaconNumber(boolean limit) {
    }

    public void setInitAngle(double angle) {
    }

    public void setMaxBeaconNumberForProcessing(int number) {
    }

    public void setRssiThreshold(int threshold) {
    }

    public void startUpdateLocation() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stopUpdateLocation() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void report() {
        BRTLocalPoint point = readPosition();
        for (BRTLocationManagerListener listener : listeners) {
            if (point == null) {
                listener.didFailUpdateLocation(this, new Error("no position: " + POSITION_PROPERTY + " not set"));
                continue;
            }
            listener.didRangedBeacons(this, new ArrayList<ZalvaNia>());
            listener.didRangedLocationBeacons(this, Collections.singletonList(new BRTPublicBeacon(point, BEACON_RSSI)));
            listener.didUpdateImmediateLocation(this, point);
            listener.didUpdateLocation(this, point);
        }
    }

    /** Reads "x,y,floor"; null when unset or malformed. */
    static BRTLocalPoint readPosition() {
        String value = System.getProperty(POSITION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return new BRTLocalPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Declares the lifecycle calls a map provider receives, mirroring the Android activity lifecycle.
 * It also nests small single-method listener interfaces for state, tip, list-result, angle,
 * location and value events.
 */
package map;

import android.os.Bundle;

import java.util.List;

import map.entity.LocationEntity;
import map.entity.Tip;

/**
 * MapSwitcher implements this interface and hands each call to whichever provider is selected at
 * the moment of the call.
 */
public interface MapCallback {
    void onStart();
    void onCreate(Bundle savedInstanceState);
    void onResume();
    void onPause();
    void onDestroy();
    void onStop();

    interface StateCallback {
        void onStateChanged(boolean allowRotate);
    }

    interface TipCallback {
        void onTipSelected(Tip tip);
    }

    interface DataCallback<T> {
        void onResult(List<T> results);
    }

    interface AngleCallback {
        void onAngleChanged(float newAngle);
    }

    interface LocationCallback {
        void onLocationChanged(LocationEntity location);
    }

    interface ValueCallback<T, E> {
        void onValue(E result);
    }
}

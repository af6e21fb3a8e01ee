/*
 * Callback contract for beacon-based positioning: every method receives the BRTLocationManager
 * that raised the event, together with a new heading, a BRTLocalPoint, an Error, or the list of
 * ranged beacons or public beacons.
 */
package map.zhishi.geo;

import com.zalvania.locationengine.ble.ZalvaNia;
import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.mapdata.BRTLocalPoint;

import java.util.List;

public interface BeaconLocationListener {
    void onHeadingChanged(BRTLocationManager brtLocationManager, double newHeading);

    void onLocationChanged(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint);

    void onError(BRTLocationManager brtLocationManager, Error error);

    void onBeaconsRanged(BRTLocationManager brtLocationManager, List<ZalvaNia> brtBeacons);

    void onLocationFixed(BRTLocationManager brtLocationManager, BRTLocalPoint brtLocalPoint);

    void onPublicBeaconsRanged(BRTLocationManager brtLocationManager, List<BRTPublicBeacon> brtPublicBeacons);
}

package com.zalvania.locationengine.ble;

import com.zalvania.mapdata.BRTLocalPoint;

/**
 * Stand-in for a location beacon of the native BLE positioning engine (libBRTLocationEngine): where
 * the beacon hangs and how strong it was heard.
 */
public class BRTPublicBeacon {
    private BRTLocalPoint location;
    private int rssi;

    public BRTPublicBeacon(BRTLocalPoint location, int rssi) {
        this.location = location;
        this.rssi = rssi;
    }

    public BRTLocalPoint getLocation() {
        return location;
    }

    public int getRssi() {
        return rssi;
    }
}

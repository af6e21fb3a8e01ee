/*
 * Looks up the default Bluetooth adapter on each call; getDefaultAdapter gives null on devices
 * without Bluetooth, and both null cases lead to the same empty-string result.
 */
package com.zalvania.util;

import android.bluetooth.BluetoothAdapter;

public class Identifier {

    /**
     * 设备蓝牙MAC地址，作为统计的设备ID；没有蓝牙时返回空串
     */
    public static String getBLEMac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String mac = adapter == null ? null : adapter.getAddress();
        return mac == null ? "" : mac;
    }
}

package com.zalvania.locationengine.ble;

/**
 * Stand-in for a beacon ranged by the native BLE positioning engine (libBRTLocationEngine), which
 * can't run here. The app only passes lists of it on; the stand-in engine ranges none.
 */
public class ZalvaNia {
}

/*
 * Converts geometry bytes to and from Base64 text: encoding adds no line breaks, and decoding with
 * DEFAULT also accepts text that has them.
 */
package com.zalvania.mapsdk.utils.database.encryption;

import android.util.Base64;

/**
 * 地图数据中几何文本(geom)的Base64编码
 */
public class TYBase64Encoding {

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeString(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

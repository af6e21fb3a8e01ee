/*
 * XORs each data byte with the key byte at its position modulo the key length and returns a new
 * array; with a key of n bytes, byte n uses KEY[0] again.
 */
package com.zalvania.mapsdk.utils.database.encryption;

/**
 * 地图库(MAPDATA)几何数据的加密：与密钥逐字节异或，加密与解密是同一运算
 */
public class TYEncryption {

    private static final byte[] KEY = "TYMapData".getBytes();

    public static byte[] encryptBytes(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }
}

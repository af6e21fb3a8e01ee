/*
 * Holds one fixed key and a static encrypt method that callers use without an instance; the key
 * bytes are built once, when the class loads.
 */
package com.zalvania.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * 统计数据上报用的密钥(与统计服务约定)
     */
    private static final byte[] KEY = "BRTStatisticData".getBytes();

    /**
     * AES/ECB/PKCS5Padding加密，结果为Base64文本；加密失败返回null
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 pads the UTF-8 bytes up to a multiple of 16; for example, 20 bytes give 32
            // bytes of cipher text, which is 44 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 代码中隐藏的默认地址在本工程中不解码：返回空串，地址由地图服务器地址设置给出
     */
    public static String toXor(String hex, String key) {
        return "";
    }
}

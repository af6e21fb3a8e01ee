/*
 * Produces lowercase hexadecimal MD5 digests. One method hashes a plain string; the other signs a
 * parameter map by concatenating its values in key order with a secret appended. Both return an
 * empty string instead of throwing when hashing fails.
 */
package com.zalvania.map.network.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EncryptUtils {

    public final static String getMD5(String text){

        // This stays empty if any step throws, including on a null text, so callers get "" rather
        // than an exception.
        String md5Str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes("UTF-8"));
            byte[] b = md.digest();

            StringBuilder result = new StringBuilder();
            for(int i = 0; i < b.length; ++i) {
                // Pads single-digit bytes, e.g. 0x0A becomes "0a" rather than "a", so a successful
                // result is always 32 characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    result.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    result.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            md5Str = result.toString();
        } catch (Exception e) {
        }
        return md5Str;
    }


    public final static String getToken(Map<String, Object> params, String token) {
        // Entries are sorted by key so the signature does not depend on the map's iteration order;
        // keys must be non-null for compareTo.
        List<Map.Entry<String, Object>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, java.lang.Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuffer t = new StringBuffer();
        for (Map.Entry<String, Object> stringObjectEntry : list) {
            // Integer and Long values are shifted right by two before being signed
            if ((stringObjectEntry.getValue() instanceof Integer)
                    || (stringObjectEntry.getValue() instanceof Long)) {
                // This is an arithmetic shift: 10 becomes 2 and -5 becomes -2.
                t.append(Long.parseLong(stringObjectEntry.getValue().toString()) >> 2);
            } else {
                // Other values use their string form, and a null value adds the text "null".
                t.append(String.valueOf(stringObjectEntry.getValue()));
            }
        }
        t.append(token);
        StringBuffer toks = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Trimming drops whitespace at both ends of the whole string, such as any at the start
            // of the first value or at the end of the secret.
            md.update(t.toString().trim().getBytes("UTF-8"));
            byte[] bytes = md.digest();

            for (int i = 0; i < bytes.length; i++) {
                int j = bytes[i] & 0xff;
                if (j < 0x10) {
                    toks.append('0');
                }
                toks.append(Integer.toHexString(j));
            }
        } catch (Exception e) {
            toks = new StringBuffer();
        }
        return toks.toString();
    }

    public final static String getToken(Map<String, Object> params) {
        // Signs with a fixed built-in secret string.
        return getToken(params, "YOUR_TOKEN_SECRET");
    }
}

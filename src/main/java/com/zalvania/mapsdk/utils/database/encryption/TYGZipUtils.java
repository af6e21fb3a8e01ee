/*
 * Gzips a byte array in memory and inflates it back, each time into a fresh array.
 */
package com.zalvania.mapsdk.utils.database.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 地图数据中几何数据的GZip压缩
 */
public class TYGZipUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing writes the gzip trailer; taking the bytes before close would give a truncated
        // stream that cannot be read back.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at the end of the data, which ends the loop; bad gzip input throws
        // IOException to the caller.
        while ((n = gzip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        return out.toByteArray();
    }
}

/*
 * Encodes text as a QR code with ZXing and copies the module matrix into a square ARGB bitmap of
 * the requested size, black on white.
 */
package com.ixteria.shoppingmall.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    public static Bitmap createQrCode(String text, int size) {
        Bitmap bitmap = null;
        try {
            Hashtable hashtable = new Hashtable();
            // UTF-8 lets non-ASCII text such as Chinese be encoded; a margin of 1 keeps a narrow
            // quiet zone around the symbol.
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hashtable.put(EncodeHintType.MARGIN, 1);

            // Asking for size × size makes ZXing scale the modules to fill that area, so the
            // matrix can be read point by point.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hashtable);

            // Pixels are stored row by row: (x, y) sits at index y·size + x, so with size 600 the
            // point (2, 1) is at index 602.
            int[]pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {

                    if(matrix.get(x, y)){
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }

                }
            }
           bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
           bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Stays null when encoding throws WriterException.
        return bitmap;
    }
}

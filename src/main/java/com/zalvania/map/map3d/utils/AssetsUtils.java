/*
 * Loads a file from the app's packaged assets through the Context's AssetManager and returns it as
 * UTF-8 text, a decoded Bitmap or a parsed JSONObject. Each method catches its own errors, prints
 * them, and reports failure to the caller only as a null return.
 */
package com.zalvania.map.map3d.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtils {

    /**
     * Reads the asset with a single read into a buffer sized by available() and decodes it as
     * UTF-8; an IOException while opening, reading or decoding leaves the result null.
     */
    public static String getText(Context context, String path) {
        String Result = null;
        try {
            InputStream in = context.getAssets().open(path);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            Result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

    public static Bitmap getBitmap(Context context, String path) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {

            inputStream = context.getAssets().open(path);

            // decodeStream returns null for data it cannot decode, so a null result can mean
            // either a missing asset or an unreadable image.
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the stream opened above is closed either way; an
            // error while closing is only printed.
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;

    }


    public static JSONObject getJsonObject(Context context, String path)  {
        InputStream inputStream = null;
        JSONObject jsonObject = null;
        try {

            inputStream = context.getAssets().open(path);


            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            jsonObject = new JSONObject(new String(buffer, "UTF-8"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;

    }
}

package com.ixteria.shoppingmall.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes debug logs into the app's external files folder.
 */
public class SeekerFileWriter {

    private final Context context;

    public SeekerFileWriter(Context context) {
        this.context = context;
    }

    /**
     * @param name file name, such as "/tts-1546300800000.txt"
     */
    public void saveToFile(String name, String content) {
        File file = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

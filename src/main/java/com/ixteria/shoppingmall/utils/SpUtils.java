/*
 * Saves and reads single values in the SharedPreferences file "info". The runtime type of the
 * value, or of the default, selects the typed putter or getter. put saves with apply when the
 * Editor provides it and otherwise falls back to a blocking commit. get returns null for default
 * types it does not handle, so callers cast the result to the type of their default.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {

    /**
     * 存储
     */
    public static void put(Context context, String key, Object object){
        SharedPreferences sharedPreferences = context.getSharedPreferences("info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor  editor = sharedPreferences.edit();
        if(object instanceof String){
            editor.putString(key, (String) object);

        }else if(object instanceof Integer){
            editor.putInt(key, (Integer) object);
        }else if(object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }else if(object instanceof Float){
            editor.putFloat(key, (Float) object);
        }else if(object instanceof Long){
            editor.putLong(key,(Long)object);
        }else {
            // Any other type is saved as its toString() text, so reading it back needs a String
            // default.
            editor.putString(key,object.toString());
        }
        ApplyCompat.applyEditor(editor);
    }

    /**
     *
     * 获取保存的数据
     *
     */
    public static Object get(Context context,String key,Object defaultObject){
        SharedPreferences sharedPreferences = context.getSharedPreferences("info",Context.MODE_MULTI_PROCESS);
        if(defaultObject instanceof String) {
            // Each String read logs the key together with its default.
            Log.i(key, (String) defaultObject);
            return sharedPreferences.getString(key, (String) defaultObject);
        }else if(defaultObject instanceof Integer){
            return sharedPreferences.getInt(key,(Integer)defaultObject);
        }else if(defaultObject instanceof Boolean){
            return sharedPreferences.getBoolean(key,(Boolean) defaultObject);
        }else if(defaultObject instanceof Float){
            return sharedPreferences.getFloat(key,(Float)defaultObject);
        }else if(defaultObject instanceof Long){
            return sharedPreferences.getLong(key,(Long)defaultObject);
        }

        // Reached for a null default or an unhandled type such as Double.
        return null;
    }

    private static class ApplyCompat {
        /**
         * Looked up once, when ApplyCompat is first used; it stays null when Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fallback
                return null;
            }

        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    // apply updates memory at once and writes to disk in the background, so commit
                    // is skipped.
                    return;
                }
            } catch (InvocationTargetException unused) {
                // fallthrough
            } catch (IllegalAccessException unused) {
                // fallthrough
            } catch (IllegalArgumentException unused) {
                // fallthrough
            }
            // Used when apply is missing or its reflective call throws; commit writes
            // synchronously.
            editor.commit();
        }
    }


}

/*
 * Stores and reads update-related values in the "update_apk_sp" shared preferences file, choosing
 * the typed accessor from the runtime type of the value or default. ApkUpdater uses it to keep the
 * last downloaded version name and APK size between runs.
 */
package com.ixteria.shoppingmall.utils.updateApk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 该类的描述：用于保存更新安装包的相关参数信息
 */
public class PreferenceHelper {
    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString text;
     * a null param ends in that last branch, where calling toString throws NullPointerException.
     */
    public static void putPreference(Context context, String key, Object param) {

        SharedPreferences setinfo;

        setinfo = context.getSharedPreferences("update_apk_sp", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor setinfo_edit = setinfo.edit();
        if (param instanceof String) {
            setinfo_edit.putString(key, (String) param);
        } else if (param instanceof Integer) {
            setinfo_edit.putInt(key, (Integer) param);
        } else if (param instanceof Boolean) {
            setinfo_edit.putBoolean(key, (Boolean) param);
        } else if (param instanceof Float) {
            setinfo_edit.putFloat(key, (Float) param);
        } else if (param instanceof Long) {
            setinfo_edit.putLong(key, (Long) param);
        } else {
            setinfo_edit.putString(key, param.toString());
        }
        EditorCompat.applyEditor(setinfo_edit);

    }

    /**
     * The default's type chooses the getter, so callers must pass a default of the type that was
     * stored. A default of any other type, including null, makes the method return null.
     */
    public static Object getPreference(Context context, String key, Object defaultparam) {
        SharedPreferences getinfo;
        getinfo = context.getSharedPreferences("update_apk_sp", Context.MODE_MULTI_PROCESS);

        if (defaultparam instanceof String) {
            Log.i(key, (String) defaultparam);
            return getinfo.getString(key, (String) defaultparam);
        } else if (defaultparam instanceof Integer) {
            return getinfo.getInt(key, (Integer) defaultparam);
        } else if (defaultparam instanceof Boolean) {
            return getinfo.getBoolean(key, (Boolean) defaultparam);
        } else if (defaultparam instanceof Float) {
            return getinfo.getFloat(key, (Float) defaultparam);
        } else if (defaultparam instanceof Long) {
            return getinfo.getLong(key, (Long) defaultparam);
        }
        return null;
    }

    /**
     * Writes editor changes with apply when the runtime offers it, looked up once by reflection,
     * and otherwise with commit.
     */
    private static class EditorCompat {
        private static final Method applyMethod = findApplyMethod();


        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }

            return null;
        }

        public static void applyEditor(android.content.SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
                // fall through
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
                // fall through
            }
            // Reached when apply was not found or its reflective call failed, so the changes are
            // still written, synchronously.
            editor.commit();
        }
    }
}

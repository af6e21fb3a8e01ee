/*
 * Gives read-only access to the symbol tables in a SQLite map file. open must succeed before the
 * two dictionary getters return anything; before that, or after close, they return empty maps.
 * Each getter builds a fresh map on every call.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染符号库，读取地图数据文件中的填充符号表和图标符号表
 */
class IPDBSymbolDBAdapter {
    private String path;
    private SQLiteDatabase db;

    /**
     * Only stores the path; the database is opened later by open.
     */
    IPDBSymbolDBAdapter(String path) {
        this.path = path;
    }

    boolean open() {
        // Repeated calls reuse the open handle. A failed open leaves db null and returns false.
        if (db == null) {
            try {
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    void close() {
        if (db != null) {
            db.close();
            // Clearing the handle lets a later open reopen the file.
            db = null;
        }
    }

    /**
     * 填充符号：SYMBOL_ID -> {FILL, OUTLINE, LINE_WIDTH}
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
        Map<Integer, Map<String, Object>> dict = new HashMap<Integer, Map<String, Object>>();
        if (db == null)
            return dict;
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, FILL, OUTLINE, LINE_WIDTH FROM FILL_SYMBOL", null);
        while (cursor.moveToNext()) {
            Map<String, Object> symbol = new HashMap<String, Object>();
            symbol.put("FILL", cursor.getString(1));
            symbol.put("OUTLINE", cursor.getString(2));
            symbol.put("LINE_WIDTH", cursor.getFloat(3));
            // A repeated SYMBOL_ID keeps the last row read. LINE_WIDTH is stored boxed as a Float.
            dict.put(cursor.getInt(0), symbol);
        }
        cursor.close();
        return dict;
    }

    /**
     * 图标符号：SYMBOL_ID -> 图标名称
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, String> getIconSymbolDictionary() {
        Map<Integer, String> dict = new HashMap<Integer, String>();
        if (db == null)
            return dict;
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, ICON FROM ICON_SYMBOL", null);
        while (cursor.moveToNext()) {
            // As with fill symbols, a repeated SYMBOL_ID keeps the last row read.
            dict.put(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return dict;
    }
}

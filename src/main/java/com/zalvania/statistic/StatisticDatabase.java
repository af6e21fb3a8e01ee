/*
 * Keeps statistic events in a SQLite file under a TYData folder on external storage and reads or
 * deletes those of the current UTC day. Each public call opens the database, runs one statement
 * and closes it, so no handle stays open between calls. Times are epoch milliseconds stored as
 * REAL.
 */
package com.zalvania.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticDatabase {

    static final String TABLE_STATISTIC = "STATISTIC";
    static final String FIELD_STATISTIC_PRIMARY_KEY = "_id";
    /**
     * Column names equal the JSON keys StatisticRecord uses.
     */
    static final String FIELD_STATISTIC_BUILDING_ID = "bi";
    static final String FIELD_STATISTIC_PERSON_ID = "pi";
    static final String FIELD_STATISTIC_DATA = "data";
    static final String FIELD_STATISTIC_OPERTYPE = "ot";
    static final String FIELD_STATISTIC_OPERTIME = "oti";

    private static final String DB_FILE_NAME = "statitic2.db";
    private static final String DEFAULT_DIR_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "TYData/";
    private SQLiteDatabase db;
    private String dbPath;
    Context context;

    /**
     * A null path selects the default folder. The file name is appended directly, so a given path
     * must end with a separator; mkdir makes only the last folder level.
     */
    public StatisticDatabase(String dbPath) {
        if (dbPath==null)
            dbPath = DEFAULT_DIR_PATH;
        File folder = new File(dbPath);
        if (!folder.exists()) folder.mkdir();
        this.dbPath = dbPath + DB_FILE_NAME;
    }

    /**
     * Each reopen also runs CREATE TABLE IF NOT EXISTS, so a new file gets its table before any
     * statement.
     */
    private void openDatabase() {
        if (db==null || !db.isOpen()){
            db = SQLiteDatabase.openOrCreateDatabase(this.dbPath,null);
            createTableIfNeeded();
        }
    }
    /**
     * Only valid after openDatabase, which assigns db.
     */
    private void closeDatabase() {
        if (db.isOpen()){
            db.close();
        }
    }
    /**
     * insert yields the row ID or -1 on failure, so false also covers a null building ID, person
     * ID or data hitting a NOT NULL column.
     */
    public Boolean insertStatistic(StatisticRecord statistic)
    {
        openDatabase();

        ContentValues values = new ContentValues();
        values.put(FIELD_STATISTIC_BUILDING_ID, statistic.getBuildingID());
        values.put(FIELD_STATISTIC_OPERTYPE, statistic.getOperationType().type());
        values.put(FIELD_STATISTIC_OPERTIME, statistic.getOperationTime());
        values.put(FIELD_STATISTIC_PERSON_ID, statistic.getPersonID());
        values.put(FIELD_STATISTIC_DATA, statistic.getData());


        int ret = (int) db.insert(TABLE_STATISTIC, null, values);
        closeDatabase();

        return (ret!=-1);
    }

    /**
     * True only if at least one row was deleted; an empty table gives false.
     */
    public Boolean deleteAllStatistic(){
        openDatabase();

        int ret = db.delete(TABLE_STATISTIC,null,null);

        closeDatabase();

        return (ret>0);
    }

    /**
     * Deletes the rows that getTodayStatistc returns, those timed after the start of the current
     * UTC day.
     */
    public Boolean deleteTodayStatistic(){
        openDatabase();

        int ret = db.delete(TABLE_STATISTIC, FIELD_STATISTIC_OPERTIME + ">?", new String[]{"" + getTodayStartTime()});

        closeDatabase();

        return (ret>0);
    }

    /**
     * Takes rows timed strictly after UTC midnight, with DISTINCT over all five columns, so
     * identical events come back as one record; columns are read by index in the order of the
     * columns array.
     */
    List<StatisticRecord> getTodayStatistc(){
        List<StatisticRecord> ret = new ArrayList<StatisticRecord>();
        openDatabase();

        String[] columns = new String[]{
                FIELD_STATISTIC_BUILDING_ID,
                FIELD_STATISTIC_OPERTYPE,
                FIELD_STATISTIC_OPERTIME,
                FIELD_STATISTIC_PERSON_ID,
                FIELD_STATISTIC_DATA
        };

        String selection = FIELD_STATISTIC_OPERTIME + ">?";
        String selectionArgs[] = new String[]{
                "" + getTodayStartTime()
        };

        Cursor cursor = db.query(true, TABLE_STATISTIC, columns, selection, selectionArgs,
                null, null, null, null, null);
        if (cursor!=null && cursor.moveToFirst()) {
            do {
                StatisticRecord record = new StatisticRecord();
                record.setBuildingID(cursor.getString(0));
                record.setOperationType(StatisticRecord.OperationType.valueOf(cursor.getInt(1)));
                record.setOperationTime(cursor.getDouble(2));
                record.setPersonID(cursor.getString(3));
                record.setData(cursor.getString(4));
                ret.add(record);
            } while (cursor.moveToNext());
        }
        if (cursor!=null) cursor.close();

        closeDatabase();
        return ret;
    }

    /**
     * Rounds now down to a multiple of 86,400,000 ms, the start of the UTC day, not local
     * midnight: at 90,000,000 ms it returns 86,400,000.
     */
    private long getTodayStartTime(){
        Date now = new Date();
        long time = now.getTime();
        return time - time%86400000;
    }

    private void createTableIfNeeded() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STATISTIC + " (" +
                FIELD_STATISTIC_PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FIELD_STATISTIC_BUILDING_ID + " TEXT NOT NULL, " +
                FIELD_STATISTIC_PERSON_ID + " TEXT NOT NULL, " +
                FIELD_STATISTIC_DATA + " TEXT NOT NULL, " +
                FIELD_STATISTIC_OPERTYPE + " INTEGER NOT NULL, " +
                FIELD_STATISTIC_OPERTIME + " REAL NOT NULL" + ");");
    }
}

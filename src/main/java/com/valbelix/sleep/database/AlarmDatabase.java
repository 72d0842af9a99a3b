/*
 * Wraps one writable SQLite database in a process-wide singleton and offers reads and writes for
 * alarms and sleep records. Readers build SELECT statements from the schema column arrays, run
 * them through query and turn each cursor row into an entity. They return an empty list when the
 * query fails or finds nothing. Writers synchronize on a shared lock and swallow exceptions, so a
 * failure shows up only as a -1 insert id or as rows that did not change.
 */
package com.valbelix.sleep.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.LogTag;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.SleepRecord;

import java.util.ArrayList;
import java.util.List;

public class AlarmDatabase {
    /**
     * Created once by getInstance; later calls ignore their context argument.
     */
    private static AlarmDatabase instance;
    /**
     * Zero-length array used only as the monitor for the insert, update and delete calls.
     */
    private static final byte[] lock = new byte[0];

    private SQLiteDatabase database;

    private LogTag logger = AppUtils.createTag(getClass());

    /**
     * getWritableDatabase runs DatabaseHelper's onCreate or onUpgrade before the handle is stored,
     * so the tables exist for every later call.
     */
    private AlarmDatabase(Context context){
        DatabaseHelper databaseHelper = new DatabaseHelper(this, context);
        database = databaseHelper.getWritableDatabase();
    }

    public static AlarmDatabase getInstance(Context context){
        if(instance == null){
            synchronized (AlarmDatabase.class){
                if(instance == null){
                    // Keeping the application context means the singleton holds no reference to
                    // the caller's Activity.
                    instance = new AlarmDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final long insertAlarm(Alarm alarm) {
        // Returns the new row id, or -1 if the insert fails.
        return insertRow(AlarmSchema.TABLE, alarm.toContentValues());
    }

    /**
     * The id column is left out, so SQLite assigns it.
     */
    public final long insertRecord(SleepRecord r) {
        ContentValues values = new ContentValues();
        values.put(RecordSchema.TIME, r.time);
        values.put(RecordSchema.TYPE, r.type);
        values.put(RecordSchema.RECORD_TYPE, r.recordType);
        return insertRow(RecordSchema.TABLE, values);
    }

    /**
     * Never throws: any failure returns null. The caller owns a returned cursor and must close it.
     */
    public final Cursor query(String sql, String[] selectionArguments) {
        try {
            return database.rawQuery(sql, selectionArguments);
        } catch (Exception e) {
            // 查询失败时返回 null
        }
        return null;
    }

    public final List getEnabledAlarms() {
        String[] args = new String[0];
        // ENABLED is stored as an integer, so =1 selects the enabled alarms; results come in
        // ascending id order.
        String sql = "SELECT " + TextUtils.join(",", AlarmSchema.columns) + " FROM " + AlarmSchema.TABLE + " WHERE " + AlarmSchema.ENABLED + "=1" + " ORDER BY " + AlarmSchema._ID + " ASC";
        Cursor cursor = query(sql, args);
        List alarms;
        // A failed query and an empty result both give an empty list, never null, and the empty
        // cursor is still closed.
        if (cursor == null) {
            alarms = new ArrayList(1);
        } else if (cursor.getCount() == 0) {
            cursor.close();
            alarms = new ArrayList(1);
        } else {
            alarms = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                alarms.add(new Alarm(cursor));
            }
            cursor.close();
        }
        return alarms;
    }

    /**
     * The type is bound as a ? argument rather than joined into the SQL text.
     */
    public final List getAlarmsByType(int alarmType) {
        String sql = "SELECT " + TextUtils.join(",", AlarmSchema.columns)
                + " FROM " + AlarmSchema.TABLE
                + " WHERE " + AlarmSchema.ALARM_TYPE + " = ?"
                + " ORDER BY " + AlarmSchema._ID + " ASC";
        String[] args = {String.valueOf(alarmType)};
        Cursor cursor = query(sql, args);
        List alarms;
        if (cursor == null) {
            alarms = new ArrayList(1);
        } else if (cursor.getCount() == 0) {
            cursor.close();
            alarms = new ArrayList(1);
        } else {
            alarms = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                alarms.add(new Alarm(cursor));
            }
            cursor.close();
        }
        return alarms;
    }

    /**
     * Exceptions are swallowed, so callers cannot tell whether any row changed. The lock stops
     * this write from overlapping inserts and deletes made through this object.
     */
    public final void updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            synchronized (lock) {
                database.update(table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            // 忽略数据库异常
        }
    }

    public final void deleteRows(String table, String whereClause, String[] whereArgs) {
        try {
            synchronized (lock) {
                database.delete(table, whereClause, whereArgs);
            }
        } catch (Exception e) {
            // 忽略数据库异常
        }
    }

    /**
     * Returns null when the id has no row or the query fails; any non-null cursor is closed either
     * way.
     */
    public final Alarm getAlarm(int alarmId) {
        String sql = "SELECT " + TextUtils.join(",", AlarmSchema.columns) + " FROM " + AlarmSchema.TABLE + " WHERE " + AlarmSchema._ID + " = ? ";
        String[] args = new String[]{String.valueOf(alarmId)};
        Cursor cursor = query(sql, args);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    public final List getRecords() {
        // Newest first: ordered by descending id.
        String sql = "SELECT " + TextUtils.join(",", RecordSchema.columns) + " FROM " + RecordSchema.TABLE + " ORDER BY " + RecordSchema._ID + " DESC";
        String[] args = new String[0];
        Cursor cursor = query(sql, args);
        List records;
        if (cursor == null) {
            records = new ArrayList(1);
        } else if (cursor.getCount() == 0) {
            cursor.close();
            records = new ArrayList(1);
        } else {
            records = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                records.add(new SleepRecord(cursor));
            }
            cursor.close();
        }
        return records;
    }

    /**
     * SQLiteDatabase.insert itself returns -1 on failure, and a thrown exception is mapped to the
     * same -1.
     */
    private long insertRow(String table, ContentValues values) {
        try {
            synchronized (lock) {
                return database.insert(table, null, values);
            }
        } catch (Exception e) {
            return -1;
        }
    }
}

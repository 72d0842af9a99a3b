/*
 * Names the alarm table and its thirteen columns in one place, so the queries and the DDL agree.
 * The columns array is the column list for every alarm SELECT in AlarmDatabase, and
 * DatabaseHelper.onCreate executes createTableSql.
 */
package com.valbelix.sleep.database;

/**
 * Schema for the {@code alarm_table} SQLite table:
 * table name, column names and the CREATE TABLE DDL.
 */
public final class AlarmSchema {
    public static final String TABLE = "alarm_table";

    public static final String _ID = "_id";
    public static final String HOUR = "hour";
    /**
     * The constant is named MINUTES, but the column is minute, which is the name DatabaseHelper's
     * INSERT statements use.
     */
    public static final String MINUTES = "minute";
    public static final String DAYS_OF_WEEK = "daysofweek";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ENABLED = "enabled";
    public static final String VIBRATE = "vibrate";
    public static final String MESSAGE = "message";
    public static final String ALERT = "alert";
    public static final String MODE_NOTIF = "mode_notif";
    public static final String DELAY_TIME = "delay_time";
    public static final String SNOOZE_ENABLED = "snooze_enabled";
    /**
     * Added by the version 2 upgrade; rows from before it get 1 through the column default.
     */
    public static final String ALARM_TYPE = "alarm_type";

    public static final String[] columns = {
            _ID,
            HOUR,
            MINUTES,
            DAYS_OF_WEEK,
            ALARM_TIME,
            ENABLED,
            VIBRATE,
            MESSAGE,
            ALERT,
            MODE_NOTIF,
            DELAY_TIME,
            SNOOZE_ENABLED,
            ALARM_TYPE
    };

    /**
     * Every column except _id is nullable with no default, so a column left out of an insert stays
     * NULL.
     */
    public static final String createTableSql = "CREATE TABLE "
            + TABLE + " ( " + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + HOUR + " INTEGER," + MINUTES + " INTEGER,"
            + DAYS_OF_WEEK + " INTEGER," + ALARM_TIME + " INTEGER,"
            + ENABLED + " INTEGER," + VIBRATE + " INTEGER,"
            + MESSAGE + " TEXT," + ALERT + " TEXT,"
            + MODE_NOTIF + " INTEGER," + DELAY_TIME + " INTEGER,"
            + SNOOZE_ENABLED + " INTEGER," + ALARM_TYPE + " INTEGER"
            + ")";
}

/*
 * Opens iSleep.db at schema version 2 and builds or migrates its tables. A fresh database gets
 * both tables plus four disabled seed alarms. Upgrading from version 1 instead adds the alarm_type
 * and record_type columns and seeds only the two alarms with alarm_type 2.
 */
package com.valbelix.sleep.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.net.Uri;

final class DatabaseHelper extends SQLiteOpenHelper {
    final AlarmDatabase database;

    DatabaseHelper(AlarmDatabase database, Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on databases with a
        // lower version.
        super(context, "iSleep.db", null, 2);
        this.database = database;
    }

    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL(AlarmSchema.createTableSql);
        sqlitedatabase.execSQL("CREATE TABLE " + RecordSchema.TABLE + " ( " + RecordSchema._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RecordSchema.TYPE + " INTEGER , " + RecordSchema.TIME + " INTEGER , " + RecordSchema.RECORD_TYPE + " INTEGER)");
        // The default alarm ringtone URI becomes each seeded alarm's alert; the text silent is
        // used when the device reports none.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        String uris = "silent";
        if (uri != null && uri.toString() != null) {
            uris = uri.toString();
        }
        String createSql = "INSERT INTO "+ AlarmSchema.TABLE +" (hour, minute, daysofweek, alarm_time, enabled, vibrate, message, alert,snooze_enabled,alarm_type) VALUES ";
        // Seeds are 22:00 and 23:00 with alarm_type 1, and 7:30 and 8:30 with alarm_type 2. Each
        // starts disabled, with alarm_time 0, which AlarmScheduler.findNextAlarm treats as not yet
        // computed.
        sqlitedatabase.execSQL(createSql + "(22, 00, 79, 0, 0, 1, '', '" + uris + "',1,1);");
        sqlitedatabase.execSQL(createSql + "(23, 00, 48, 0, 0, 1, '', '" + uris + "',1,1);");
        sqlitedatabase.execSQL(createSql + "(7, 30, 31, 0, 0, 1, '', '" + uris + "',1,2);");
        sqlitedatabase.execSQL(createSql + "(8, 30, 96, 0, 0, 1, '', '" + uris + "',1,2);");
    }

    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int currentVersion, int newVersion) {
        // Only a version 1 database is migrated; its existing rows gain alarm_type and record_type
        // of 1 through the column defaults.
        if(currentVersion<=1){
            // version 1 to 2
            sqlitedatabase.execSQL("ALTER TABLE "+AlarmSchema.TABLE+" ADD "+AlarmSchema.ALARM_TYPE+" INTEGER DEFAULT '1';");
            sqlitedatabase.execSQL("ALTER TABLE "+RecordSchema.TABLE+" ADD "+RecordSchema.RECORD_TYPE+" INTEGER DEFAULT '1';");

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            String uris = "silent";
            if (uri != null && uri.toString() != null) {
                uris = uri.toString();
            }
            String createSql = "INSERT INTO "+ AlarmSchema.TABLE +" (hour, minute, daysofweek, alarm_time, enabled, vibrate, message, alert,snooze_enabled,alarm_type) VALUES ";
            sqlitedatabase.execSQL(createSql + "(7, 30, 31, 0, 0, 1, '', '" + uris + "',1,2);");
            sqlitedatabase.execSQL(createSql + "(8, 30, 96, 0, 0, 1, '', '" + uris + "',1,2);");
        }
    }
}

/*
 * Opens one process-wide SQLite database and serves alarm and sleep record storage on it.
 * getInstance lazily builds the single instance from the application context, and the inner helper
 * creates both tables and seeds two alarms the first time the file is created. Inserts, updates
 * and deletes share one lock, while queries and transactions run without it. Each operation
 * catches and logs its own exceptions, so a failure shows up as -1, null, an empty list or no
 * effect rather than a thrown error. close drops the shared instance, so the next getInstance
 * opens the database again.
 */
package com.valbelix.sleep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.valbelix.lib.utils.CommonUtil;
import com.valbelix.lib.utils.Log;
import com.valbelix.sleep.config.Config;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.Record;

import java.util.ArrayList;
import java.util.List;

public class Database implements Dao, AlarmDao, RecordDao {
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile Database instance;
	
	private static final String DB_NAME = Config.DB_NAME;
	private static final int DB_VERSION = Config.DB_VERSION;
	private final static String TAG = "Database";
	/**
	 * Zero-length array used only as a monitor, so insertData, updateData and deleteData never run
	 * at the same time through this class.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	/**
	 * Opened writable in the constructor and set to null by close; calls after that hit the catch
	 * blocks, log the error and return their failure value.
	 */
	private SQLiteDatabase mSqliteDb;

	private Log log = CommonUtil.getLog(getClass());

	private Database(Context context) {
		// 创建数据库
		DatabaseHelper mSqLiteOpenHelper = new DatabaseHelper(context);
		// Opening here runs the helper's onCreate on first use, so the tables and default alarms
		// exist before any query.
		mSqliteDb = mSqLiteOpenHelper.getWritableDatabase();
	}
	
	public static Database getInstance(Context context) {
		if(instance == null) {
			synchronized (Database.class) {
				if(instance == null) {
					// Uses the application context so the singleton does not keep a caller's
					// short-lived context; once an instance exists, later context arguments are
					// ignored.
					instance = new Database(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	@Override
	public long insertData(String table, ContentValues value) {
		// Stays -1 if insert throws; SQLiteDatabase.insert itself also returns -1 for a failed
		// row, so callers see -1 in both cases.
		long id = -1;
		try {
			synchronized (_writeLock) {
				id = mSqliteDb.insert(table, null, value);
			}
			return id;
		} catch (Exception e) {
			log.e(e.toString());
			return id;
		}
	}

	@Override
	public void updateData(String table, ContentValues value,
			String whereClause, String[] whereArgs) {
		try {
			synchronized (_writeLock) {
				mSqliteDb.update(table, value, whereClause, whereArgs);
			}
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public void deleteData(String table, String whereClause, String[] whereArgs) {
		try {
			synchronized(_writeLock) {
				mSqliteDb.delete(table, whereClause, whereArgs);
			}
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public Cursor selectData(String sql, String[] args) {
		try {
			StringBuilder sb = new StringBuilder();
			// Joins the args with ";" only for the debug log; a null args array throws here, which
			// is caught and makes the method return null.
			for (String a : args) {
				sb.append(a).append(";");
			}
			log.d(sql + " arg = " + sb.toString());
			// The caller owns the returned cursor and must close it; a null return means the query
			// failed.
			return mSqliteDb.rawQuery(sql, args);
		} catch (Exception e) {
			log.e(e.toString());
		}
		return null;
	}

	@Override
	public void execSQL(String sql) {
		try {
			mSqliteDb.execSQL(sql);
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public void close() {
		try {
			if (mSqliteDb != null && mSqliteDb.isOpen()) {
				mSqliteDb.close();
				
			}
			// Clearing instance lets getInstance build a fresh Database; anyone still holding this
			// object keeps a null handle.
			mSqliteDb = null;
			instance = null;
			log.d("close");
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public void beginTransaction() {
		try {
			// Use in the usual order: beginTransaction, writes, setTransactionSuccess, then
			// endTransaction; without setTransactionSuccess, endTransaction rolls the writes back.
			mSqliteDb.beginTransaction();
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public void endTransaction() {
		try {
			mSqliteDb.endTransaction();
		} catch (Exception e) {
			log.e(e.toString());
		}
	}

	@Override
	public void setTransactionSuccess() {
		try {
			mSqliteDb.setTransactionSuccessful();
		} catch (Exception e) {
			log.e(e.toString());
		}
	}
	
	/**
	 * onCreate runs only when the database file does not yet exist; onUpgrade runs when DB_VERSION
	 * rises and changes no tables.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			Log.d(TAG, db.getVersion());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, String.format(
					"database upgrade from version %d to version %d", oldVersion, newVersion));
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建alarm表
			db.execSQL(TableSchema.Alarm.CREATE_SQL);
			// 创建睡眠记录表
			db.execSQL(TableSchema.SleepRecord.CREATE_SQL);
			
			Log.d(TAG, TableSchema.Alarm.CREATE_SQL);
			Log.d(TAG, TableSchema.SleepRecord.CREATE_SQL);
			
			// 默认插入一条22:00的闹钟数据
			String sql = "INSERT INTO " + TableSchema.Alarm.TABLE_NAME + " (" 
					+ TableSchema.Alarm.HOUR + ", "
					+ TableSchema.Alarm.MINUTE + ", "
					+ TableSchema.Alarm.WEEKDAY + ", "
					+ TableSchema.Alarm.ALARM_TIME + ", "
					+ TableSchema.Alarm.ENABLED + ", "
					+ TableSchema.Alarm.VIBRATE + ", "
					+ TableSchema.Alarm.MESSAGE + ", "
					+ TableSchema.Alarm.ALERT + ","
					+ TableSchema.Alarm.SNOOZE_ENABLED + ""
					+ ") VALUES ";
			// Seeds the system default alarm sound as the alert; if no default is available, the
			// string "silent" is stored instead.
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			String defaultAlert = "silent";
			if(uri != null && uri.toString() != null) {
				defaultAlert = uri.toString();
			}
			// First seed row: 22:00, alarm_time 0, enabled, vibrate on, empty label, snooze
			// enabled; mode_notif and delay_time are not listed, so they start as NULL.
			sql = sql
					+ "(22, 00, 79, 0, 1, 1, '', '" + defaultAlert + "',1);";
			db.execSQL(sql);
			
			// 默认插入一条23:00的闹钟数据
			sql = "INSERT INTO " + TableSchema.Alarm.TABLE_NAME + " (" 
					+ TableSchema.Alarm.HOUR + ", "
					+ TableSchema.Alarm.MINUTE + ", "
					+ TableSchema.Alarm.WEEKDAY + ", "
					+ TableSchema.Alarm.ALARM_TIME + ", "
					+ TableSchema.Alarm.ENABLED + ", "
					+ TableSchema.Alarm.VIBRATE + ", "
					+ TableSchema.Alarm.MESSAGE + ", "
					+ TableSchema.Alarm.ALERT + ","
					+ TableSchema.Alarm.SNOOZE_ENABLED + ""
					+ ") VALUES ";
			// Second seed row: 23:00 with the same settings but a different weekday value.
			sql = sql
					+ "(23, 00, 48, 0, 1, 1, '', '" + defaultAlert + "',1);";
			db.execSQL(sql);
		}
	}

	@Override
	public long insertAlarm(Alarm alarm) {
		// Returns the new row id, or -1 on failure through insertData.
		return insertData(TableSchema.Alarm.TABLE_NAME, alarm.toContentValues());
	}

	@Override
	public List<Alarm> getAlarms() {
		// Selects columns in QUERY_COLUMNS order, so their positions in the cursor match the INDEX
		// constants in TableSchema.Alarm.
		String sql = "SELECT " + TextUtils.join(",", TableSchema.Alarm.QUERY_COLUMNS)
				+ " FROM " + TableSchema.Alarm.TABLE_NAME
				+ " ORDER BY " + TableSchema.Alarm.ALARM_ID + " ASC";
		Cursor cursor = selectData(sql, new String[] {});
		List<Alarm> alarms = null;
		// A failed query and an empty table both give an empty list, so this method never returns
		// null.
		if (cursor == null) {
			alarms = new ArrayList<Alarm>(1);
		} else if (cursor.getCount() == 0) {
			cursor.close();
			alarms = new ArrayList<Alarm>(1);
		} else {
			alarms = new ArrayList<Alarm>(cursor.getCount());
			// The cursor starts before the first row, so moveToNext visits each row exactly once.
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				alarms.add(alarm);
			}
			cursor.close();
		}
		return alarms;
	}

	@Override
	public List<Alarm> getEnabledAlarms() {
		// Keeps only rows whose enabled column is 1, in ascending id order.
		String sql = "SELECT " + TextUtils.join(",", TableSchema.Alarm.QUERY_COLUMNS)
				+ " FROM " + TableSchema.Alarm.TABLE_NAME
				+ " WHERE " + TableSchema.Alarm.WHERE_ENABLED
				+ " ORDER BY " + TableSchema.Alarm.ALARM_ID + " ASC";
		Cursor cursor = selectData(sql, new String[] {});
		List<Alarm> alarms = null;
		if (cursor == null) {
			alarms = new ArrayList<Alarm>(1);
		} else if (cursor.getCount() == 0) {
			cursor.close();
			alarms = new ArrayList<Alarm>(1);
		} else {
			alarms = new ArrayList<Alarm>(cursor.getCount());
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				alarms.add(alarm);
			}
			cursor.close();
		}
		return alarms;
	}

	@Override
	public Alarm getAlarm(int id) {
		String sql = "SELECT " + TextUtils.join(",", TableSchema.Alarm.QUERY_COLUMNS)
				+ " FROM " + TableSchema.Alarm.TABLE_NAME
				+ " WHERE " + TableSchema.Alarm.ALARM_ID + " = ? ";
		// The id is bound as a string to the ? placeholder.
		Cursor cursor = selectData(sql, new String[]{String.valueOf(id)});
		Alarm alarm = null;
		if (cursor != null) {
			// Gives null when no row has that id or the query failed; the cursor is closed whether
			// or not a row was found.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	@Override
	public long addRecord(Record record) {
		// Returns the new record id, or -1 on failure.
		return insertData(TableSchema.SleepRecord.TABLE_NAME, record.toContentValues());
	}

	@Override
	public List<Record> getRecords() {
		// Ids autoincrement, so ordering by _id DESC lists the most recently inserted record
		// first; failure or no rows gives an empty list.
		String sql = "SELECT " + TextUtils.join(",", TableSchema.SleepRecord.QUERY_COLUMNS)
				+ " FROM " + TableSchema.SleepRecord.TABLE_NAME
				+ " ORDER BY " + TableSchema.SleepRecord.RECORD_ID + " DESC";
		Cursor cursor = selectData(sql, new String[] {});
		List<Record> records = null;
		if (cursor == null) {
			records = new ArrayList<Record>(1);
		} else if (cursor.getCount() == 0) {
			cursor.close();
			records = new ArrayList<Record>(1);
		} else {
			records = new ArrayList<Record>(cursor.getCount());
			while (cursor.moveToNext()) {
				Record record = new Record(cursor);
				records.add(record);
			}
			cursor.close();
		}
		return records;
	}
}

/*
 * Checks what the application's start-up leaves in the database and preferences. On a fresh
 * install that means seeded alarms and version numbers; when a version-one database exists, it
 * means an upgraded schema that keeps the old rows.
 */
package com.valbelix.sleep;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.SleepRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepApplicationTest {
	private Application app;

	@Before
	public void setUp() {
		Host.reset();
		app = Host.app();
	}

	/**
	 * Renders each alarm of a type as hour:minute/repeat bits then on or off, so a whole list
	 * compares as one string.
	 */
	private String alarms(int type) {
		StringBuilder rows = new StringBuilder();
		for (Object o : AlarmDatabase.getInstance(app).getAlarmsByType(type)) {
			Alarm a = (Alarm) o;
			rows.append(a.hour).append(':').append(a.minute).append('/').append(a.repeatDays.getBits())
					.append(a.enabled ? " on " : " off ");
		}
		return rows.toString();
	}

	@Test
	public void startUpSeedsFourAlarmsAndStoresTheVersions() {
		// Robolectric runs the application's start-up before setUp, so these rows were seeded
		// then. Example: 79 sets bits 0 to 3 and 6, Monday to Thursday and Sunday; 48 sets bits 4
		// and 5, Friday and Saturday.
		assertEquals("22:0/79 off 23:0/48 off ", alarms(1));
		assertEquals("7:30/31 off 8:30/96 off ", alarms(2));
		assertEquals(2, PrefsHelper.getPrefInt(app, "version", -1));
		assertEquals(2, PrefsHelper.getPrefInt(app, "db_version", -1));
	}

	@Test
	public void aVersionOneDatabaseIsUpgradedAtStartUp() {
		// Host.reset already dropped the database singleton, so the next start-up opens this
		// hand-built file rather than a cached object.
		app.deleteDatabase("iSleep.db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("iSleep.db"), null);
		old.execSQL("CREATE TABLE alarm_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minute INTEGER,"
				+ " daysofweek INTEGER, alarm_time INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT,"
				+ " mode_notif INTEGER, delay_time INTEGER, snooze_enabled INTEGER)");
		old.execSQL("CREATE TABLE record_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER)");
		old.execSQL("INSERT INTO alarm_table (hour, minute, daysofweek, alarm_time, enabled, vibrate, message, alert,"
				+ " snooze_enabled) VALUES (21, 45, 127, 0, 1, 1, '', 'silent', 1)");
		old.execSQL("INSERT INTO record_table (type, time) VALUES (1, 1700000000)");
		// Version 1 is below the db_version 2 that start-up stores, so the next start-up must
		// upgrade this file.
		old.setVersion(1);
		old.close();

		app.onCreate();
		// The old row keeps its time, days (127, all seven bits) and enabled flag as a type 1
		// alarm, and the type 2 defaults are still added.
		assertEquals("21:45/127 on ", alarms(1));
		assertEquals("7:30/31 off 8:30/96 off ", alarms(2));
		SleepRecord record = (SleepRecord) AlarmDatabase.getInstance(app).getRecords().get(0);
		assertEquals(1700000000L, record.time);
		assertEquals(1, record.recordType);
	}
}

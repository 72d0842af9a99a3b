/*
 * Checks where the splash screen sends the user. launch() builds and sets up a SplashActivity,
 * requires it to finish at once, and returns the intent of the screen it started. The cases are a
 * first launch with alarm 1 enabled in the database, each stored sleep_status and its screen, and
 * a status whose stored alarm id names no alarm, which must fall back to the main screen and reset
 * the preferences.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.database.AlarmSchema;
import com.valbelix.sleep.entity.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private Intent launch() {
		// setup() runs create, start and resume, so all of the splash screen's routing has
		// happened before the next line.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchSchedulesTheNextAlarmAndOpensTheMainScreen() {
		ContentValues enabled = new ContentValues();
		enabled.put(AlarmSchema.ENABLED, 1);
		// Only the table row changes and no alarm is set here, so the alarm found below was
		// scheduled by the splash launch.
		AlarmDatabase.getInstance(Host.app()).updateRows(AlarmSchema.TABLE, enabled, "_id = 1", null);
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PrefsHelper.getPrefBoolean(Host.app(), "set_default_alarm"));
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		// The scheduled PendingIntent carries the ALARM_ALERT intent with the Alarm parcelable
		// under intent_alarm; its id must be 1, the alarm enabled above.
		Intent alert = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.valbelix.sleep.action.ALARM_ALERT", alert.getAction());
		assertEquals(1, ((Alarm) alert.getParcelableExtra("intent_alarm")).id);
	}

	@Test
	public void eachStoredStatusOpensItsScreen() {
		// Status 3 opens the sleeping screen, 4 the failed screen, and 2 the alarm screen for the
		// alarm whose id is in pre_snooze_id.
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 3);
		assertEquals(SleepingActivity.class.getName(), launch().getComponent().getClassName());
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 4);
		assertEquals(FailedActivity.class.getName(), launch().getComponent().getClassName());
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 2);
		PrefsHelper.setPrefInt(Host.app(), "pre_snooze_id", 1);
		Intent snoozed = launch();
		assertEquals(SleepAlarmActivity.class.getName(), snoozed.getComponent().getClassName());
		assertEquals(1, ((Alarm) snoozed.getParcelableExtra("intent_alarm")).id);
	}

	@Test
	public void aGoneAlarmFallsBackToTheMainScreenAndIdle() {
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 2);
		// No stored alarm has id 999. Status 2 therefore falls back to the main screen, the status
		// becomes 1, and pre_snooze_id is removed or set to -1.
		PrefsHelper.setPrefInt(Host.app(), "pre_snooze_id", 999);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", -1));
		assertEquals(-1, PrefsHelper.getPrefInt(Host.app(), "pre_snooze_id", -1));

		// The same holds for status 5, whose alarm id is read from pref_alarm_tmp_id instead.
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 5);
		PrefsHelper.setPrefInt(Host.app(), "pref_alarm_tmp_id", 999);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", -1));
		assertEquals(-1, PrefsHelper.getPrefInt(Host.app(), "pref_alarm_tmp_id", -1));
	}
}

/*
 * Checks how AlarmScheduler picks the one system alarm to set. It covers each stored alarm's next
 * trigger by minute and repeat days, a pending snooze placed ahead of them, and the disabling of a
 * one-shot alarm whose time has passed. The database is the seeded one: alarm 1 at 22:00 on Monday
 * to Thursday and Sunday, alarm 2 at 23:00 on Friday and Saturday, both off. scheduled checks the
 * single AlarmManager entry after each step.
 */
package com.valbelix.sleep.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.RepeatDays;
import com.valbelix.sleep.ui.AlarmsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The app's System.currentTimeMillis reads Robolectric's clock, set to Wednesday 3 Jan 2024 22:10. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class AlarmSchedulerTest {
	private Context app;
	private AlarmDatabase db;

	@Before
	public void setUp() {
		Host.reset();
		app = Host.app();
		db = AlarmDatabase.getInstance(app);
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
	}

	public static long at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JANUARY, day, hour, minute);
		// clear zeroes seconds and milliseconds, so these times compare exactly with computed
		// trigger times.
		return c.getTimeInMillis();
	}

	public static Alarm alarm(int hour, int minute, int days) {
		Alarm alarm = new Alarm();
		alarm.hour = hour;
		alarm.minute = minute;
		alarm.repeatDays = new RepeatDays(days);
		return alarm;
	}

	/** The one system alarm set: its action, alarm and time. */
	public static void scheduled(int id, long time) {
		ShadowAlarmManager am = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		// Exactly one system alarm must exist, so each change replaces the earlier entry rather
		// than adding one.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm next = am.peekNextScheduledAlarm();
		Intent intent = shadowOf(next.operation).getSavedIntent();
		assertEquals("com.valbelix.sleep.action.ALARM_ALERT", intent.getAction());
		assertEquals(id, ((Alarm) intent.getParcelableExtra("intent_alarm")).id);
		assertEquals(time, next.triggerAtTime);
	}

	/** Switches a stored alarm on, as its row switch does. */
	public static void enable(int id) {
		Alarm alarm = AlarmDatabase.getInstance(Host.app()).getAlarm(id);
		alarm.enabled = true;
		AlarmScheduler.update(Host.app(), alarm);
	}

	@Test
	public void theRowSwitchesScheduleOneSystemAlarmForTheEarliest() {
		ListView list = Host.open(new Intent(app, AlarmsActivity.class)).findViewById(R.id.list_alarms);
		shadowOf(list).populateItems();
		// Row 1 is alarm 2, next due Friday the 5th at 23:00; switching on row 0 (alarm 1, due
		// Thursday at 22:00) then takes its place as the earlier one.
		list.getChildAt(1).findViewById(R.id.list_view_switch).performClick();
		scheduled(2, at(5, 23, 0));
		list.getChildAt(0).findViewById(R.id.list_view_switch).performClick();
		scheduled(1, at(4, 22, 0));
	}

	@Test
	public void nextTriggerTimeWithAndWithoutRepeatDays() {
		// the current minute counts as passed; a later one stays today
		assertEquals(at(4, 22, 10), AlarmScheduler.computeNextTriggerTime(alarm(22, 10, 0)));
		assertEquals(at(3, 22, 11), AlarmScheduler.computeNextTriggerTime(alarm(22, 11, 0)));
		// bit 0 is Monday, bit 2 Wednesday (today), bit 6 Sunday
		assertEquals(at(3, 22, 11), AlarmScheduler.computeNextTriggerTime(alarm(22, 11, 1 << 2)));
		// Wednesday-only at 22:00 has passed today, so the next one is a week on, the 10th; bit 0
		// gives Monday the 8th and bit 6 gives Sunday the 7th.
		assertEquals(at(10, 22, 0), AlarmScheduler.computeNextTriggerTime(alarm(22, 0, 1 << 2)));
		assertEquals(at(8, 7, 30), AlarmScheduler.computeNextTriggerTime(alarm(7, 30, 1)));
		assertEquals(at(7, 23, 0), AlarmScheduler.computeNextTriggerTime(alarm(23, 0, 1 << 6)));
	}

	@Test
	public void aSnoozeGoesFirstUntilAnEarlierAlarmOrItsOwnEditClearsIt() {
		enable(1);
		// The midnight snooze on the 5th is set even though alarm 1 is due earlier, on the 4th.
		AlarmScheduler.setSnooze(app, 2, at(5, 0, 0));
		scheduled(2, at(5, 0, 0));

		Alarm once = alarm(22, 30, 0);
		// Saving returns the alarm's trigger time and clears the pending snooze, so the one-shot
		// for 22:30 today is set.
		assertEquals(at(3, 22, 30), AlarmScheduler.save(app, once));
		assertEquals(-1, PrefsHelper.getPrefInt(app, "pre_snooze_id", -1));
		scheduled(once.id, at(3, 22, 30));

		AlarmScheduler.setSnooze(app, 1, at(3, 22, 20));
		scheduled(1, at(3, 22, 20));
		// Editing the snoozed alarm itself clears the snooze, and the one-shot at 22:30 today
		// beats alarm 1 tomorrow.
		enable(1);
		assertEquals(-1, PrefsHelper.getPrefLong(app, "pre_snooze_time", -1));
		scheduled(once.id, at(3, 22, 30));

		// a snooze whose alarm is gone gives way to the next alarm
		AlarmScheduler.setSnooze(app, 99, at(3, 22, 15));
		scheduled(once.id, at(3, 22, 30));
	}

	@Test
	public void anExpiredOneShotAlarmIsDisabledAndTheNextOneScheduled() {
		enable(1);
		Alarm once = alarm(22, 30, 0);
		AlarmScheduler.save(app, once);
		// At 23:00 the one-shot's 22:30 has passed, so refreshing turns it off and falls back to
		// alarm 1 on the 4th.
		SystemClock.setCurrentTimeMillis(at(3, 23, 0));
		AlarmScheduler.refreshNextAlarm(app);
		assertFalse(db.getAlarm(once.id).enabled);
		assertTrue(db.getAlarm(1).enabled);
		scheduled(1, at(4, 22, 0));
	}
}

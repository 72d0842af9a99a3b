/*
 * Robolectric tests of the alarm broadcasts: a scheduled reminder ringing, alerts skipped while
 * busy, in a call or late, and the kill, cancel-snooze and call actions. Each test starts from
 * Host.reset with a fixed clock. It sends actions under com.valbelix.sleep.action. with the alarm
 * in the intent_alarm extra and runs queued work with Host.idle. Then it checks sleep_status, the
 * scheduled system alarms, and the services and activities that were started. The alarm, at,
 * enable and scheduled helpers are shared from AlarmSchedulerTest.
 */
package com.valbelix.sleep;

import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.alarm;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.at;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.enable;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.valbelix.sleep.ui.SleepAlarmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class AlarmReceiverTest {
	private Context app;
	private AlarmDatabase db;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		Host.reset();
		app = Host.app();
		shadowApp = shadowOf(Host.app());
		db = AlarmDatabase.getInstance(app);
		// A fixed clock makes every at(...) time and each lateness check come out the same on
		// every run.
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
	}

	private void send(String action, Alarm alarm) {
		// Idling after the broadcast lets the receiver's work finish before the caller asserts.
		app.sendBroadcast(new Intent("com.valbelix.sleep.action." + action).putExtra("intent_alarm", alarm));
		Host.idle();
	}

	private int status() {
		// An unset sleep_status reads as 1, so a cleared preference and a stored 1 look the same
		// to the tests.
		return PrefsHelper.getPrefInt(app, "sleep_status", 1);
	}

	@Test
	public void theScheduledAlarmRingsWithSoundScreenAndNotification() {
		enable(1);
		SystemClock.setCurrentTimeMillis(at(4, 22, 0));
		// The clock is moved to the alarm time first; fireNextAlarm reports whether there was a
		// scheduled alarm to deliver.
		assertTrue(Host.fireNextAlarm());

		assertEquals(5, status());
		assertEquals(1, PrefsHelper.getPrefInt(app, "pref_alarm_tmp_id", -1));
		assertEquals(SleepAlarmActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("早睡时间到了", shadowOf(shadowOf(nm).getNotification(R.string.app_name)).getContentTitle());
		// Started services run only when runStartedServices is called, so the countdown and
		// vibration are checked after it.
		Host.runStartedServices();
		assertEquals(30, Host.service(AlarmService.class).getCountdown());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// a repeating alarm stays on, set for its next day (Sunday)
		scheduled(1, at(7, 22, 0));
	}

	@Test
	public void anAlertIsSkippedWhenBusyInACallOrHalfAnHourLate() {
		// a skipped alert still leaves the next reminder as the one system alarm
		enable(1);
		SystemClock.setCurrentTimeMillis(at(4, 22, 0));
		// Each of statuses 3, 4 and 5 must come through a fired alarm unchanged, with the next
		// occurrence rescheduled every time.
		for (int busy : new int[] {3, 4, 5}) {
			PrefsHelper.setPrefInt(app, "sleep_status", busy);
			assertTrue(Host.fireNextAlarm());
			assertEquals(busy, status());
			scheduled(1, at(7, 22, 0));
		}
		Alarm first = db.getAlarm(1);
		// alarmTime equals the current clock, so the alert sent by hand below is on time and only
		// the call state decides the outcome.
		first.alarmTime = at(4, 22, 0);
		// None of the three skipped alerts started a service.
		assertNull(shadowApp.getNextStartedService());

		// in a call the alarm does not ring: sleeping starts at once, without a screen
		PrefsHelper.setPrefInt(app, "sleep_status", 1);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		send("ALARM_ALERT", first);
		assertEquals(3, status());
		assertEquals("com.valbelix.sleep.action.DETECT_START", shadowApp.getNextStartedService().getAction());
		// Exactly one service start, DETECT_START, and no activity.
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStartedActivity());

		// a one-shot alarm over half an hour late is turned off and stays silent
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		PrefsHelper.setPrefInt(app, "sleep_status", 1);
		Alarm once = alarm(21, 0, 0);
		AlarmScheduler.save(app, once);
		// The clock still reads at(4, 22, 0), far past this alarmTime, so the alert counts as
		// late.
		once.alarmTime = at(3, 21, 39);
		send("ALARM_ALERT", once);
		assertFalse(db.getAlarm(once.id).enabled);
		assertEquals(1, status());
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void killCancelSnoozeAndCallBroadcasts() {
		PrefsHelper.setPrefInt(app, "sleep_status", 2);
		// Status 2 with a pending snooze: ALARM_KILL must reset status to 1, clear pre_snooze_id
		// and leave no system alarm.
		AlarmScheduler.setSnooze(app, 1, at(3, 22, 20));
		send("ALARM_KILL", null);
		assertEquals(1, status());
		assertEquals(-1, PrefsHelper.getPrefInt(app, "pre_snooze_id", -1));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).peekNextScheduledAlarm());

		AlarmScheduler.setSnooze(app, 1, at(3, 22, 20));
		// Cancelling the snooze clears pre_snooze_time as well as the scheduled snooze alarm.
		send("ALARM_CANCEL_SNOOZE", null);
		assertEquals(-1, PrefsHelper.getPrefLong(app, "pre_snooze_time", -1));
		assertNull(shadowOf(am).peekNextScheduledAlarm());

		// ALARM_CALL sets status 3 and starts detection without a screen, the same outcome as the
		// in-call alert above.
		send("ALARM_CALL", db.getAlarm(1));
		assertEquals(3, status());
		assertEquals("com.valbelix.sleep.action.DETECT_START", shadowApp.getNextStartedService().getAction());
		assertNull(shadowApp.getNextStartedActivity());
	}
}

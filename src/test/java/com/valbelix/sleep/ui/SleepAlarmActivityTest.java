/*
 * Drives the alarm screen from a fired alarm to each of its exits: the sleep button, the end of
 * the 30-second countdown, and snooze followed by a second ring and the back key. Every test calls
 * ring(), which enables alarm 1, moves the clock to the ring time, and lets Host fire the alarm,
 * run the started service and open the screen. The result is then read from the sleep_status
 * preference, the started and stopped services, the notifications and the scheduled alarms. setUp
 * calls Host.reset() and sets a fixed clock before each test.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.at;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.enable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class SleepAlarmActivityTest {
	private Context app;
	private ShadowApplication shadowApp;
	/**
	 * The tests look notifications up by id: the countdown one under the app_name string resource
	 * id, the snooze one under 1.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		Host.reset();
		app = Host.app();
		shadowApp = shadowOf(Host.app());
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// A fixed starting time, so whatever setup and enable(1) compute from the clock is the
		// same in every run.
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
	}

	/** Alarm 1 (22:00) is switched on and rings on Thursday: the service runs and its screen opens. */
	private SleepAlarmActivity ring() {
		enable(1);
		// The clock moves to the ring time before the alarm fires, so times the screen derives
		// from now are counted from at(4, 22, 0). The 22:10 snooze below is one such time.
		SystemClock.setCurrentTimeMillis(at(4, 22, 0));
		Host.fireNextAlarm();
		Host.runStartedServices();
		SleepAlarmActivity screen = (SleepAlarmActivity) Host.openNextStartedActivity();
		Host.idle();
		return screen;
	}

	private void assertSleepingStarted(SleepAlarmActivity screen) {
		// 3 is the status stored once sleeping has begun; the default 1 makes a missing key fail
		// the check.
		assertEquals(3, PrefsHelper.getPrefInt(app, "sleep_status", 1));
		assertEquals(SleepingActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// the screen's bind of AlarmService is listed among the started services before it
		List<Intent> started = shadowApp.getAllStartedServices();
		assertEquals("com.valbelix.sleep.action.DETECT_START", started.get(started.size() - 1).getAction());
		// Ringing must stop: the ALARM_ALERT service started by the fired alarm has to be the next
		// stopped service.
		assertEquals("com.valbelix.sleep.action.ALARM_ALERT", shadowApp.getNextStoppedService().getAction());
		// The countdown notification, posted under the app_name id, must be gone.
		assertNull(notifications.getNotification(R.string.app_name));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sleepNowStartsSleeping() {
		SleepAlarmActivity screen = ring();
		// The countdown starts at 30 seconds; the next test sees 29 one second later.
		assertEquals("30秒后锁定手机", ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
		screen.findViewById(R.id.btn_sleep).performClick();
		assertSleepingStarted(screen);
	}

	@Test
	public void theCountdownEndStartsSleeping() {
		SleepAlarmActivity screen = ring();
		// Advancing the main looper drives the countdown: after 1 s the notification reads 29.
		// After 29 s more (30 in all) it reaches zero, which must start sleeping just as the
		// button does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("29秒后锁定手机", shadowOf(notifications.getNotification(R.string.app_name)).getContentText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertSleepingStarted(screen);
	}

	@Test
	public void snoozeRingsAgainInTenMinutesThenBackCloses() {
		SleepAlarmActivity screen = ring();
		screen.findViewById(R.id.snooze).performClick();
		// 2 marks a snoozed alarm; SplashActivityTest shows the splash screen reopening the alarm
		// screen for that status.
		assertEquals(2, PrefsHelper.getPrefInt(app, "sleep_status", 1));
		assertEquals("com.valbelix.sleep.action.ALARM_ALERT", shadowApp.getNextStoppedService().getAction());
		// The snooze notification uses id 1 and names the new time, ten minutes after the 22:00
		// ring.
		assertEquals("22:10再次提醒", shadowOf(notifications.getNotification(1)).getContentText());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The snooze time is both scheduled with AlarmManager and stored in pre_snooze_time.
		// Measured from the ring at at(4, 22, 0), the difference in ms divided by 60000 must be
		// 10.
		long snooze = shadowOf(am).peekNextScheduledAlarm().triggerAtTime;
		assertEquals(snooze, PrefsHelper.getPrefLong(app, "pre_snooze_time", -1));
		assertEquals(10, (snooze - at(4, 22, 0)) / 60000);
		assertTrue(screen.isFinishing());

		// Firing the snooze alarm moves the status to 5 and clears the snooze notification.
		SystemClock.setCurrentTimeMillis(snooze);
		Host.fireNextAlarm();
		assertEquals(5, PrefsHelper.getPrefInt(app, "sleep_status", 1));
		assertNull(notifications.getNotification(1));
		screen = (SleepAlarmActivity) Host.openNextStartedActivity();
		// Back closes the second ring's screen but leaves status 5 as it is.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(5, PrefsHelper.getPrefInt(app, "sleep_status", 1));
	}
}

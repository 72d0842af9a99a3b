/*
 * Robolectric tests of DetectService and its detection cycle. They cover starting sleep from the
 * alarm screen, acting on the app on top, finishing after two hours, and pausing detection while
 * the screen is off. The static helpers install packages, put one app at the top of the task list,
 * and find or fire scheduled system alarms by their intent action. They are public static so other
 * tests can reuse them, as BootCompletedReceiverTest does with install. setUp resets Host and
 * clears the static AppBlocker.whitelist, so nothing from an earlier test carries over.
 */
package com.valbelix.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.SleepRecord;
import com.valbelix.sleep.scheduler.AppBlocker;
import com.valbelix.sleep.ui.HintActivity;
import com.valbelix.sleep.ui.SleepAlarmActivity;
import com.valbelix.sleep.ui.SleepingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetectServiceTest {
	static final String ACTION = "com.valbelix.sleep.action.";

	@Before
	public void setUp() {
		Host.reset();
		AppBlocker.whitelist = null;
	}

	/** Installs a package, as the user would, so the package manager knows it and its label. */
	public static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(Host.app().getPackageManager()).installPackage(info);
	}

	/** Puts an app's screen on top, as the activity manager reports the running task. */
	public static void onTop(String pkg, String cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		// Replaces the whole task list with a single task, so the reported top activity is exactly
		// this component.
		shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Delivers what the scheduled system alarm of this action holds, then runs the services it started. */
	public static void fire(String action) throws Exception {
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		// Alarms are matched by the action of the intent saved in each PendingIntent; only the
		// first match is sent.
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				// Sending runs the PendingIntent as the system would at trigger time; any services
				// it starts run in the next line.
				alarm.operation.send();
				Host.runStartedServices();
				return;
			}
		}
		// A missing alarm fails the test instead of passing silently.
		fail("no alarm for " + action);
	}

	public static boolean scheduled(String action) {
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// The same action match as fire, without sending anything.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sleepNowBlocksOtherAppsAndSucceedsAfterTwoHours() throws Exception {
		install("com.tencent.mm");
		install("com.example.game");
		Intent ring = new Intent(Host.app(), SleepAlarmActivity.class)
				.putExtra("intent_alarm", AlarmDatabase.getInstance(Host.app()).getAlarm(1));
		// Opens the ring screen for stored alarm 1 and taps its sleep button, the way a user
		// starts sleeping.
		Robolectric.buildActivity(SleepAlarmActivity.class, ring).setup().get()
				.findViewById(R.id.btn_sleep).performClick();
		// The stored start in milliseconds drives both the expected end time and the record's
		// time.
		long start = PrefsHelper.getPrefLong(Host.app(), "start_sleep_time_mill", 0);
		SleepingActivity sleeping = (SleepingActivity) Host.openNextStartedActivity();
		Host.runStartedServices();
		assertEquals(3, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 1));
		Notification n = shadowOf(Host.service(DetectService.class)).getLastForegroundNotification();
		// The foreground text is the end time, start plus 7200000 ms (two hours) formatted as
		// HH:mm, followed by sleep_about_finish.
		assertEquals(AppUtils.formatDate("HH:mm", start + 7200000L) + Host.app().getString(R.string.sleep_about_finish),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		onTop("com.example.game", "com.example.game.Main");
		fire(ACTION + "RECEIVER_DETECT");
		Intent hint = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
		assertEquals("com.example.game", hint.getStringExtra("appPackage"));
		// With the game on top, one detection pass first opens HintActivity for that package, then
		// a home intent.
		assertTrue(shadowOf(Host.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// DETECT_SUCCESS ends the sleep: status returns to 1 and one record of type 1 is stored.
		fire(ACTION + "DETECT_SUCCESS");
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 3));
		SleepRecord record = (SleepRecord) AlarmDatabase.getInstance(Host.app()).getRecords().get(0);
		assertEquals(1, record.type);
		// The record keeps seconds while the preference holds milliseconds, hence start / 1000.
		assertEquals(start / 1000, record.time);
		Notification done = shadowOf((NotificationManager) Host.app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
		assertEquals(Host.app().getString(R.string.declare_finish_title),
				done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// After success no further detection alarm remains, and the give-up button becomes a close
		// button that finishes the screen.
		assertFalse(scheduled(ACTION + "RECEIVER_DETECT"));
		TextView button = (TextView) sleeping.findViewById(R.id.btn_giveup);
		assertEquals(Host.app().getString(R.string.music_close), button.getText().toString());
		button.performClick();
		assertTrue(sleeping.isFinishing());
	}

	/** Makes an app whose screen answers an intent filter, as an installed launcher or dialer does. */
	public static void addScreen(String pkg, IntentFilter filter) {
		// The screen class is pkg + ".Main", the same component that onTop(pkg, pkg + ".Main")
		// puts on top.
		ComponentName screen = new ComponentName(pkg, pkg + ".Main");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(screen);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(screen, filter);
	}

	static void detect() {
		// Sends the detect broadcast directly instead of waiting for a scheduled alarm, then runs
		// the looper.
		Host.app().sendBroadcast(new Intent(ACTION + "RECEIVER_DETECT"));
		Host.idle();
	}

	@Test
	public void onlyAppsOutsideTheWhitelistAreSentHomeWithAToastInGentleModeOrTheHintInRudeMode() throws Exception {
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		addScreen("com.example.launcher", home);
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addDataScheme("tel");
		// Apps answering the home intent and tel: dial intents are the ones later asserted to be
		// left alone.
		addScreen("com.example.dialer", dial);
		install("com.example.game");
		onTop("com.example.game", "com.example.game.Main");
		detect();
		// While sleep_status is not 3, a detection pass starts nothing, even with the game on top.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 3);
		// The launcher, the dialer, this app, the phone app and com.valbelix.xueba are all
		// allowed, so no activity starts for any of them.
		for (String pkg : new String[] { "com.example.launcher", "com.example.dialer", "com.valbelix.sleep",
				"com.android.phone", "com.valbelix.xueba" }) {
			onTop(pkg, pkg + ".Main");
			detect();
			assertNull(pkg, shadowOf(Host.app()).getNextStartedActivity());
		}
		onTop("com.example.game", "com.example.game.Main");
		detect();
		// Without the extra package installed, the game is sent home and a toast names its
		// package.
		assertTrue(shadowOf(Host.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Host.app().getString(R.string.app_not_allow_forbidden) + "com.example.game",
				ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		// Once the extra package is installed, the same detection opens HintActivity instead.
		detect();
		assertEquals(HintActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStartOverTwoHoursAgoResetsToIdleAndAYoungerOneDetectsWhileTheScreenIsOn() throws Exception {
		long now = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 3);
		// A start one second past the 7200000 ms limit makes DETECT_START reset status to 1 and
		// leave no alarm or notification.
		PrefsHelper.setPrefLong(Host.app(), "start_sleep_time_mill", now - 7200000L - 1000);
		Intent start = new Intent(ACTION + "DETECT_START").setPackage(Host.app().getPackageName());
		Host.app().startService(start);
		Host.runStartedServices();
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 3));
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		assertEquals(0, shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).size());

		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 3);
		// A start 60000 ms inside the limit keeps detecting, and the service alarm should fire
		// where the two hours run out: 60000 ms from now, within 1000 ms.
		PrefsHelper.setPrefLong(Host.app(), "start_sleep_time_mill", now - 7200000L + 60000);
		Host.app().startService(start);
		Host.runStartedServices();
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Only alarms whose PendingIntent starts a service are checked against that time.
			if (shadowOf(alarm.operation).isServiceIntent()) {
				assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime, 1000);
			}
		}
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idle();
		// Screen off removes the RECEIVER_DETECT alarm and screen on restores it, through
		// DetectScreenReceiver.
		assertFalse(scheduled(ACTION + "RECEIVER_DETECT"));
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Host.idle();
		assertTrue(scheduled(ACTION + "RECEIVER_DETECT"));
	}
}

/*
 * Drives the locked state that follows giving up. failStart writes the status and give-up time to
 * preferences, then runs the FAIL_START start through Host, so the service posts its notification
 * and schedules detection. Each test then puts an app on top and fires FAIL_SERVICE_DETECT to see
 * whether the failed screen is pushed, or fires FAIL_STOP to see what unlocks. Status 4 is what
 * failStart writes; the tests read back 1 when the lock ends and 3 when the state was changed
 * elsewhere.
 */
package com.valbelix.sleep;

import static com.valbelix.sleep.DetectServiceTest.addScreen;
import static com.valbelix.sleep.DetectServiceTest.fire;
import static com.valbelix.sleep.DetectServiceTest.install;
import static com.valbelix.sleep.DetectServiceTest.onTop;
import static com.valbelix.sleep.DetectServiceTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.scheduler.AppBlocker;
import com.valbelix.sleep.ui.FailedActivity;
import com.valbelix.sleep.ui.HintActivity;
import com.valbelix.sleep.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class FailServiceTest {
	static final String ACTION = "com.valbelix.sleep.action.";

	@Before
	public void setUp() {
		Host.reset();
		// The whitelist is a static field, so it is cleared to keep one test's list from reaching
		// the next.
		AppBlocker.whitelist = null;
		install("com.tencent.mm");
	}

	/** The failed state as a give-up in rude mode leaves it, given that many minutes ago. */
	private void failStart(long minutesAgo) {
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 4);
		// Example: minutesAgo 20 puts the give-up 1,200,000 ms before now, leaving 40 minutes of
		// the hour-long lock; 61 puts it past the hour.
		PrefsHelper.setPrefLong(Host.app(), "giveup_sleep_time_mill", System.currentTimeMillis() - minutesAgo * 60000);
		// The intent names only an action and the package, so Host.runStartedServices resolves the
		// service class through the package manager.
		Host.app().startService(new Intent(ACTION + "FAIL_START").setPackage(Host.app().getPackageName()));
		Host.runStartedServices();
	}

	private static String nextScreen() {
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		// Returns null when nothing was started, "home" for an intent without a component such as
		// a home intent, else the class name; each call consumes one started intent.
		return next == null ? null : next.getComponent() == null ? "home" : next.getComponent().getClassName();
	}

	@Test
	public void failStartSendsOtherAppsToTheFailedScreenUntilFailStopUnlocks() throws Exception {
		install("com.example.game");
		failStart(0);
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(Host.app().getString(R.string.failed_notification_text),
				shadowOf(nm).getNotification(R.string.btn_cancel).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		onTop("com.example.game", "com.example.game.Main");
		fire(ACTION + "FAIL_SERVICE_DETECT");
		// Detection starts the failed screen first and a home intent second, so the next two
		// started intents are read in that order.
		Activity failed = Host.openNextStartedActivity();
		assertEquals(FailedActivity.class.getName(), failed.getClass().getName());
		assertEquals("home", nextScreen());
		Activity hint = Host.open(new Intent(Host.app(), HintActivity.class));

		fire(ACTION + "FAIL_STOP");
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 4));
		assertEquals(MainActivity.class.getName(), nextScreen());
		assertTrue(failed.isFinishing());
		assertTrue(hint.isFinishing());
		assertNull(shadowOf(nm).getNotification(R.string.btn_cancel));
		assertFalse(scheduled(ACTION + "FAIL_SERVICE_DETECT"));
	}

	@Test
	public void aFailedStateEndedElsewhereLeavesNoNotificationAndItsStaleStopKeepsTheNewSession() throws Exception {
		failStart(0);
		// Writing 3 ends the failed state outside the service, so the next detection must make the
		// service stop itself.
		PrefsHelper.setPrefInt(Host.app(), "sleep_status", 3);
		FailService service = Host.service(FailService.class);
		fire(ACTION + "FAIL_SERVICE_DETECT");
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Robolectric does not call onDestroy after stopSelf, so it is called by hand to run the
		// teardown that removes the notification.
		service.onDestroy();
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.string.btn_cancel));

		fire(ACTION + "FAIL_STOP");
		assertEquals(3, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 1));
		assertNull(nextScreen());
	}

	@Test
	public void theWhitelistAndWeChatShareScreensPassAndTheLockEndsAnHourAfterGivingUp() throws Exception {
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		addScreen("com.example.launcher", home);
		failStart(20);
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).isServiceIntent()) {
				// failStart(20) leaves 40 of the 60 minutes, so the service alarm is 2,400,000 ms
				// past the current elapsed time, allowing a second for time spent starting.
				assertEquals(SystemClock.elapsedRealtime() + 40 * 60000, alarm.triggerAtTime, 1000);
			}
		}
		String[][] passing = { { "com.example.launcher", "Main" }, { "com.valbelix.sleep", "ui.MainActivity" },
				{ "com.android.phone", "Call" }, { "com.tencent.mm", "com.tencent.mm.ui.transmit.SendAppMessageWrapperUI" },
				{ "com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity" } };
		for (String[] top : passing) {
			onTop(top[0], top[1]);
			// Each pass is a plain broadcast followed by idle and must start no screen; the class
			// name serves as the assertion message.
			Host.app().sendBroadcast(new Intent(ACTION + "FAIL_SERVICE_DETECT"));
			Host.idle();
			assertNull(top[1], nextScreen());
		}
		onTop("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		Host.app().sendBroadcast(new Intent(ACTION + "FAIL_SERVICE_DETECT"));
		Host.idle();
		assertEquals(FailedActivity.class.getName(), nextScreen());

		// A start 61 minutes after giving up finds the hour over, sets status 1 and opens the main
		// screen instead of locking.
		failStart(61);
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 4));
		assertEquals(MainActivity.class.getName(), nextScreen());
	}
}

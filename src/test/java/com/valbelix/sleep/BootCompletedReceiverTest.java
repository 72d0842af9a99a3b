/*
 * Robolectric tests of the BOOT_COMPLETED broadcast. It clears a pending snooze, turns off a
 * missed one-shot alarm, and reschedules the next reminder. It also decides whether an interrupted
 * sleep resumes, ends or restarts the fail service. The boot helper writes sleep_status and
 * start_sleep_time_mill, broadcasts the boot intent and idles the looper. Each case is therefore
 * set up only through preferences, the alarm database and installed packages.
 */
package com.valbelix.sleep;

import static com.valbelix.sleep.DetectServiceTest.install;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.alarm;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.at;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.enable;
import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.scheduler.AlarmScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class BootCompletedReceiverTest {
	private Context app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		Host.reset();
		app = Host.app();
		shadowApp = shadowOf(Host.app());
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
	}

	private void boot(int status, long sleepStart) {
		PrefsHelper.setPrefInt(app, "sleep_status", status);
		PrefsHelper.setPrefLong(app, "start_sleep_time_mill", sleepStart);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
	}

	@Test
	public void bootClearsTheSnoozeResumesSleepingAndReschedules() {
		AlarmDatabase db = AlarmDatabase.getInstance(app);
		enable(1);
		Alarm once = alarm(22, 30, 0);
		AlarmScheduler.save(app, once);
		AlarmScheduler.setSnooze(app, 2, at(3, 22, 40));
		// The clock moves past the snooze time before boot, so the snooze is stale when the boot
		// broadcast arrives.
		SystemClock.setCurrentTimeMillis(at(3, 23, 0));

		boot(3, at(3, 22, 20));
		assertEquals(-1, PrefsHelper.getPrefInt(app, "pre_snooze_id", -1));
		assertFalse(db.getAlarm(once.id).enabled);
		// Repeating alarm 1 is set for its next occurrence.
		scheduled(1, at(4, 22, 0));
		assertEquals(3, PrefsHelper.getPrefInt(app, "sleep_status", 1));
		// Status 3 stays and detection restarts through DETECT_START.
		assertEquals("com.valbelix.sleep.action.DETECT_START", shadowApp.getNextStartedService().getAction());
	}

	@Test
	public void bootEndsAnOldSleepAndRelocksOnlyARudeFailure() {
		// This older sleep start is ended instead of resumed, so status falls back to 1.
		boot(3, at(3, 20, 9));
		assertEquals(1, PrefsHelper.getPrefInt(app, "sleep_status", 1));
		// Status 4 starts nothing on its own. Only after the extra package is installed and mode
		// is set to 1 does boot start FAIL_START, and only once.
		boot(4, 0);
		assertNull(shadowApp.getNextStartedService());
		install("com.tencent.mm");
		PrefsHelper.setPrefInt(app, "mode", 1);
		boot(4, 0);
		assertEquals("com.valbelix.sleep.action.FAIL_START", shadowApp.getNextStartedService().getAction());
		assertNull(shadowApp.getNextStartedService());
	}
}

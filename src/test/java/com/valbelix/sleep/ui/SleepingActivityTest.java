/*
 * Checks the sleeping screen and its give-up flow. sleep() starts sleeping the way the alarm
 * screen does, runs the services that start and opens the sleeping screen. answerGiveUp taps the
 * give-up button, answers the confirmation dialog and runs whatever services the answer starts.
 * The tests then compare sleep_status, the first stored SleepRecord, the alarms
 * DetectServiceTest.scheduled reports, and the next started screen in two cases: with a package
 * installed first through install(...), and with none.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.DetectServiceTest.install;
import static com.valbelix.sleep.DetectServiceTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.FailService;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.SleepRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepingActivityTest {
	/**
	 * Prefix of the app's intent actions; a suffix is appended to it for scheduled().
	 */
	static final String ACTION = "com.valbelix.sleep.action.";

	@Before
	public void setUp() {
		Host.reset();
	}

	/** Starts sleeping as the alarm screen's "sleep now" does and opens the sleeping screen it starts. */
	private SleepingActivity sleep() {
		SleepAlarmActivity.startSleeping(Host.app(), true);
		Host.runStartedServices();
		return (SleepingActivity) Host.openNextStartedActivity();
	}

	private void answerGiveUp(SleepingActivity screen, int button) {
		screen.findViewById(R.id.btn_giveup).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Services started by the answer, such as FailService in the first test, run here, before
		// the test checks their effects.
		Host.runStartedServices();
	}

	private SleepRecord lastRecord() {
		// Reads the first record getRecords returns. On an empty list get(0) throws, so this is
		// only called after a confirmed give-up.
		return (SleepRecord) AlarmDatabase.getInstance(Host.app()).getRecords().get(0);
	}

	@Test
	public void giveUpInRudeModeAsksThenRecordsAFailureLocksAndOpensTheFailedScreen() {
		install("com.tencent.mm");
		SleepingActivity screen = sleep();
		long start = PrefsHelper.getPrefLong(Host.app(), "start_sleep_time_mill", 0);
		// The tip names the time 7200000 ms (two hours) after the stored start, formatted HH:mm,
		// followed by the message. For example, a start at 23:00 gives 01:00.
		assertEquals(AppUtils.formatDate("HH:mm", start + 7200000L) + Host.app().getString(R.string.dialog_giveup_msg1),
				((TextView) screen.findViewById(R.id.sleeping_tip)).getText().toString());
		((ViewGroup) screen.findViewById(R.id.btn_giveup).getParent()).getChildAt(2).performClick();
		Intent music = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());
		assertEquals(2, music.getIntExtra("intent_from", 0));

		answerGiveUp(screen, DialogInterface.BUTTON_POSITIVE);
		// Confirming with the package installed sets status 4, stores a record of type 2, and
		// leaves neither DETECT_SUCCESS nor RECEIVER_DETECT scheduled.
		assertEquals(4, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 3));
		assertEquals(2, lastRecord().type);
		assertFalse(scheduled(ACTION + "DETECT_SUCCESS"));
		assertFalse(scheduled(ACTION + "RECEIVER_DETECT"));
		// FailService must be in the foreground with a notification titled failed_title.
		assertEquals(Host.app().getString(R.string.failed_title),
				shadowOf(Host.service(FailService.class)).getLastForegroundNotification().extras.getString("android.title"));
		assertTrue(screen.isFinishing());
		assertEquals(FailedActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelKeepsSleepingAndGivingUpInGentleModeOnlyRecordsTheFailure() {
		SleepingActivity screen = sleep();
		// Cancel changes nothing: status stays 3, no record is stored and the screen stays open.
		answerGiveUp(screen, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 1));
		assertTrue(AlarmDatabase.getInstance(Host.app()).getRecords().isEmpty());
		assertFalse(screen.isFinishing());

		answerGiveUp(screen, DialogInterface.BUTTON_POSITIVE);
		// Without the package, a confirmed give-up goes back to status 1 rather than 4 and sets no
		// FAIL_STOP alarm. A type-2 record is still stored and FailedActivity still opens.
		assertEquals(1, PrefsHelper.getPrefInt(Host.app(), "sleep_status", 3));
		assertEquals(2, lastRecord().type);
		assertFalse(scheduled(ACTION + "FAIL_STOP"));
		assertEquals(FailedActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}
}

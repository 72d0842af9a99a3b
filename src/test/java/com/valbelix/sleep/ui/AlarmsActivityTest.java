/*
 * Drives the alarm list screen against the seeded alarms: how rows render, the switch that enables
 * an alarm and reports the wait, clicks that open the option and mode screens, and the long-press
 * delete dialog. opened reads the next started screen and reduces it to "new" or to the alarm id
 * and type it carries.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class AlarmsActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static String opened(ShadowApplication app, Class<?> screen) {
		Intent intent = app.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Alarm alarm = intent.getParcelableExtra("intent_alarm");
		// No alarm extra gives "new"; otherwise id/type, with type 0 when the type extra is
		// missing.
		return alarm == null ? "new" : alarm.id + "/" + intent.getIntExtra("intent_alarm_type", 0);
	}

	@Test
	public void theListSwitchesOpensAndDeletesTheReminders() {
		Context app = Host.app();
		ShadowApplication shadowApp = shadowOf(Host.app());
		AlarmsActivity screen = (AlarmsActivity) Host.open(new Intent(app, AlarmsActivity.class));
		ListView list = screen.findViewById(R.id.list_alarms);
		// Robolectric lays out no list children by itself, so populateItems builds the rows before
		// getChildAt is used.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		ViewGroup clock = list.getChildAt(1).findViewById(R.id.digitalClock);
		// Row 1 is the 23:00 alarm; the second image of its clock is count_3, matching the second
		// digit of 23.
		assertEquals(R.drawable.count_3, shadowOf(((ImageView) clock.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals("Mon、Tue、Wed、Thu、Sun", ((TextView) list.getChildAt(0).findViewById(R.id.list_view_title)).getText().toString());

		// Setting the clock before the click fixes the wait that the toast reports.
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
		list.getChildAt(1).findViewById(R.id.list_view_switch).performClick();
		assertTrue(AlarmDatabase.getInstance(app).getAlarm(2).enabled);
		// From Wednesday 22:10 to alarm 2's Friday 23:00 is 2 days, 0 hours and 50 minutes, as the
		// toast shows.
		assertEquals("2天0小时50分钟后提醒您早睡", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Row 0 opens alarm 1 with its type, 1.
		assertEquals("1/1", opened(shadowApp, OptionActivity.class));
		TitleView title = screen.findViewById(R.id.tv);
		title.rightIcon.performClick();
		assertEquals("new", opened(shadowApp, OptionActivity.class));
		title.leftIcon.performClick();
		assertEquals("new", opened(shadowApp, ModeActivity.class));

		list.getChildAt(1).performLongClick();
		// Item 0 of the long-press dialog deletes the row's alarm from both the database and the
		// adapter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(AlarmDatabase.getInstance(app).getAlarm(2));
		assertEquals(1, list.getAdapter().getCount());
	}
}

/*
 * Walks the alarm editor through creating an alarm and then deleting it. OK saves the time, repeat
 * days, vibrate setting and ringtone to AlarmDatabase, schedules the alarm, shows a toast with the
 * minutes left and closes. Reopening with the saved alarm shows the delete button, which removes
 * the alarm and its schedule only after the confirmation dialog's positive button.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.scheduler.AlarmSchedulerTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.widget.TitleView;

import net.simonvt.numberpicker.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbelix.sleep")
public class OptionActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void okSavesANewAlarmThenItsEditorDeletesItAfterAsking() {
		Context app = Host.app();
		AlarmDatabase db = AlarmDatabase.getInstance(app);
		OptionActivity screen = (OptionActivity) Host.open(new Intent(app, OptionActivity.class));
		// A new alarm has no delete button; only an alarm passed in as "intent_alarm" shows it.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_delete).getVisibility());
		TimePicker time = screen.findViewById(R.id.option_time_picker);
		time.setHour(22);
		time.setMinute(45);
		((ViewGroup) screen.findViewById(R.id.layout_day)).getChildAt(2).performClick();
		screen.findViewById(R.id.switch_vibrate).performClick();
		screen.findViewById(R.id.btn_ringtone).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		// A result intent with no picked ringtone shows the silent label and stores "silent".
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertEquals("静音", ((TextView) screen.findViewById(R.id.ringtone)).getText().toString());

		// The clock is set to 22:10 with the same first argument that later builds the trigger
		// time, so 22:45 is 35 minutes away, as the toast says.
		SystemClock.setCurrentTimeMillis(at(3, 22, 10));
		((TitleView) screen.findViewById(R.id.title)).rightIcon.performClick();
		assertEquals("35分钟后提醒您早睡", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		Alarm saved = db.getAlarm(5);
		assertEquals("22:45 4 true false silent 1", saved.hour + ":" + saved.minute + " " + saved.repeatDays.getBits()
				+ " " + saved.enabled + " " + saved.vibrate + " " + saved.alert + " " + saved.alarmType);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(at(3, 22, 45), shadowOf(am).peekNextScheduledAlarm().triggerAtTime);

		screen = (OptionActivity) Host.open(new Intent(app, OptionActivity.class).putExtra("intent_alarm", saved));
		screen.findViewById(R.id.btn_delete).performClick();
		// The alarm is still in the database until the dialog is confirmed.
		assertNotNull(db.getAlarm(5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the confirmation before the database and the alarm
		// schedule are checked.
		Host.idle();
		assertNull(db.getAlarm(5));
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		assertTrue(screen.isFinishing());
	}
}

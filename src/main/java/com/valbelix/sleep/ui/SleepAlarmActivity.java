/*
 * Shows the alarm screen over the lock screen for the alarm passed as intent_alarm, reloading the
 * record from AlarmDatabase by its id. refreshSleepState reads the shared sleep_status preference.
 * While ALARMING it binds AlarmService and shows snooze only if the alarm allows it; while
 * SNOOZING it hides snooze and shows the pending snooze time. The OK button calls startSleeping,
 * which records start times, clears the snooze, stops the ringing service and starts detection.
 * The snooze button schedules a ten-minute snooze with an ongoing notification that reopens this
 * screen, and onDestroy undoes the receiver registrations and the binding.
 */
package com.valbelix.sleep.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.AlarmService;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.valbelix.sleep.scheduler.NotificationHelper;
import com.valbelix.sleep.widget.DigitalClock;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepAlarmActivity extends BaseActivity {
	TextView statusText;
	ImageView iconView;
	protected DigitalClock clock;
	Button snoozeButton;
	Button okButton;

	protected Alarm alarm;

	SleepAlarmTimeReceiver timeReceiver;
	SleepAlarmCountdownReceiver countdownReceiver;

	/**
	 * Set only in the ALARMING branch, so onDestroy unbinds only after a bind was made.
	 */
	boolean serviceBound = false;
	AlarmService alarmService;

	private void refreshSleepState() {
		int sleep_status = PrefsHelper.getPrefInt(this, "sleep_status", SleepStatus.IDLE);
		if (sleep_status == SleepStatus.ALARMING) {
			Intent bindIntent = new Intent().setClass(this, AlarmService.class);
			this.bindService(bindIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			if (alarm.snoozeEnabled) {
				snoozeButton.setVisibility(View.VISIBLE);
			} else {
				snoozeButton.setVisibility(View.GONE);
			}
			serviceBound = true;
		} else if (sleep_status == SleepStatus.SNOOZING) {
			snoozeButton.setVisibility(View.INVISIBLE);
			// A missing value reads as -1. The time is shown only for a snooze still in the
			// future; otherwise the status text is left as it was.
			long snoozeTime = PrefsHelper.getPrefLong(this, "pre_snooze_time", -1);
			if (snoozeTime > 0&&snoozeTime>System.currentTimeMillis())
				statusText.setText(AppUtils.formatDate("HH:mm", snoozeTime)
						+ getString(R.string.snooze));
		}
		// The icon follows the current mode: RUDE gets the leisure drawable, and every other mode
		// gets the study one.
		int mode = ModeHelper.getMode(this);
		if(mode==Mode.RUDE){
			iconView.setImageResource(R.drawable.ic_tip_leisure);
		}else{
			iconView.setImageResource(R.drawable.ic_tip_study);
		}
	}

	/**
	 * One connection object per activity, so bindService and unbindService receive the same
	 * instance.
	 */
	private ServiceConnection serviceConnection = new AlarmServiceConnection(
			this);

	/**
	 * Static, so code without this screen can start sleep; with showSleepingScreen false no
	 * activity is opened. The start is stored both as elapsedRealtime, which ignores wall-clock
	 * changes, and as currentTimeMillis.
	 */
	public static void startSleeping(final Context context,
			final boolean showSleepingScreen) {
		PrefsHelper.setPrefInt(context, "sleep_status", SleepStatus.SLEEPING);
		PrefsHelper.setPrefLong(context, "start_sleep_time", SystemClock.elapsedRealtime());
		PrefsHelper.setPrefLong(context, "start_sleep_time_mill", System.currentTimeMillis());
		AlarmScheduler.setSnooze(context, -1, -1L);
		// setPackage keeps both service intents inside this app.
		context.stopService(new Intent("com.valbelix.sleep.action.ALARM_ALERT").setPackage(context.getPackageName()));
		context.startService(new Intent(
				"com.valbelix.sleep.action.DETECT_START").setPackage(context.getPackageName()));
		NotificationHelper.cancelNotification(context);
		if (showSleepingScreen) {
			Intent it = new Intent(context, SleepingActivity.class);
			// NEW_TASK is required because the context may not be an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	public void onBtnOk(View button) {
		MobclickAgent.onEvent(this, "btn_sleep_now");
		startSleeping(this, true);
		finish();
	}

	public void onBtnSnooze(View button) {
		MobclickAgent.onEvent(this, "btn_delay");
		PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.SNOOZING);
		// 600000 ms is 10 minutes, the same 10 formatted into the notification ticker text.
		long snoozeTime = System.currentTimeMillis() + 600000L;
		AlarmScheduler.setSnooze(this, alarm.id, snoozeTime);

		Intent intent = new Intent(this, SleepAlarmActivity.class);
		intent.putExtra("intent_alarm", alarm);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT replaces any older pending intent, so tapping reopens this screen
		// with the current alarm extra.
		PendingIntent pViewIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notif = new Notification(R.drawable.ic_status_snooze,
				String.format(getString(R.string.snooze_text), Integer.valueOf(10)),
				0L);
		notif.setLatestEventInfo(this, getString(R.string.snooze_title),
				new SimpleDateFormat("HH:mm").format(new Date(snoozeTime)) + getString(R.string.snooze),
				pViewIntent);
		// Ongoing, so it cannot be swiped away while the snooze is pending. Posted under the alarm's
		// id, which AlarmScheduler.clearSnooze cancels.
		notif.flags |= Notification.FLAG_ONGOING_EVENT;
		nm.notify(alarm.id, notif);

		// Stop the ringing alert
		stopService(new Intent("com.valbelix.sleep.action.ALARM_ALERT").setPackage(getPackageName()));

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back only closes the screen; it neither snoozes nor stops the alert. Other keys get the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is not read; the alarm loaded in onCreate is kept and only the state
		// display is refreshed.
		refreshSleepState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alarm = getIntent().getParcelableExtra("intent_alarm");
		// Without an alarm extra the screen closes at once, and no views or receivers are set up.
		if (alarm == null) {
			finish();
		} else {
			// The parcel is used only for its id; the stored record replaces it.
			alarm = AlarmDatabase.getInstance(this).getAlarm(alarm.id);
			// requestWindowFeature must come before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			Window window = getWindow();
			// Lets the alarm show over the keyguard, turn the screen on and keep it on while
			// displayed.
			int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			window.addFlags(flags);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
			setContentView(R.layout.sleep_alarmalert);
			statusText = (TextView) findViewById(R.id.status_text);
			iconView = (ImageView) findViewById(R.id.icon_image);
			clock = (DigitalClock) findViewById(R.id.digital_clock);
			clock.setTime(System.currentTimeMillis());
			snoozeButton = (Button) findViewById(R.id.snooze);
			okButton = (Button) findViewById(R.id.btn_sleep);

			// Both receivers get this activity and are unregistered in onDestroy.
			timeReceiver = new SleepAlarmTimeReceiver(this);
			timeReceiver.register();

			countdownReceiver = new SleepAlarmCountdownReceiver(this);
			countdownReceiver.register();

			refreshSleepState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		snoozeButton.setTextColor(AppConfig.textColor);
		okButton.setTextColor(AppConfig.textColor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receivers are missing when onCreate finished early without an alarm
		if (timeReceiver != null) {
			timeReceiver.unregister();
		}
		if (countdownReceiver != null) {
			countdownReceiver.unregister();
		}
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
}

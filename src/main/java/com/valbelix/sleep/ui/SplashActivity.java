/*
 * Routes the app at launch: on first run it schedules the next alarm once, then opens the screen
 * that matches the stored sleep status and finishes itself. The snoozing and alarming states
 * reopen the alarm screen only when the saved alarm id still resolves to an alarm. Otherwise the
 * state is reset and the main screen opens.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.os.Bundle;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseAppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag is set only after scheduling, so the default alarm is set up just on the first
		// launch that gets this far.
		if(!PrefsHelper.getPrefBoolean(this, "set_default_alarm")) {
            AlarmScheduler.refreshNextAlarm(this);
            
            PrefsHelper.setPrefTrue(this, "set_default_alarm");
		}
		
        MobclickAgent.setDebugMode(false);
        MobclickAgent.onError(this);
        
        int sleepingStatus = PrefsHelper.getPrefInt(this, "sleep_status", SleepStatus.IDLE);
		Intent intent = new Intent(this, MainActivity.class);
        switch (sleepingStatus) {
		case SleepStatus.IDLE:
			startActivity(intent);
			break;
		case SleepStatus.SNOOZING:
			int snoozeId = PrefsHelper.getPrefInt(this, "pre_snooze_id", -1);
			if(snoozeId != -1) {
				logTag.d("snoozeId=" + snoozeId);
				Alarm alarm = AlarmDatabase.getInstance(this).getAlarm(snoozeId);
				if(alarm != null) {
					logTag.d("snoozeId=" + snoozeId);
					Intent alarmIntent = new Intent(this, SleepAlarmActivity.class);
					alarmIntent.putExtra("intent_alarm", alarm);
					startActivity(alarmIntent);
					// This break leaves the switch, skipping the reset below.
					break;
				}
			}
			// Reached when the id is -1 or the alarm no longer exists: the status goes back to
			// IDLE and the snooze is cleared with -1 values.
			PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.IDLE);
			AlarmScheduler.setSnooze(this, -1, -1L);
			startActivity(intent);
			break;
		case SleepStatus.SLEEPING:
			startActivity(new Intent(this, SleepingActivity.class));
			break;
		case SleepStatus.FAILED:
			Intent failedIntent = new Intent(this, FailedActivity.class);
			startActivity(failedIntent);
			break;
		case SleepStatus.ALARMING:
			int tmpAlarmId = PrefsHelper.getPrefInt(this, "pref_alarm_tmp_id", -1);
			if(tmpAlarmId != -1) {
				logTag.d("tmpAlarmId=" + tmpAlarmId);
				Alarm alarm2 = AlarmDatabase.getInstance(this).getAlarm(tmpAlarmId);
				if(alarm2 != null) {
					Intent alarmIntent = new Intent(this, SleepAlarmActivity.class);
					alarmIntent.putExtra("intent_alarm", alarm2);
					startActivity(alarmIntent);
					break;
				}
			}
			PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.IDLE);
			PrefsHelper.setPrefInt(this, "pref_alarm_tmp_id", -1);
			startActivity(intent);
			break;
		// An unknown status opens nothing; the splash still finishes.
		default:
			break;
		}
		
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

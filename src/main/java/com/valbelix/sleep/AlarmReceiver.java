/*
 * Dispatches alarm broadcasts by action. Timeout and call events reopen the alarm screen, kill and
 * cancel-snooze reset state, and ALARM_ALERT starts a ringing alarm. The alert path checks and
 * sets the shared sleep_status preference and updates the schedule through AlarmScheduler. It then
 * starts the alert service and the alarm activity and posts an ongoing notification. That
 * notification uses the id R.string.app_name, which AlarmService reuses for its countdown updates,
 * so those updates replace it.
 */
package com.valbelix.sleep;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.valbelix.sleep.scheduler.WakeLockHolder;
import com.valbelix.sleep.ui.SleepAlarmActivity;

/**
 * 闹钟广播
 */
public class AlarmReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		// 超时
		if("com.valbelix.sleep.action.ALARM_TIMEOUT".equals(action)){
			// A missing alarm extra only reschedules the next alarm instead of opening the screen.
			Alarm alarm = intent.getParcelableExtra("intent_alarm");
			if (alarm == null) {
				AlarmScheduler.refreshNextAlarm(context);
				return;
			}
			// 进入闹钟页面
			SleepAlarmActivity.startSleeping(context, true);
		// 关闭闹铃
		}else if("com.valbelix.sleep.action.ALARM_KILL".equals(action)){
			// 设置状态
			PrefsHelper.setPrefInt(context, "sleep_status", SleepStatus.IDLE);
			// Clears any snooze before looking for the next alarm, so a killed alarm is not
			// brought back as a snooze.
			AlarmScheduler.setSnooze(context, -1, -1);
			// 重设为下次闹钟
			AlarmScheduler.findNextAlarm(context);
		// 取消贪睡
		}else if("com.valbelix.sleep.action.ALARM_CANCEL_SNOOZE".equals(action)){
			AlarmScheduler.setSnooze(context, -1, -1);
		}else if("com.valbelix.sleep.action.ALARM_CALL".equals(action)){
			Alarm alarm = intent.getParcelableExtra("intent_alarm");
			if (alarm == null) {
				AlarmScheduler.refreshNextAlarm(context);
				return;
			}
			// 进入闹钟页面
			SleepAlarmActivity.startSleeping(context, false);
		}else if("com.valbelix.sleep.action.ALARM_ALERT".equals(action)){
			// 状态不对
			int status = PrefsHelper.getPrefInt(context, "sleep_status", SleepStatus.IDLE);
			// An alert that arrives while an alarm is already ringing, has failed, or sleep
			// detection is running is dropped, and only the schedule is refreshed.
			if (status == SleepStatus.ALARMING || status == SleepStatus.FAILED
					|| status == SleepStatus.SLEEPING) {
				AlarmScheduler.refreshNextAlarm(context);
				return;
			}

			// 查找定义的闹钟
			Alarm alarm = intent.getParcelableExtra("intent_alarm");
			if (alarm == null) {
				AlarmScheduler.refreshNextAlarm(context);
				return;
			}

			// 如果正在通话中，重新启动闹钟页面，但不启动service。
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = telephonyManager.getCallState();
			// During a phone call only the alarm screen opens; no sound service starts and the
			// schedule is left untouched.
			if (callState != TelephonyManager.CALL_STATE_IDLE) {
				// 通话中，再次启动闹钟页面
				SleepAlarmActivity.startSleeping(context, false);
				return;
			}

			// 如果当前闹钟还处在贪睡,将其取消
			AlarmScheduler.cancelSnoozeIfMatches(context, alarm.id);
			// 设置下次闹钟
			if (!alarm.repeatDays.isRepeating()) {
				AlarmScheduler.disableAlarmById(context, alarm.id);
			} else {
				AlarmScheduler.refreshNextAlarm(context);
			}

			// 超过闹钟时间半小时，则不响
			if (System.currentTimeMillis() > alarm.alarmTime
					+ 1800000L) {
				return;
			}

			// 处理
			WakeLockHolder.acquire(context);

			context.sendBroadcast(new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

			// 设置状态
			PrefsHelper.setPrefInt(context, "sleep_status", SleepStatus.ALARMING);
			PrefsHelper.setPrefInt(context, "pref_alarm_tmp_id", alarm.id);

			Intent alarmIntent = new Intent("com.valbelix.sleep.action.ALARM_ALERT").setPackage(context.getPackageName());
			alarmIntent.putExtra("intent_alarm", alarm);
			context.startService(alarmIntent);

			// 弹出闹钟页面
			Intent alertIntent = new Intent(context, SleepAlarmActivity.class);
			alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			alertIntent.putExtra("intent_alarm", alarm);
			context.startActivity(alertIntent);
			// 主界面处于闹钟状态
			context.sendBroadcast(new Intent("com.valbelix.sleep.action.ALERTING"));
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent tempIntent = new Intent(context, SleepAlarmActivity.class);
			tempIntent.putExtra("intent_alarm", alarm);
			tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pi = PendingIntent.getActivity(context, 0,
					tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification(
					R.drawable.ic_notification,
					"",
					0);
			notification
					.setLatestEventInfo(context,
							context.getString(R.string.alarm_time_up),
							"30秒后锁定手机",
							pi);
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			nm.notify(R.string.app_name, notification);
		}
	}
}

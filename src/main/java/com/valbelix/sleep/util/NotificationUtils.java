/*
 * Builds and posts the app's status-bar notifications with the Notification constructor and
 * setLatestEventInfo; tapping one opens an activity through a PendingIntent. The alarm, countdown,
 * success and snooze IDs all equal R.string.app_name, so these notifications replace one another,
 * and notifCancel(Context) removes whichever is showing. notifStart and notifFailed take the
 * service itself and call startForeground with ID_SLEEPING, so that service runs in the foreground
 * while the notification shows.
 */
package com.valbelix.sleep.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.DetectService;
import com.valbelix.sleep.FailService;
import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.ui.FailedActivity;
import com.valbelix.sleep.ui.MainActivity;
import com.valbelix.sleep.ui.SleepAlarmActivity;
import com.valbelix.sleep.ui.SleepingActivity;

public class NotificationUtils {

	/**
	 * Notification ids reuse string resource ids. Equal values share one notification slot, and
	 * ID_SLEEPING serves both foreground services.
	 */
	public static final int ID_ALARMING = R.string.app_name;
	public static final int ID_COUNT_DOWN = R.string.app_name;
	public static final int ID_SUCCESS = R.string.app_name;
	public static final int ID_SLEEPING = R.string.btn_ok;
	public static final int ID_FAILED = R.string.btn_cancel;
	public static final int ID_SNOOZE = R.string.app_name;

	// 闹钟响声提示通知
	public static void notifAlarm(Context mContext, Alarm alarm) {
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every SleepAlarmActivity intent built here
		// resolve to one PendingIntent. Its extras are refreshed each time, so the latest alarm
		// extra wins.
		PendingIntent pI = PendingIntent.getActivity(
				mContext, 0,
				new Intent(mContext, SleepAlarmActivity.class)
						.putExtra("intent_alarm", alarm),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification(R.drawable.ic_notif, "",
				System.currentTimeMillis());
		n.setLatestEventInfo(mContext, mContext.getString(R.string.alarm_hint),
				"30秒后锁定手机", pI);
		// The ongoing flag stops the user from swiping it away; it stays until it is cancelled or
		// replaced.
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		nManager.notify(ID_ALARMING, n);
	}
	
	// 倒计时通知
	public static void notifCountDown(Context mContext, Alarm alarm, long timeLeft) {
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pI = PendingIntent.getActivity(
				mContext, 0,
				new Intent(mContext, SleepAlarmActivity.class)
						.putExtra("intent_alarm", alarm),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification(R.drawable.ic_notif, "",
				System.currentTimeMillis());
		n.setLatestEventInfo(
				mContext,
				mContext.getString(R.string.alarm_hint),
				timeLeft + mContext.getString(R.string.alarm_time_left), pI);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		nManager.notify(ID_COUNT_DOWN, n);
	}
	
	// 睡觉成功通知
	public static void notifSuccess(Context mContext) {
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pI = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification(R.drawable.ic_notif, "",
				System.currentTimeMillis());
		n.setLatestEventInfo(
				mContext,
				mContext.getString(R.string.sleep_success_notif_title),
				mContext.getString(R.string.sleep_success_notif_content), pI);
		// Auto-cancel removes it once it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		nManager.notify(ID_SUCCESS, n);
	}
	
	// 锁屏检测前台通知，解锁时间为开始睡眠后两小时
	public static void notifStart(DetectService mContext) {
		// The unlock time shown is the stored start time plus 7,200,000 ms (two hours), with the
		// current time used if none is stored. Example: a start of 23:10 shows 01:10.
		long unlockTimeMill = PrefsHelper.getPrefLong(mContext, "start_sleep_time_mill", System.currentTimeMillis()) + 2 * 60 * 60 * 1000;
		PendingIntent pI = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, SleepingActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(
				R.drawable.ic_notif,
				mContext.getString(R.string.sleeping_notif_title),
				System.currentTimeMillis());
		notification.setLatestEventInfo(
				mContext,
				mContext.getString(R.string.sleeping_notif_title),
				AppUtils.formatDate("HH:mm", unlockTimeMill) + mContext.getString(R.string.sleep_unlock_hint), pI);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// startForeground both shows the notification and keeps DetectService in the foreground.
		mContext.startForeground(ID_SLEEPING, notification);
	}

	// 锁屏失败提示通知
	public static void notifFailed(FailService mContext) {
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pI = PendingIntent.getActivity(
				mContext,
				0,
				new Intent(mContext, FailedActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification(R.drawable.ic_notif,
				mContext.getString(R.string.failed_hint),
				System.currentTimeMillis());
		n.setLatestEventInfo(mContext, mContext.getString(R.string.failed_hint),
				mContext.getString(R.string.failed_hint_rude), pI);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		// The same notification is attached to the service under ID_SLEEPING and is also posted
		// under ID_FAILED.
		mContext.startForeground(ID_SLEEPING, n);
		nManager.notify(ID_FAILED, n);
	}
	
	// 贪睡点提示通知
	public static void notifSnooze(Context mContext, Alarm alarm, long time) {
		PendingIntent pI = PendingIntent.getActivity(
				mContext, 0,
				new Intent(mContext, SleepAlarmActivity.class)
						.putExtra("intent_alarm", alarm),
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker text fills the alarm_snooze format with the number 5.
		Notification n = new Notification(
				R.drawable.ic_notif,
				String.format(
						mContext.getString(R.string.alarm_snooze),
						Integer.valueOf(5)),
				System.currentTimeMillis());
		n.setLatestEventInfo(mContext,
				mContext.getString(R.string.alarm_snooze_notif_title),
				Utils.getStrTime("HH:mm", time) + mContext.getString(R.string.alarm_snooze_notif_content),
				pI);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		nManager.notify(ID_SNOOZE, n);
	}

	/**
	 * Cancels the shared R.string.app_name slot, which is whichever of the alarm, countdown,
	 * success or snooze notifications is showing.
	 */
	public static void notifCancel(Context mContext){
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
	}
	
	/**
	 * Cancels any given id, for example ID_FAILED, which the single-argument overload does not
	 * reach.
	 */
	public static void notifCancel(Context mContext, int Id){
		NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(Id);
	}
}

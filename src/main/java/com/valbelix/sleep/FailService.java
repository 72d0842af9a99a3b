/*
 * Foreground service that holds the app in its failed state after a sleep session is given up. A
 * FAIL_START command posts an ongoing notification, starts repeating detect broadcasts and sets a
 * wake-up alarm that sends a FAIL_STOP service intent one hour after the stored give-up time. Any
 * other command while the status still reads FAILED runs unlockAndExit. FailReceiver feeds screen
 * and detect broadcasts back into scheduleDetectAlarms, cancelDetectAlarms and checkFailState. The
 * state they all share is the sleep_status preference, and checkFailState and scheduleDetectAlarms
 * stop the service once it no longer reads FAILED.
 */
package com.valbelix.sleep;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.LogTag;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AppBlocker;
import com.valbelix.sleep.scheduler.NotificationHelper;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.ui.FailedActivity;
import com.valbelix.sleep.ui.MainActivity;

/**
 * 睡一会失败的服务
 */
public class FailService extends Service{

	LogTag logger = AppUtils.createTag(getClass());

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so screen and detect
	 * broadcasts reach the service only while it exists.
	 */
	FailReceiver receiver;

	/**
	 * 解锁失败
	 */
	private void unlockAndExit() {
		// Stops both repeating detect broadcasts before clearing the status they check.
		cancelDetectAlarms(this);
		
		// 设置睡眠状态
		PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.IDLE);
		// 取消提示
		NotificationHelper.cancelNotification(this);
		
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the second copy of the failed notification, posted under the R.string.btn_cancel
		// id; the foreground copy goes when the service is destroyed.
		mgr.cancel(R.string.btn_cancel);

		Intent intent = new Intent(this, MainActivity.class);
		// A service context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		// Announces the unlock as a plain broadcast, sent only after the status has been set to
		// IDLE.
		sendBroadcast(new Intent("com.valbelix.sleep.action.ACTION_FAILED_UNLOCK"));
		
		stopSelf();
	}

	/**
	 * Cancels both repeating detect alarms by rebuilding PendingIntents with the same actions and
	 * request code 0, which AlarmManager matches against those set by scheduleDetectAlarms. It is
	 * static so FailReceiver can call it with only a context.
	 */
	public static void cancelDetectAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				new Intent("com.valbelix.sleep.action.FAIL_SERVICE_DETECT"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);
		
		PendingIntent sender1 = PendingIntent.getBroadcast(context, 0,
				new Intent("com.valbelix.sleep.action.FAIL_DETECT"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender1);
	}

	/**
	 * 检测是否该解锁
	 */
	public final void checkFailState(Context context) {
		// Every detect tick rereads the preference. Only FAILED status in RUDE mode keeps the
		// service running and calls AppBlocker.showFailedForApp; any other combination cancels the
		// alarms and stops the service.
		int state = PrefsHelper.getPrefInt(context, "sleep_status", SleepStatus.IDLE);
		if (state == SleepStatus.FAILED && ModeHelper.getMode(context) == Mode.RUDE) {
			AppBlocker.showFailedForApp(context);
		} else {
			cancelDetectAlarms(context);
			stopSelf();
		}
	}

	/**
	 * 给线程添加循环闹钟
	 */
	public final void scheduleDetectAlarms(Context context) {
		int state = PrefsHelper.getPrefInt(context,
				"sleep_status",
				SleepStatus.IDLE);

		// Without FAILED status there is nothing to watch, so the service ends instead of
		// scheduling.
		if (state != SleepStatus.FAILED) {
			stopSelf();
		} else {
			// Times are in milliseconds on the elapsed clock: FAIL_SERVICE_DETECT first fires 300
			// ms from now and FAIL_DETECT at once, and both repeat every 600 ms. ELAPSED_REALTIME
			// alarms do not wake the device.
			long now = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			long time = 600;
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					new Intent("com.valbelix.sleep.action.FAIL_SERVICE_DETECT"),
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, now + 300, time,
					sender);
			
			// The different action makes this a separate PendingIntent even though the request
			// code is again 0.
			PendingIntent sender2 = PendingIntent.getBroadcast(context, 0,
					new Intent("com.valbelix.sleep.action.FAIL_DETECT"),
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, now, time,
					sender2);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new FailReceiver(this);
		receiver.register();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			receiver.unregister();
		}
		// Removes the foreground notification (R.string.btn_ok) and its R.string.btn_cancel copy,
		// however the service ends.
		stopForeground(true);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.btn_cancel);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, skips every branch and leaves the service running
		// with its receiver registered.
		if (intent != null) {
			if ("com.valbelix.sleep.action.FAIL_START".equals(intent.getAction())) {
				NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intentContent = new Intent(this, FailedActivity.class);
				intentContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent.getActivity(this, 0, intentContent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				Notification notification = new Notification(R.drawable.ic_stat_lockd,
						getString(R.string.failed_title), 0);
				notification.setLatestEventInfo(this,
						getString(R.string.failed_title),
						getString(R.string.failed_notification_text), pi);
				// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				// String resource ids serve only as notification ids: the foreground notification
				// uses R.string.btn_ok, and the same notification is posted again under
				// R.string.btn_cancel.
				startForeground(R.string.btn_ok, notification);
				mgr.notify(R.string.btn_cancel,
						notification);
				// 检测刷新
				scheduleDetectAlarms(this);
				
				// 放弃一小时后通过服务结束失败状态
				long nowElapsedTime = SystemClock.elapsedRealtime();
				// One hour in milliseconds after the stored wall-clock give-up time. With no
				// stored value the default 0 puts failTime far in the past, so the else branch
				// unlocks at once.
				long failTime = PrefsHelper.getPrefLong(this, "giveup_sleep_time_mill", 0) + 3600 * 1000l;
				long now = System.currentTimeMillis();
				if (failTime > now) {
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					// setPackage keeps the FAIL_STOP intent inside this app.
					Intent i = new Intent("com.valbelix.sleep.action.FAIL_STOP").setPackage(getPackageName());
					PendingIntent pi2 = PendingIntent.getService(this, 0, i,
							PendingIntent.FLAG_CANCEL_CURRENT);
					// Converts the remaining wall-clock time to the elapsed clock. For example, if
					// the session was given up 20 minutes ago, failTime - now is 40 minutes and
					// the alarm fires 40 minutes after nowElapsedTime.
					am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nowElapsedTime + (failTime - now), pi2);
				} else {
					cancelDetectAlarms(this);
					unlockAndExit();
				}
			} else if (PrefsHelper.getPrefInt(this, "sleep_status", SleepStatus.IDLE) == SleepStatus.FAILED) {
				// Any other action, FAIL_STOP included, ends the failed state while it still holds.
				unlockAndExit();
			} else {
				stopSelf();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, and it then
		// delivers a null intent.
		return START_STICKY;
	}
	
}

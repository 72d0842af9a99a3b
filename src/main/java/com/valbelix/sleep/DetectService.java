/*
 * Runs a two-hour sleep detection session driven by three intent actions. DETECT_START checks that
 * the session is still inside the window measured from start_sleep_time_mill, registers a screen
 * receiver and goes foreground showing the expected end time. It also sets a wakeup alarm that
 * sends DETECT_SUCCESS back here at the end and schedules repeating detection broadcasts.
 * DETECT_SUCCESS records a success, sets sleep_status back to IDLE and notifies the user.
 * DETECT_GIVEUP records a failure and cancels the success alarm. Both cancel the repeating
 * broadcasts and stop the service, whose onDestroy unregisters the receiver and leaves the
 * foreground.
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
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Record;
import com.valbelix.sleep.entity.SleepRecord;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.ui.AlarmsActivity;
import com.valbelix.sleep.ui.SleepingActivity;

public class DetectService extends Service {
	LogTag logTag = AppUtils.createTag(getClass());

	/**
	 * Registered only on DETECT_START and unregistered in onDestroy; it stays null on every other
	 * path.
	 */
	DetectScreenReceiver detector;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (detector != null) {
			detector.unregister();
		}
		stopForeground(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart arrives with a null intent and keeps running without re-registering the
		// receiver or rescheduling anything.
		if(intent == null){
			return START_STICKY;
		}
		String action = intent.getAction();
        // 启动成功了之后
        if ("com.valbelix.sleep.action.DETECT_SUCCESS".equals(action)) {
        	// 修改状态
        	PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.IDLE);
        	// 插入记录
        	SleepRecord sleepRecord = new SleepRecord();
        	sleepRecord.recordType = 1;
        	sleepRecord.type = Record.TYPE_SUCCESS;
        	// The success record is stamped with the session start in seconds, not the completion
        	// time.
        	sleepRecord.time = PrefsHelper.getPrefLong(this, "start_sleep_time_mill", System.currentTimeMillis())/1000L;
        	AlarmDatabase.getInstance(this).insertRecord(sleepRecord);
        	// 通知睡眠完成
        	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	Intent notificationIntent = new Intent(this, AlarmsActivity.class);
        	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	PendingIntent afterIntent = PendingIntent.getActivity(this, 0, notificationIntent,
        			PendingIntent.FLAG_CANCEL_CURRENT);
        	Notification notification = new Notification(
        			R.drawable.ic_notification,
        			"",
        			0);
        	notification
        	.setLatestEventInfo(this,
        			getString(R.string.declare_finish_title),
        			getString(R.string.declare_finish),
        			afterIntent);
        	// Auto-cancels on tap, and it shares the R.string.app_name id with the alarm
        	// notifications, so it replaces any that are still shown.
        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
        	notificationManager.notify(R.string.app_name, notification);
        	//通知主UI界面进入正常状态
            sendBroadcast(new Intent("com.valbelix.sleep.action.SUCCESS"));
        	// 停止自身
			cancelAlarms(this);
        	stopSelf();

        } else if ("com.valbelix.sleep.action.DETECT_START".equals(action)) {
			// 超过监测时间，取消监测
			if (PrefsHelper.getPrefLong(this, "start_sleep_time_mill",
					System.currentTimeMillis())
					+ 7200000L < System.currentTimeMillis()) {
				// 仍在休眠状态则恢复正常
				if (PrefsHelper.getPrefInt(this, "sleep_status",
						SleepStatus.IDLE) == SleepStatus.SLEEPING) {
					PrefsHelper.setPrefInt(this, "sleep_status",
							SleepStatus.IDLE);
				}
				// 停止
				stopSelf();
				return START_STICKY;
			}
			
        	// 在休眠状态
        	detector = new DetectScreenReceiver(this);
        	detector.register();
			// 2小时后启动服务，并判断是否成功
			long nowElapsed = SystemClock.elapsedRealtime();
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// Converts the wall-clock end (start + 2 h) into the elapsed-realtime base: trigger =
			// nowElapsed + 7200000 + start - now. For a session started 30 minutes ago, start -
			// now is -1800000, so the alarm fires 5400000 ms (90 minutes) from now; the wakeup
			// type fires even while the device sleeps.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
					nowElapsed + 7200000L +
					PrefsHelper.getPrefLong(this, "start_sleep_time_mill", System.currentTimeMillis())
					- System.currentTimeMillis(), 
					PendingIntent.getService(this, 0, new Intent("com.valbelix.sleep.action.DETECT_SUCCESS").setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT));
			// 提示预计结束时间
			long endTime = PrefsHelper.getPrefLong(this, "start_sleep_time_mill", System.currentTimeMillis()) + 7200000L;
			Intent notificationIntent = new Intent(this, SleepingActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent afterIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			Notification notification = new Notification(
					R.drawable.ic_notification,
					getString(R.string.sleeping),
					0);
			notification.setLatestEventInfo(
					this,
					getString(R.string.sleeping),
					AppUtils.formatDate("HH:mm", endTime)
							+ getString(R.string.sleep_about_finish),
					afterIntent);
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// Goes foreground under id R.string.btn_ok; stopForeground(true) in onDestroy removes
			// this notification.
			startForeground(R.string.btn_ok, notification);
			
			// 启动定时检测
			scheduleDetection(this);
        }else if("com.valbelix.sleep.action.DETECT_GIVEUP".equals(action)){
        	// 记录失败
        	SleepRecord sleepRecord = new SleepRecord();
        	sleepRecord.recordType = 1;
        	sleepRecord.type = Record.TYPE_FAILED;
        	// Unlike the success record, the failure record is stamped with the current time.
        	sleepRecord.time = System.currentTimeMillis()/1000L;
        	AlarmDatabase.getInstance(this).insertRecord(sleepRecord);
        	// 取消监测
        	AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        	// Matches the success alarm set in DETECT_START by action, package and request code 0,
        	// so that alarm is cancelled.
        	alarmManager.cancel(PendingIntent.getService(this, 0, new Intent("com.valbelix.sleep.action.DETECT_SUCCESS").setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT));
        	// 取消检测
        	cancelAlarms(this);
        	// 停止检测
        	stopSelf();
        }else{
        	stopSelf();
        }
        return START_STICKY;
	}

	/**
	 * 固定时间检测，并自身重复
	 */
	public final void scheduleDetection(Context context){
		// 是否在睡眠状态
    	if (PrefsHelper.getPrefInt(context, "sleep_status",
    			SleepStatus.IDLE) != SleepStatus.SLEEPING) {
    		stopSelf();
    		return;
    	}
		
		long nowElapsed = SystemClock.elapsedRealtime();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 检测service
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, nowElapsed + 300L, 
				600L, PendingIntent.getBroadcast(context, 0, new Intent("com.valbelix.sleep.action.SERVICE_DETECT"), PendingIntent.FLAG_CANCEL_CURRENT));
		// 检测
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, nowElapsed, 
				600L, PendingIntent.getBroadcast(context, 0, new Intent("com.valbelix.sleep.action.RECEIVER_DETECT"), PendingIntent.FLAG_CANCEL_CURRENT));
	}
	
	// 取消定时检测
	public static void cancelAlarms(Context context){
		// Rebuilds the same broadcast PendingIntents as scheduleDetection, so AlarmManager matches
		// and cancels both; it has no effect when neither was set.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent("com.valbelix.sleep.action.SERVICE_DETECT"), PendingIntent.FLAG_CANCEL_CURRENT));
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent("com.valbelix.sleep.action.RECEIVER_DETECT"), PendingIntent.FLAG_CANCEL_CURRENT));
	}
}

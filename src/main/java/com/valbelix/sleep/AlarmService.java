/*
 * Plays and vibrates for one ringing alarm and counts down until it times out. onStartCommand
 * takes the alarm from the intent, starts looping audio and vibration, and posts countdown message
 * 3 one second later; countdownTick reposts it every second. Each tick decrements countdown,
 * broadcasts the seconds left and refreshes the ongoing notification while sleep_status is
 * ALARMING. At zero it broadcasts ALARM_TIMEOUT and stops the service. stopAlarm tears down
 * playback and pending messages and runs on each start and in onDestroy.
 */
package com.valbelix.sleep;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.config.Config;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.WakeLockHolder;
import com.valbelix.sleep.ui.SleepAlarmActivity;

import java.io.IOException;

public class AlarmService extends Service {
	/**
	 * Used with repeat index 0: 500 ms off, then 500 ms on, looping until cancelled.
	 */
	private static final long[] VIBRATE_PATTERN = new long[] {500, 500};

	Alarm currentAlarm;
	/**
	 * True only between a completed onStartCommand and the next stopAlarm; it guards releasing the
	 * player and cancelling the vibrator.
	 */
	private boolean alerting = false;
	private long startTime;
	private Vibrator vibrator;
	MediaPlayer player;
	
	private boolean ready = true;
	// 暂停倒数
	boolean paused = false;
	// 倒计时
	int countdown;
	// Handler
	Handler countdownHandler = new AlarmHandler(this);
	// 电话侦听
	private PhoneStateListener phoneListener = new AlarmPhoneStateListener(this);
	/**
	 * Service中通信的Binder
	 */
	AlarmBinder binder = new AlarmBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// 电话状态
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// 获取唤醒锁
		WakeLockHolder.acquire(this);
	}
	
	@Override
	public void onDestroy() {
		stopAlarm();
		// 挂断电话侦听
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// 释放唤醒锁
		WakeLockHolder.release();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		Alarm alarm = intent.getParcelableExtra("intent_alarm");
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// 已经有一个闹钟
		if (currentAlarm != null) {
			sendBroadcast(new Intent("com.valbelix.sleep.action.ALARM_KILL")
					.putExtra("intent_alarm", currentAlarm));
			return START_NOT_STICKY;
		}
		
		// 初始化所有资源
		stopAlarm();
		
		// 铃音
		if (!alarm.silent) {
			Uri alertUri = null;
			if (alarm.alert != null)
				alertUri = Uri.parse(alarm.alert);
			if (alertUri == null)
				alertUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			player = new MediaPlayer();
			player.setOnErrorListener(new AlarmErrorListener(this));
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            int callState = telephonyManager.getCallState();
	            // During a call the bundled silent_tree resource plays at one-eighth volume
	            // (0.125) instead of the chosen ringtone.
	            if (callState != TelephonyManager.CALL_STATE_IDLE) {
	            	player.setVolume(0.125f, 0.125f);
	            	playRawResource(getResources(), player, R.raw.silent_tree);
	            } else {
					player.setDataSource(this, alertUri);
				}
	            startLooping(player);
				
			} catch (Exception e) {
				// 播放失败时改用内置铃音
				try {
	                player.reset();
	                playRawResource(getResources(), player, R.raw.medieval_knights);
	                startLooping(player);
	            } catch (Exception ex) {
	            }
			}
		}
		//震动
		if (alarm.vibrate) {
			vibrator.vibrate(VIBRATE_PATTERN, 0);
		} else {
			vibrator.cancel();
		}
		// 启动倒计时
		countdown = Config.ALARM_TIME_OUT;
		countdownHandler.sendMessageDelayed(
				countdownHandler.obtainMessage(3, alarm),
				1 * 1000);
		// 记录alert状态
		alerting = true;
		startTime = System.currentTimeMillis();
		currentAlarm = alarm;
		// Sticky, so the system restarts a killed service; that restart brings a null intent,
		// which the first check turns into stopSelf.
		return START_STICKY;
	}

	private static void playRawResource(Resources resource, MediaPlayer player, int resourceID) throws IOException{
		AssetFileDescriptor descriptor = resource.openRawResourceFd(resourceID);
		// openRawResourceFd returns null for compressed resources; then no data source is set and
		// prepare throws.
		if (descriptor != null) {
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
		}
	}
	private static void startLooping(MediaPlayer player) throws IOException {
		player.setAudioStreamType(AudioManager.STREAM_RING);
		player.setLooping(true);
		player.prepare();
		player.start();
	}
	/**
	 * 停止Alarm
	 */
	public final void stopAlarm(){
		if (alerting) {
			alerting = false;
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			vibrator.cancel();
		}
		// Countdown messages are removed even when not alerting, so no tick fires after the alarm
		// is stopped.
		countdownHandler.removeMessages(3);
		countdownHandler.removeMessages(1);
	}
	void broadcastTimeout(Alarm alarm){
		Intent alarmIntent = new Intent("com.valbelix.sleep.action.ALARM_TIMEOUT");
		alarmIntent.putExtra("intent_alarm", alarm);
		sendBroadcast(alarmIntent);
	}

	/**
	 * 倒计时，每秒一次，结束时发送超时广播
	 */
	void countdownTick(Alarm alarm){
		// While paused the tick does not repost itself, so the countdown stays frozen until
		// message 3 is posted again.
		if (paused) {
			return;
		}
		countdown--;
		if (countdown > 0) {
			Intent countIntent = new Intent("com.valbelix.sleep.action.COUNT_DOWNTIME");
			countIntent.putExtra("extra_time", countdown);
			sendBroadcast(countIntent);
			// 闹钟状态下更新通知
			if (PrefsHelper.getPrefInt(this, "sleep_status", SleepStatus.IDLE) == SleepStatus.ALARMING) {
				long remaining = countdown;
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Intent tempIntent = new Intent(this, SleepAlarmActivity.class);
				tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tempIntent.putExtra("intent_alarm", alarm);
				PendingIntent pi = PendingIntent.getActivity(this, 0,
						tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				Notification notification = new Notification(
						R.drawable.ic_notification,
						"",
						0);
				notification.setLatestEventInfo(this,
						getString(R.string.alarm_time_up),
						remaining + getString(R.string.alarm_time_left),
						pi);
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				// Reuses the notification id from AlarmReceiver, so each tick overwrites the same
				// ongoing notification with the new seconds left.
				nm.notify(R.string.app_name, notification);
			}
			countdownHandler.sendMessageDelayed(
					countdownHandler.obtainMessage(3, alarm),
					1 * 1000);
		} else {
			broadcastTimeout(alarm);
			// Stopping triggers onDestroy, which stops playback, removes the phone listener and
			// calls WakeLockHolder.release.
			stopSelf();
		}
	}

	void broadcastCall(Alarm alarm){
		Intent callIntent = new Intent("com.valbelix.sleep.action.ALARM_CALL");
		callIntent.putExtra("intent_alarm", alarm);
		sendBroadcast(callIntent);
	}
	
	/**
	 * 获取剩余倒数秒数
	 */
	public final int getCountdown(){
		return countdown;
	}

}

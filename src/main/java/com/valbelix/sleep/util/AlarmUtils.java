/*
 * Keeps one pending system alarm in step with the app's alarm table. Every add, update, delete or
 * enable change ends in setNextAlert, which re-arms a saved snooze if there is one. Otherwise it
 * picks the earliest enabled alarm from the Database and arms a single RTC_WAKEUP broadcast for
 * it. Snooze state lives in the "pre_snooze_id" and "pre_snooze_time" preferences and takes
 * priority over regular alarms. Arming and disarming also broadcast ALARM_CHANGED and write the
 * formatted next-alarm text into system settings. Alarms found already past their stored time are
 * turned off in the database.
 */
package com.valbelix.sleep.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.valbelix.lib.utils.Preferences;
import com.valbelix.lib.utils.UmengUtil;
import com.valbelix.sleep.dao.Database;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.DaysOfWeek;

import java.util.Calendar;
import java.util.List;

/**
 * 闹钟设置
 */
public class AlarmUtils {
	/**
	 * formatDayAndTime chooses between these two patterns from the system 24-hour setting; both
	 * begin with the weekday.
	 */
	private static final String DM12 = "E h:mm aa";
	private static final String DM24 = "E k:mm";

	/**
	 * 添加闹钟
	 * @param context
	 * @param alarm
	 */
	public static long addAlarm(Context context, Alarm alarm){
		// The insert comes first so that alarm.id holds the new row id. The method returns the
		// computed next ring time, not the insert result.
		Database db = Database.getInstance(context);
		//记录id
		alarm.id = (int) db.insertAlarm(alarm);
		
		long timeInMillis = calculateAlarm(alarm);
		// If an enabled alarm rings before a saved snooze, that snooze is dropped.
		if(alarm.enabled){
			clearSnoozeIfNeeded(context, timeInMillis);
		}
		
		setNextAlert(context);
		
		return timeInMillis;
	}
	/**
	 * 删除闹钟
	 * @param context
	 * @param alramId
	 */
	public static void deleteAlarm(Context context, int alramId){
		// An id of -1 means there is no alarm, so nothing is changed.
		if(alramId == -1)
			return;
		// The snooze is dropped before the row is deleted, so setNextAlert cannot re-arm a snooze
		// whose alarm is gone.
		disableSnoozeAlert(context, alramId);
		
		UmengUtil.onUmengEvent(context, "delete_alarm");
		Database db = Database.getInstance(context);
		db.deleteData("alarm_table", "_id = ? ", new String[]{String.valueOf(alramId)});
		setNextAlert(context);
	}
	/**
	 * 设定闹钟
	 * @param context
	 * @param alarm
	 */
	public static long setAlarm(Context context, Alarm alarm){
		Database db = Database.getInstance(context);
		// The row is written before the time is computed. A snooze is then dropped if it belongs
		// to this alarm, and also if the new ring time comes before it.
		db.updateData("alarm_table", alarm.toContentValues(), "_id = ? ", new String[]{String.valueOf(alarm.id)});
		
		long timeInMillis = calculateAlarm(alarm);
		if(alarm.enabled){
			disableSnoozeAlert(context, alarm.id);
			clearSnoozeIfNeeded(context, timeInMillis);
		}
		
		setNextAlert(context);
		
		return timeInMillis;
	}
	/**
	 * 如果需要，则清除贪睡闹钟
	 * @param context
	 * @param time
	 */
	private static void clearSnoozeIfNeeded(Context context, long time){
		// With no saved snooze this reads -1, and no epoch time is below -1, so nothing is
		// cleared.
		long snoozeTimeMill = Preferences.getUserPrefLong(context, "pre_snooze_time", -1);
		//改闹钟时的响铃时间早于贪睡提醒时间，则清除贪睡状态
		if(time < snoozeTimeMill)
			clearSnoozePreference(context);
	}
	/**
	 * 计算下次响铃时间
	 * @param alarm
	 */
	public static long calculateAlarm(Alarm alarm){
		return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
	}
	/**
	 * 计算下次响铃时间
	 * @param hour
	 * @param minute
	 * @param daysOfWeek
	 */
	public static Calendar calculateAlarm(int hour, int minute, DaysOfWeek daysOfWeek){
		//当前时间
		Calendar c = Calendar.getInstance();
		// Example: at 22:30 with hour 7 and minute 0, 7 < 22, so the day advances to tomorrow
		// 07:00:00.000. An equal hour and minute also counts as past, so an alarm set for the
		// current minute moves to tomorrow.
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		//如果设定的时间在现在时间之前，则把天+1
		if(hour < nowHour || (hour == nowHour && minute <= nowMinute))
			c.add(Calendar.DAY_OF_YEAR, 1);
		//设置小时
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Any positive count returned by daysOfWeek.getNextAlarm is added as days. Zero or a
		// negative count keeps the candidate date.
		int addDays = daysOfWeek.getNextAlarm(c);
		if(addDays > 0)
			c.add(Calendar.DAY_OF_WEEK, addDays);
		return c;
	}
	
	/**
	 * 激活闹钟警报
	 * @param context
	 * @param alarm
	 * @param atTimeInMillis
	 */
	public static void enableAlert(Context context, Alarm alarm, long atTimeInMillis){
		//获取系统的AlarmManager实例，
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		//设置一个要广播的Intent
		Intent intent = new Intent("com.valbelix.sleep.action.ALARM_ALERT");
		// The fixed action with request code 0 makes every call target the same PendingIntent, and
		// FLAG_CANCEL_CURRENT replaces the previous one. So only the latest alert stays pending,
		// and disableAlert can match it.
		intent.putExtra("intent_alarm", alarm);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		//设置警报在指定时间发出
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		
		// 改变图标显示
		setStatusBarIcon(context, true);
		
		// The ring time is saved as weekday-plus-time text for the system next-alarm setting.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(atTimeInMillis);
		
		String timeString = formatDayAndTime(context, c);
		saveNextAlarm(context, timeString);
	}
	/**
	 * 使闹钟警报失效
	 * @param context
	 */
	public static void disableAlert(Context context){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// This builds a matching PendingIntent (same action, code 0) so that cancel removes the
		// one set by enableAlert.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent("com.valbelix.sleep.action.ALARM_ALERT"), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		
		setStatusBarIcon(context, false);
		
		saveNextAlarm(context, "");
	}
	/**
	 * 计算下一个闹钟警报
	 * @param context
	 */
	public static Alarm calculateNextAlert(Context context){
		// Returns the enabled alarm with the smallest time, or null if none qualifies. Ties keep
		// the first alarm in list order because the comparison is strict. Example: a time of 0
		// computed to 07:00 tomorrow and a stored 06:30 tomorrow give the 06:30 alarm. A computed
		// time is set only on the object, not written back.
		Alarm alarm = null;
		long minTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		List<Alarm> alarms = Database.getInstance(context).getEnabledAlarms();
		
		for(Alarm a : alarms){
			//未保存响铃时间，则计算闹钟时间
			if(a.time == 0){
				a.time = calculateAlarm(a);
			}else if(a.time < now){
				//如果时间已经小于当前系统，说明错过时间了，设置为不可用状态
				enableAlarmInternal(context, a, false);
				// An alarm whose stored time is already past is disabled in the database and never
				// chosen.
				continue;
			}
			
			if(a.time < minTime){
				minTime = a.time;
				alarm = a;
			}
		}
		return alarm;
	}
	/**
	 * 启动或关闭某个闹钟
	 * @param context
	 * @param alarm
	 * @param enabled
	 */
	private static void enableAlarmInternal(Context context, Alarm alarm, boolean enabled){
		if(alarm == null)
			return;
		
		// When enabling, alarm_time is set to the next ring time for a one-off alarm and to 0 for
		// a repeating one. Disabling leaves alarm_time as it is and only drops a snooze tied to
		// this alarm.
		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);
		//首先计算下次响铃时间
		if(enabled){
			long alarmTime = 0;
			if(!alarm.daysOfWeek.isRepeatSet())
				alarmTime = calculateAlarm(alarm);
			
			values.put("alarm_time", alarmTime);
		}else{
			//禁用闹钟，则删除可能已经设置的稍后提醒闹钟
			disableSnoozeAlert(context, alarm.id);
		}
		Database.getInstance(context).updateData("alarm_table", values, "_id = ? ", new String[]{String.valueOf(alarm.id)});
	}
	/**
	 * 关闭稍后提醒
	 * @param context
	 * @param id
	 */
	public static void disableSnoozeAlert(Context context, int id){
		// The snooze is cleared only if it belongs to the given alarm id.
		int snoozeId = Preferences.getUserPrefInt(context, "pre_snooze_id", -1);
		if(snoozeId == -1)
			return;
		if(snoozeId == id){
			clearSnoozePreference(context);
		}
	}
	/**
	 * 清除稍后提醒状态
	 * @param context
	 */
	public static void clearSnoozePreference(Context context){
		// The saved snooze alarm id is also the notification id that gets cancelled. Both keys are
		// removed even when no id was stored.
		int snoozeId = Preferences.getUserPrefInt(context, "pre_snooze_id", -1);
		if(snoozeId != -1){
			NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.cancel(snoozeId);
		}
		Preferences.removeKey(context, "pre_snooze_id");
		Preferences.removeKey(context, "pre_snooze_time");
	}
	/**
	 * 根据上次储存的时间，是否显示稍后提醒
	 * @param context
	 */
	public static boolean enableSnoozeAlert(Context context){
		// Returns true only if a snooze id is saved and its alarm row is still found. The alert is
		// then armed at the saved snooze time. Returning false lets setNextAlert fall back to
		// regular alarms.
		int snoozeAlarmId = Preferences.getUserPrefInt(context, "pre_snooze_id", -1);
		if(snoozeAlarmId == -1)
			return false;
		long snoozeAlarmTime = Preferences.getUserPrefLong(context, "pre_snooze_time", -1);
		Alarm alarm = Database.getInstance(context).getAlarm(snoozeAlarmId);
		if(alarm != null){
			alarm.time = snoozeAlarmTime;
			enableAlert(context, alarm, snoozeAlarmTime);
			return true;
		}
		return false;
	}
	/**
	 * 禁用过期的闹钟
	 * @param context
	 */
	public static void disableExpiredAlarms(Context context){
		List<Alarm> alarms = Database.getInstance(context).getEnabledAlarms();
		long now = System.currentTimeMillis();
		for(Alarm alarm : alarms){
			// A time of 0 means no ring time is stored, so these rows are never expired here.
			if(alarm.time == 0)
				continue;
			//若设置时间小于现在，则设为禁用状态
			if(alarm.time < now){
				// This does not call setNextAlert, so the armed system alarm is left unchanged.
				enableAlarmInternal(context, alarm, false);
			}
		}
	}
	/**
	 * 设定闹钟启用或禁用状态，并设置提醒警报
	 * @param context
	 * @param alramId
	 * @param enabled
	 */
	public static void enableAlarm(Context context, int alramId, boolean enabled){
		enableAlarmInternal(context, alramId, enabled);
		setNextAlert(context);
	}
	/**
	 * 设定某个闹钟的状态
	 * @param context
	 * @param alramId
	 * @param enabled
	 */
	private static void enableAlarmInternal(Context context, int alramId, boolean enabled){
		// If getAlarm returns null, the Alarm overload returns without any change.
		enableAlarmInternal(context, Database.getInstance(context).getAlarm(alramId), enabled);
	}
	/**
	 * 设置提醒闹钟
	 * @param context
	 */
	public static void setNextAlert(Context context){
		// A saved snooze wins over regular alarms. Otherwise the earliest enabled alarm is armed,
		// or the alert is cancelled when none remains.
		if(!enableSnoozeAlert(context)){
			Alarm alarm = calculateNextAlert(context);
			if(alarm != null){
				enableAlert(context, alarm, alarm.time);
			}else{
				disableAlert(context);
			}
		}
	}
	/**
	 * 设定是否要稍后提醒
	 * @param context
	 * @param id 为-1则不启动稍后提醒,否则设定稍后提醒的id和时间
	 * @param time
	 */
	public static void saveSnoozeAlert(Context context, int id, long time){
		// An id of -1 clears the snooze; any other id overwrites the stored id and time pair. In
		// both cases the alert is re-armed, so the change takes effect at once.
		if(id == -1){
			clearSnoozePreference(context);
		}else{
			Preferences.setUserPrefInt(context, "pre_snooze_id", id);
			Preferences.setUserPrefLong(context, "pre_snooze_time", time);
		}
		//重新设置提醒闹钟
		setNextAlert(context);
	}
	/**
	 * 将下个闹钟时间存入系统
	 * @param context
	 * @param timeString
	 */
	static void saveNextAlarm(final Context context, String timeString){
		// Puts the text under Settings.System.NEXT_ALARM_FORMATTED through the content resolver.
		Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, timeString);
	}
	/**
	 * 格式化闹钟时间为带星期的格式
	 * @param context
	 * @param c
	 */
	private static String formatDayAndTime(Context context, Calendar c){
		String format = DateFormat.is24HourFormat(context) ? DM24 : DM12;
		// A null calendar gives an empty string, but the 24-hour setting is still read first.
		return (c == null) ? "" : (String)DateFormat.format(format, c);
	}
	/**
	 * 改变状态栏图标
	 * @param context
	 * @param enabled
	 */
	private static void setStatusBarIcon(Context context, boolean enabled){
		// Broadcasts ALARM_CHANGED with an alarmSet flag for receivers that show or hide the alarm
		// indicator.
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet", enabled);
		context.sendBroadcast(alarmChanged);
	}
	/**
	 * 格式化提示文本
	 * @param offset
	 */
	public static String formatString(long offset) {
		// The offset is in milliseconds and is truncated to whole minutes. Examples: 59999 gives
		// 0, which selects the under-a-minute text. 5400000 gives 90 minutes, shown as 1 hour 30
		// minutes. 90000000 gives 1500 minutes, shown as 1 day 1 hour 0 minutes.
		Integer m = (int) (offset / (1000 * 60));
		String result;
		if (m == 0)
			result = "不到1分钟后提醒您早睡";
		else if (m < 60) {
			result = String.valueOf(m) + "分钟后提醒您早睡";
		} else {
			int h = m / 60;
			m = m % 60;
			if (h < 24) {
				result = h + "小时" + m + "分钟后提醒您早睡";
			} else {
				int d = h / 24;
				h = h % 24;
				result = d + "天" + h + "小时" + m + "分钟后提醒您早睡";
			}
		}
		return result;
	}
}

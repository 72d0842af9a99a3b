/*
 * Keeps the database, the snooze stored in preferences and a single AlarmManager wakeup in step.
 * save, update, deleteAlarm and disableAlarmById each write the database and then call
 * refreshNextAlarm. refreshNextAlarm registers one broadcast: the stored snooze if its alarm still
 * exists, otherwise the earliest enabled alarm from findNextAlarm. findNextAlarm also disables
 * alarms whose stored time has passed. The snooze is the pair pre_snooze_id and pre_snooze_time,
 * written together by setSnooze and removed together by clearSnooze, with -1 meaning none.
 */
package com.valbelix.sleep.scheduler;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.database.AlarmSchema;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.entity.RepeatDays;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 闹钟调度：计算下次触发时间、注册系统闹钟、处理贪睡与过期闹钟。
 */
public final class AlarmScheduler {
    /**
     * The insert's row id becomes the alarm's id, or -1 if the insert failed. The returned trigger
     * time is computed here but not stored on the alarm.
     */
    public static long save(Context context, Alarm alarm){
        int alarmId = (int) AlarmDatabase.getInstance(context).insertAlarm(alarm);
        alarm.id = alarmId;
        long alarmTime = computeNextTriggerTime(alarm);
        if(alarm.enabled){
            // A new enabled alarm that fires before the pending snooze clears it; otherwise
            // refreshNextAlarm would still give the snooze priority.
            cancelSnoozeIfLater(context, alarmTime);
        }
        refreshNextAlarm(context);
        return alarmTime;
    }

    public static long update(Context context, Alarm alarm){
        AlarmDatabase.getInstance(context).updateRows(AlarmSchema.TABLE, alarm.toContentValues(), AlarmSchema._ID + " = ? ", new String[]{String.valueOf(alarm.id)});
        long alarmTime = computeNextTriggerTime(alarm);
        if(alarm.enabled){
            // Editing the snoozed alarm drops its snooze, so the edited time takes effect.
            cancelSnoozeIfMatches(context, alarm.id);
            cancelSnoozeIfLater(context, alarmTime);
        }
        refreshNextAlarm(context);
        return alarmTime;
    }

    public static void deleteAlarm(Context context, int alarmId){
        if(alarmId != -1){
            cancelSnoozeIfMatches(context, alarmId);
            MobclickAgent.onEvent(context, "delete_alarm");
            AlarmDatabase.getInstance(context).deleteRows(AlarmSchema.TABLE, AlarmSchema._ID + " = ? ", new String[]{String.valueOf(alarmId)});
            refreshNextAlarm(context);
        }
    }

    /**
     * Only disables; it skips alarms with alarmTime 0 and does not call refreshNextAlarm.
     */
    public static void fireExpired(Context context){
        List alarms = AlarmDatabase.getInstance(context).getEnabledAlarms();
        long currentTime = System.currentTimeMillis();
        for(Object obj : alarms){
            Alarm alarm = (Alarm) obj;
            if(alarm.alarmTime != 0){
                if(alarm.alarmTime < currentTime){
                    disableAlarm(context, alarm);
                }
            }
        }
    }

    public static void disableAlarmById(Context context, int alarmId){
        // getAlarm returns null for an unknown id, and disableAlarm ignores null; the system alarm
        // is refreshed either way.
        disableAlarm(context, AlarmDatabase.getInstance(context).getAlarm(alarmId));
        refreshNextAlarm(context);
    }

    /**
     * Example: at 23:10 an alarm for 22:00 moves to tomorrow at 22:00, while at 21:00 it stays
     * today. nextAlarmDay then adds however many days it returns to reach a repeat day.
     */
    public static long computeNextTriggerTime(Alarm alarm) {
        int hour = alarm.hour;
        int minute = alarm.minute;
        RepeatDays daysOfWeek = alarm.repeatDays;
        Calendar calendar = Calendar.getInstance();
        long current = System.currentTimeMillis();
        calendar.setTimeInMillis(current);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        // The current minute counts as past: a 23:10 alarm checked at 23:10:30 goes to tomorrow.
        if (hour < hourOfDay || (hour == hourOfDay && minute <= minutes)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Only a positive result moves the date; seconds and milliseconds are already zero, so the
        // time lands exactly on the minute.
        int addDays = daysOfWeek.nextAlarmDay(calendar);
        if (addDays > 0)
            calendar.add(Calendar.DAY_OF_WEEK, addDays);
        return calendar.getTimeInMillis();
    }

    // 返回最早触发的已启用闹钟，同时关闭已过期的闹钟。
    public static Alarm findNextAlarm(Context context){
        // Starting at Long.MAX_VALUE lets any alarm win the first comparison; with no candidates
        // the result stays null.
        long endTime = Long.MAX_VALUE;
        Alarm nextAlarm = null;
        List alarms = AlarmDatabase.getInstance(context).getEnabledAlarms();
        long currentTime = System.currentTimeMillis();
        for(Object obj : alarms){
            Alarm alarm = (Alarm) obj;
            // A stored time of 0 is filled in from hour and minute on this object only and is not
            // written back to the database.
            if(alarm.alarmTime == 0){
                alarm.alarmTime = computeNextTriggerTime(alarm);
            } else if(alarm.alarmTime < currentTime){
                // Expired alarms are disabled in the database and skipped, even though
                // getEnabledAlarms returned them.
                disableAlarm(context, alarm);
                continue;
            }
            if(alarm.alarmTime < endTime){
                endTime = alarm.alarmTime;
                nextAlarm = alarm;
            }
        }
        return nextAlarm;
    }

    // 保存贪睡；alarmId == -1 表示清除贪睡。随后重新注册下一次闹钟。
    public static void setSnooze(Context context, int alarmId, long alarmTime){
        if(alarmId == -1){
            clearSnooze(context);
        }
        else {
            PrefsHelper.setPrefInt(context, "pre_snooze_id", alarmId);
            PrefsHelper.setPrefLong(context, "pre_snooze_time", alarmTime);
        }
        refreshNextAlarm(context);
    }

    /**
     * 若闹钟时间早于已保存的贪睡时间，则清除贪睡。
     */
    private static void cancelSnoozeIfLater(Context context, long alarmTime){
        long snoozeTime = PrefsHelper.getPrefLong(context, "pre_snooze_time", -1);
        // With no snooze stored, the time reads as -1, so no real alarm time is smaller and
        // nothing is cleared.
        if (alarmTime < snoozeTime) {
            clearSnooze(context);
        }
    }

    /**
     * 若当前贪睡对应的就是该闹钟，则清除贪睡。
     */
    public static void cancelSnoozeIfMatches(Context context,int alarmId){
        int snoozeId = PrefsHelper.getPrefInt(context, "pre_snooze_id", -1);
        // -1 is the stored default, so an alarm id of -1 never matches.
        if (snoozeId != -1 && snoozeId == alarmId) {
            clearSnooze(context);
        }
    }

    /**
     * 重新注册下一次系统闹钟：优先贪睡，否则取最早的已启用闹钟。
     */
    public static void refreshNextAlarm(Context context) {
        int snoozeId = PrefsHelper.getPrefInt(context, "pre_snooze_id", -1);
        boolean hasSystemAlarm = false;

        // 贪睡流程
        if (snoozeId != -1) {
            long snoozeTime = PrefsHelper.getPrefLong(context, "pre_snooze_time", -1);
            // If the snoozed alarm's row is gone, getAlarm returns null and the normal next-alarm
            // search runs, leaving the snooze keys in place.
            Alarm snoozeAlarm = AlarmDatabase.getInstance(context).getAlarm(snoozeId);
            if (snoozeAlarm != null) {
                snoozeAlarm.alarmTime = snoozeTime;
                setSystemAlarm(context, snoozeAlarm, snoozeTime);
                hasSystemAlarm = true;
            }
        }

        // 查找下一个闹钟，同时关闭已过期的闹钟。
        if (!hasSystemAlarm) {
            Alarm nextAlarm = findNextAlarm(context);
            if (nextAlarm != null) {
                setSystemAlarm(context, nextAlarm, nextAlarm.alarmTime);
                hasSystemAlarm = true;
            }
        }

        // 无闹钟可排：取消已注册的 PendingIntent，并通知系统没有下一次闹钟。
        if (!hasSystemAlarm) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent("com.valbelix.sleep.action.ALARM_ALERT");
            // The same action and request code 0 as setSystemAlarm make this PendingIntent match
            // the registered one, so cancel removes it.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0 /* requestCode */, i, PendingIntent.FLAG_CANCEL_CURRENT);
            am.cancel(pi);
            broadcastAlarmChanged(context, false);
            setNextAlarmFormatted(context, "");
        }
    }

    private static void setSystemAlarm(Context context, Alarm alarm, long alarmTime){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.valbelix.sleep.action.ALARM_ALERT");
        intent.putExtra("intent_alarm", alarm);
        // FLAG_CANCEL_CURRENT with a fixed request code leaves at most one alarm broadcast
        // pending; each call replaces the one before it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0 /* requestCode */, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
        broadcastAlarmChanged(context, true /* set */);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        String timeString;
        // The pattern gives the day name plus the time: for a Monday 22:00 alarm, Mon 22:00 on
        // 24-hour clocks or Mon 10:00 PM otherwise.
        if (DateFormat.is24HourFormat(context)) {
            timeString = "E k:mm";
        }
        else {
            timeString = "E h:mm aa";
        }
        timeString = calendar == null ? "" : (String)DateFormat.format(timeString, calendar);
        setNextAlarmFormatted(context, timeString);
    }

    private static void setNextAlarmFormatted(Context context, String timeString){
        // Publishes the text to the system NEXT_ALARM_FORMATTED setting; an empty string means no
        // alarm is set.
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, timeString);
    }

    private static void broadcastAlarmChanged(Context context, boolean set) {
        Intent broadcast = new Intent("android.intent.action.ALARM_CHANGED");
        broadcast.putExtra("alarmSet", set);
        context.sendBroadcast(broadcast);
    }

    private static void disableAlarm(Context context, Alarm alarm){
        if(alarm != null){
            final ContentValues values = new ContentValues(2);
            values.put(AlarmSchema.ENABLED, 0);  // 关闭闹钟而不是删除
            // 清除与该闹钟对应的贪睡。
            cancelSnoozeIfMatches(context, alarm.id);
            AlarmDatabase.getInstance(context).updateRows(AlarmSchema.TABLE, values, AlarmSchema._ID + " = ? ", new String[]{String.valueOf(alarm.id)});
        }
    }

    private static void clearSnooze(Context context){
        // The snooze notification's id is the snoozed alarm id, so it is cancelled before the keys
        // that hold it are removed.
        int snoozeId = PrefsHelper.getPrefInt(context, "pre_snooze_id", -1);
        if (snoozeId != -1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(snoozeId);
        }

        PrefsHelper.removePref(context, "pre_snooze_id");
        PrefsHelper.removePref(context, "pre_snooze_time");
    }

    /**
     * timeLeft is a duration in milliseconds, not a timestamp. Example: 5,400,000 ms is 90
     * minutes, shown as 1 hour 30 minutes. Anything under 60,000 ms shows the under-one-minute
     * text.
     */
    public static String formatTimeLeft(long timeLeft){
        String hintText;
        // Integer division truncates: 119,999 ms gives 1 minute, and 90,061,000 ms gives 1501
        // minutes, shown as 1 day 1 hour 1 minute. A negative value above -60,000 also gives 0.
        int minutes = (int) (timeLeft / (60 * 1000));
        if(minutes == 0){
            hintText = "不到1分钟后提醒您早睡";
        } else if(minutes < 60){
            hintText = minutes + "分钟后提醒您早睡";
        } else {
            int hours = minutes / 60;
            minutes = minutes % 60;
            if(hours < 24){
                hintText = hours + "小时" + minutes + "分钟后提醒您早睡";
            } else {
                int days = hours / 24;
                hours = hours % 24;
                hintText = days + "天" + hours + "小时" + minutes + "分钟后提醒您早睡";
            }
        }
        return hintText;
    }
}

/*
 * Holds one alarm's settings and converts them between a database row read by column index,
 * ContentValues for saving, and a Parcel whose field order AlarmCreator must mirror. The default
 * constructor sets up a new 22:00 alarm with vibrate, snooze, no repeat days and the system
 * default alarm ringtone.
 */
package com.valbelix.sleep.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valbelix.sleep.scheduler.AlarmScheduler;

/**
 * 闹钟
 * 
 */
public class Alarm implements Parcelable {
	/**
	 * Stays -1 unless read from a cursor or parcel; AlarmsActivity offers delete only for ids
	 * other than -1.
	 */
	public int id = -1;
	public int hour;
	public int minute;
	public int alarmType = 1;
	public RepeatDays repeatDays;
	public String message = "";
	public boolean enabled = true;
	public boolean snoozeEnabled;
	public long alarmTime;
	public boolean vibrate;
	public String alert;
	public boolean silent;

	/**
	 * 闹钟事件初始化
	 */
	public Alarm() {
		hour = 22;
		minute = 0;
		enabled = true;
		vibrate = true;
		repeatDays = new RepeatDays(0);
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
		snoozeEnabled = true;
		alarmType = 1;
	}

	/**
	 * 从数据库游标读取闹钟
	 * @param cursor
	 */
	public Alarm(Cursor cursor) {
		// Fixed column order: 0 id, 1 hour, 2 minute, 3 repeat bits, 4 time, 5 enabled, 6 vibrate,
		// 7 message, 8 alert, 11 snooze, 12 type; columns 9 and 10 are not read.
		id = cursor.getInt(0);
		enabled = cursor.getInt(5) == 1;
		snoozeEnabled = cursor.getInt(11) == 1;
		hour = cursor.getInt(1);
		minute = cursor.getInt(2);
		repeatDays = new RepeatDays(cursor.getInt(3));
		alarmTime = cursor.getLong(4);
		vibrate = cursor.getInt(6) == 1;
		message = cursor.getString(7);

		alarmType = cursor.getInt(12);

		String alertString = cursor.getString(8);

		// A null, empty or "silent" alert all become silent with alert "silent"; otherwise silent
		// stays false.
		if (TextUtils.isEmpty(alertString) || "silent".equals(alertString)) {
			silent = true;
			alert = "silent";
		} else {
			alert = alertString;
		}
	}

	/**
	 * 转换为ContentValues
	 * 
	 * @return
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues(8);
		long time = 0;
		// Repeating alarms store alarm_time 0; only one-shot alarms get a time from
		// AlarmScheduler.computeNextTriggerTime, and the alarmTime field itself is not written.
		if (!repeatDays.isRepeating()) {
			time = AlarmScheduler.computeNextTriggerTime(this);
		}
		values.put("enabled", enabled ? 1 : 0);
		values.put("snooze_enabled", snoozeEnabled ? 1 : 0);
		values.put("hour", hour);
		values.put("minute", minute);
		values.put("alarm_time", time);
		values.put("daysofweek", repeatDays.getBits());
		values.put("vibrate", vibrate);
		values.put("message", message);
		// A null alert is saved as "silent", which the Cursor constructor reads back as silent.
		values.put("alert", alert == null ? "silent" : alert);
		values.put("alarm_type", alarmType);

		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(snoozeEnabled ? 1 : 0);
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeInt(repeatDays.getBits());
		dest.writeLong(alarmTime);
		dest.writeInt(vibrate ? 1 : 0);
		dest.writeString(message);
		dest.writeString(alert);
		dest.writeInt(silent ? 1 : 0);
		dest.writeInt(alarmType);
	}

	public static final Parcelable.Creator CREATOR = new AlarmCreator();
}

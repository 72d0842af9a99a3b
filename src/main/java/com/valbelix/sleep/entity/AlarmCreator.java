/*
 * Rebuilds an Alarm from a Parcel by reading each field in the order Alarm.writeToParcel writes
 * it, overwriting every default the constructor set.
 */
package com.valbelix.sleep.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		Alarm alarm = new Alarm();
		alarm.id = parcel.readInt();
		alarm.enabled = parcel.readInt() == 1;
		alarm.snoozeEnabled = parcel.readInt() == 1;
		alarm.hour = parcel.readInt();
		alarm.minute = parcel.readInt();
		alarm.repeatDays = new RepeatDays(parcel.readInt());
		alarm.alarmTime = parcel.readLong();
		alarm.vibrate = parcel.readInt() == 1;
		alarm.message = parcel.readString();
		alarm.alert = parcel.readString();
		alarm.silent = parcel.readInt() == 1;
		alarm.alarmType = parcel.readInt();

		return alarm;
	}

	@Override
	public final Object[] newArray(int size) {
		// Backs unparcelled arrays with the Alarm element type.
		return new Alarm[size];
	}
}

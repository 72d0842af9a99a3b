/*
 * Receives the bound alarm service, stores it on the SleepAlarmActivity, and writes the service's
 * countdown plus a status tip into that activity's status text.
 */
package com.valbelix.sleep.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valbelix.sleep.AlarmBinder;
import com.valbelix.sleep.R;

final class AlarmServiceConnection implements ServiceConnection {
	
	AlarmServiceConnection(SleepAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be an AlarmBinder, or this cast throws ClassCastException.
		AlarmBinder binder = (AlarmBinder) service;
		activity.alarmService = binder.getService();
		if(activity.alarmService != null) {
			activity.statusText.setText(activity.alarmService.getCountdown() + activity.getString(R.string.tip_sleep_status));
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		
	}
	
	final SleepAlarmActivity activity;

}

/*
 * Keeps SleepAlarmActivity's clock current by setting it to the system time on each minute tick
 * and on manual time changes. Register and unregister are flag-guarded.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class SleepAlarmTimeReceiver extends BroadcastReceiver {
	final SleepAlarmActivity activity;

	boolean registered = false;

	SleepAlarmTimeReceiver(SleepAlarmActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// The minute tick reaches only receivers registered at runtime like this one, not
		// receivers declared in the manifest.
		filter.addAction(Intent.ACTION_TIME_TICK);
		activity.registerReceiver(this, filter);
		registered = true;
	}

	public void unregister() {
		if (!registered)
			return;

		activity.unregisterReceiver(this);
		registered = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.clock.setTime(System.currentTimeMillis());
	}

}

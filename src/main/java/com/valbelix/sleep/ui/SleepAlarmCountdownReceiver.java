/*
 * Drives SleepAlarmActivity from app broadcasts. COUNT_DOWNTIME writes the received count into
 * statusText. ALARM_TIMEOUT, ALARM_CALL and ALARM_KILL each finish the activity. The flag keeps
 * register and unregister idempotent, and Android would throw if unregister ran on an unregistered
 * receiver.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valbelix.sleep.R;

final class SleepAlarmCountdownReceiver extends BroadcastReceiver {
	final SleepAlarmActivity activity;

	private boolean registered = false;

	SleepAlarmCountdownReceiver(SleepAlarmActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valbelix.sleep.action.ALARM_TIMEOUT");
		filter.addAction("com.valbelix.sleep.action.ALARM_CALL");
		filter.addAction("com.valbelix.sleep.action.ALARM_KILL");
		filter.addAction("com.valbelix.sleep.action.COUNT_DOWNTIME");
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
		if (intent == null)
			return;

		final String action = intent.getAction();
		if ("com.valbelix.sleep.action.COUNT_DOWNTIME".equals(action)) {
			// Falls back to -1 when the extra is missing. The text is the number followed by the
			// "min" string, so extra_time 25 gives "25" and then that string.
			final int time = intent.getIntExtra("extra_time", -1);
			// 更新时间
			activity.statusText.setText(time + activity.getString(R.string.min));
		} else if ("com.valbelix.sleep.action.ALARM_TIMEOUT".equals(action)) {
			activity.finish();
		} else if ("com.valbelix.sleep.action.ALARM_CALL".equals(action)) {
			activity.finish();
		} else if ("com.valbelix.sleep.action.ALARM_KILL".equals(action)) {
			activity.finish();
		}
	}

}

/*
 * Keeps FailedActivity's clock showing the current time. It refreshes the clock on the
 * once-a-minute tick and on manual clock changes. Registration is guarded by a flag.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class FailedTimeReceiver extends BroadcastReceiver {
	final FailedActivity activity;

	boolean registered = false;

	FailedTimeReceiver(FailedActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// ACTION_TIME_TICK is delivered only to receivers registered in code, as here, and not to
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
		// Both actions take the same path: the clock is set from System.currentTimeMillis(),
		// ignoring the intent's contents.
		activity.clockView.setTime(System.currentTimeMillis());
	}

}

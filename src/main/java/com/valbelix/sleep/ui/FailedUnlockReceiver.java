/*
 * Finishes FailedActivity when the app's ACTION_FAILED_UNLOCK broadcast arrives. The registered
 * flag makes register and unregister safe to call more than once. They should be paired with the
 * activity's lifecycle, since a receiver left registered stays bound to the activity.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class FailedUnlockReceiver extends BroadcastReceiver {
	final FailedActivity activity;

	private boolean registered = false;

	FailedUnlockReceiver(FailedActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valbelix.sleep.action.ACTION_FAILED_UNLOCK");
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

		// Null intents are dropped, and the action is compared before finishing even though the
		// filter admits only this one action.
		String action = intent.getAction();
		if ("com.valbelix.sleep.action.ACTION_FAILED_UNLOCK".equals(action)) {
			activity.finish();
		}
	}

}

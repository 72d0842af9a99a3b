/*
 * Finishes a BaseTabActivity when the app broadcasts its FAILED or ALERTING action. Registration
 * is tracked in a package-visible flag, so repeated register or unregister calls do nothing. Calls
 * are meant to be paired with the activity's lifecycle.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class BaseTabFailReceiver extends BroadcastReceiver {
	final BaseTabActivity activity;

	boolean registered = false;

	BaseTabFailReceiver(BaseTabActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valbelix.sleep.action.FAILED");
		filter.addAction("com.valbelix.sleep.action.ALERTING");
		activity.registerReceiver(this, filter);
		registered = true;
	}

	public void unregister() {
		// The guard prevents the IllegalArgumentException Android raises for unregistering a
		// receiver that is not registered.
		if (!registered)
			return;

		activity.unregisterReceiver(this);
		registered = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if ("com.valbelix.sleep.action.FAILED".equals(action)) {
			activity.finish();
		} else if ("com.valbelix.sleep.action.ALERTING".equals(action)) {
			activity.finish();
		}
	}

}

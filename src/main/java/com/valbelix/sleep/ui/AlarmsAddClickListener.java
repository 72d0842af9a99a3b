/*
 * Click handler that passes the owning activity to the static AlarmsActivity.addAlarm on every
 * click; the clicked view itself is never read.
 */
package com.valbelix.sleep.ui;

import android.view.View;

/**
 * Opens a new alarm through addAlarm.
 */
final class AlarmsAddClickListener implements View.OnClickListener {
	final AlarmsActivity activity;

	AlarmsAddClickListener(AlarmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlarmsActivity.addAlarm(activity);
	}

}

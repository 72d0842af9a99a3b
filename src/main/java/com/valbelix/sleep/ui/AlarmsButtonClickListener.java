package com.valbelix.sleep.ui;

import android.view.View;

/**
 * Opens a new alarm through addAlarm.
 */
final class AlarmsButtonClickListener implements View.OnClickListener {
	final AlarmsActivity activity;

	AlarmsButtonClickListener(AlarmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlarmsActivity.addAlarm(activity);
	}

}

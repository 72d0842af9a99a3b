package com.valbelix.sleep.ui;

import android.view.View;

/**
 * Switches the list mode through toggleMode.
 */
final class AlarmsButtonClickListener implements View.OnClickListener {
	final AlarmsActivity activity;

	AlarmsButtonClickListener(AlarmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleMode();
	}

}

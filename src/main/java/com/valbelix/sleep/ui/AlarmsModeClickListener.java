/*
 * Click handler for AlarmsActivity that starts ModeActivity with an explicit Intent from the
 * activity it was built with.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the mode choice; nothing is saved here.
 */
final class AlarmsModeClickListener implements View.OnClickListener {
	final AlarmsActivity activity;

	AlarmsModeClickListener(AlarmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 进入模式选择界面
		Intent intent = new Intent(activity, ModeActivity.class);
		activity.startActivity(intent);
	}

}

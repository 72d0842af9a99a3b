/*
 * Dialog button handler that calls SleepingActivity.giveUp for whatever button it is attached to;
 * it never reads which.
 */
package com.valbelix.sleep.ui;

import android.content.DialogInterface;

final class SleepingDialogClickListener implements DialogInterface.OnClickListener {
	final SleepingActivity activity;

	SleepingDialogClickListener(SleepingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.giveUp();
	}

}

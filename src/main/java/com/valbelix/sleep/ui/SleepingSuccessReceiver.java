/*
 * On the SUCCESS broadcast, puts SleepingActivity into its finished state. The give-up button gets
 * the close label, the tip shows the success message, and then onSleepSuccess runs. register and
 * unregister are guarded by a flag, so calling either twice has no effect and no
 * IllegalArgumentException is raised.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valbelix.sleep.R;

final class SleepingSuccessReceiver extends BroadcastReceiver {
	final SleepingActivity activity;

	private boolean registered = false;

	SleepingSuccessReceiver(SleepingActivity activity) {
		this.activity = activity;
	}

	public void register() {
		if (registered)
			return;

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valbelix.sleep.action.SUCCESS");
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
		// A null intent is ignored; any other action leaves the screen unchanged.
		if (intent == null)
			return;

		String action = intent.getAction();
		if ("com.valbelix.sleep.action.SUCCESS".equals(action)) {
			activity.btnGiveup.setText(R.string.music_close);
			activity.tipText.setText(R.string.msg_music_success);
			activity.onSleepSuccess();
		}
	}

}

/*
 * Holds the MusicActivity it was built for and passes it to AppUtils.finishWithTransition on every
 * click.
 */
package com.valbelix.sleep.ui;

import android.view.View;

import com.valbelix.lib.util.AppUtils;

/**
 * Closes the music screen with its transition animation.
 */
final class MusicCloseClickListener implements View.OnClickListener {
	final MusicActivity activity;

	MusicCloseClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.finishWithTransition(activity);
	}

}

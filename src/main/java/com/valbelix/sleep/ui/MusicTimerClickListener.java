/*
 * Passes its MusicActivity to the static MusicActivity.showMusicTimeDialog on every click.
 */
package com.valbelix.sleep.ui;

import android.view.View;

/**
 * Opens the dialog to choose a new stop timer.
 */
final class MusicTimerClickListener implements View.OnClickListener {
	final MusicActivity activity;

	MusicTimerClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MusicActivity.showMusicTimeDialog(activity);
	}

}

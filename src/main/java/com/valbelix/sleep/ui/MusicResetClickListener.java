package com.valbelix.sleep.ui;

import android.view.View;

/**
 * Opens the dialog to choose a new stop timer.
 */
final class MusicResetClickListener implements View.OnClickListener {
	final MusicActivity activity;

	MusicResetClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MusicActivity.showMusicTimeDialog(activity);
	}

}

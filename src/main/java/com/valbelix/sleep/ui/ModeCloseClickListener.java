/*
 * Click handler holding a ModeActivity and finishing it on any click, without reading the clicked
 * view.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class ModeCloseClickListener implements View.OnClickListener {
	final ModeActivity activity;

	ModeCloseClickListener(ModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finish告警模式选择页
		activity.finish();
	}

}

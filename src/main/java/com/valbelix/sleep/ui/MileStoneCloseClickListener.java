/*
 * Click handler that finishes MileStoneActivity whenever the view it is set on is clicked.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class MileStoneCloseClickListener implements View.OnClickListener {
	final MileStoneActivity activity;

	MileStoneCloseClickListener(MileStoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

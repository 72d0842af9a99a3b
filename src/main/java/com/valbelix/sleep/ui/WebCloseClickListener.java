/*
 * Click handler that finishes WebActivity when the view it is set on is clicked.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class WebCloseClickListener implements View.OnClickListener {
	final WebActivity activity;

	WebCloseClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

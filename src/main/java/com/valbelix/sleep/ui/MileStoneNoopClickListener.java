/*
 * Click handler that does nothing; setting it on a view marks that view clickable, so taps end
 * there.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class MileStoneNoopClickListener implements View.OnClickListener {
	final MileStoneActivity activity;

	MileStoneNoopClickListener(MileStoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 空方法，屏蔽点击。
	}

}

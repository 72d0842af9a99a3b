/*
 * Animation listener that sets MusicActivity's timerText to INVISIBLE once the animation ends. The
 * view keeps its layout space. Start and repeat callbacks are empty.
 */
package com.valbelix.sleep.ui;

import android.view.View;
import android.view.animation.Animation;

final class MusicHideTextAnimListener implements Animation.AnimationListener {
	final MusicActivity activity;

	MusicHideTextAnimListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.timerText.setVisibility(View.INVISIBLE);
	}

}

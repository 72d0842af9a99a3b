/*
 * Animation listener that makes MusicActivity's timerText visible only when the animation ends.
 * Start and repeat are no-ops, so visibility is untouched while the animation runs.
 */
package com.valbelix.sleep.ui;

import android.view.View;
import android.view.animation.Animation;

final class MusicFadeInTextAnimListener implements Animation.AnimationListener {
	final MusicActivity activity;

	MusicFadeInTextAnimListener(MusicActivity activity) {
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
		activity.timerText.setVisibility(View.VISIBLE);
	}

}

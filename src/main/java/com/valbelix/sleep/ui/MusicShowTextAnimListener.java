/*
 * Animation listener that makes MusicActivity's nowPlayingText visible once the animation ends.
 * Start and repeat callbacks leave it as it was.
 */
package com.valbelix.sleep.ui;

import android.view.View;
import android.view.animation.Animation;

final class MusicShowTextAnimListener implements Animation.AnimationListener {
	final MusicActivity activity;

	MusicShowTextAnimListener(MusicActivity activity) {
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
		activity.nowPlayingText.setVisibility(View.VISIBLE);
	}

}

/*
 * Animation listener that sets MusicActivity's nowPlayingText to INVISIBLE when the animation
 * ends. The text keeps its layout space. Start and repeat do nothing.
 */
package com.valbelix.sleep.ui;

import android.view.View;
import android.view.animation.Animation;

final class MusicFadeOutTextAnimListener implements Animation.AnimationListener {
	final MusicActivity activity;

	MusicFadeOutTextAnimListener(MusicActivity activity) {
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
		activity.nowPlayingText.setVisibility(View.INVISIBLE);
	}

}

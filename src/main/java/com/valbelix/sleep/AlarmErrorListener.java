/*
 * Handles a MediaPlayer error for AlarmService by stopping and releasing the failed player and
 * clearing the service's reference to it.
 */
package com.valbelix.sleep;

import android.media.MediaPlayer;

final class AlarmErrorListener implements MediaPlayer.OnErrorListener {

	final AlarmService service;

	AlarmErrorListener(AlarmService service) {
		this.service = service;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		mp.stop();
		mp.release();
		service.player = null;
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}

}

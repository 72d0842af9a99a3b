/*
 * On a MediaPlayer error, stops and releases the player, clears MusicService's reference to it and
 * stops the service.
 */
package com.valbelix.sleep;

import android.media.MediaPlayer;

final class MusicErrorListener implements MediaPlayer.OnErrorListener{

	final MusicService service;
	
	MusicErrorListener(MusicService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		mp.stop();
        mp.release();
		service.player = null;
        // With player already null, releasePlayer only clears the playing flag, so the released
        // player is not stopped a second time.
        service.releasePlayer();
        service.stopSelf();
		return true;
	}

}

/*
 * Binder wrapping a MusicService, so a local client holding it can call that service directly.
 */
package com.valbelix.sleep;

import android.os.Binder;

public final class MusicBinder extends Binder {

	final MusicService service;
	
	public MusicBinder(MusicService service) {
		this.service = service;
	}
	
	public final MusicService getService() {
		return service;
	}
	
}

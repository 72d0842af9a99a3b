/*
 * Binder wrapping an AlarmService, so a local client holding it can call that service directly.
 */
package com.valbelix.sleep;

import android.os.Binder;

public final class AlarmBinder extends Binder {

	final AlarmService service;
	
	public AlarmBinder(AlarmService service) {
		this.service = service;
	}
	
	public final AlarmService getService() {
		return service;
	}

}

/*
 * Ends a running alarm once the phone leaves the idle call state, whether ringing or in a call. It
 * marks AlarmService paused, reports the current alarm as timed out, stops the alarm and stops the
 * service. Going back to idle only clears the pause flag.
 */
package com.valbelix.sleep;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class AlarmPhoneStateListener extends PhoneStateListener{

	final AlarmService service;
	
	AlarmPhoneStateListener(AlarmService service) {
		this.service = service;
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			service.paused = false;
		} else {
			service.paused = true;
			service.broadcastTimeout(service.currentAlarm);
			service.stopAlarm();
			service.stopSelf();
		}
	}
	
}

package com.valbelix.sleep;

import android.os.Handler;
import android.os.Message;

import com.valbelix.sleep.entity.Alarm;

final class AlarmHandler extends Handler{

	final AlarmService service;
	
	AlarmHandler(AlarmService service) {
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// what 1 handles the timeout and ends the service; what 3 is the one-second countdown tick;
		// others are ignored.
		switch (msg.what) {
		case 1:
			service.broadcastTimeout((Alarm) msg.obj);
			service.stopSelf();
			break;
		case 3:
			service.countdownTick((Alarm) msg.obj);
			break;
		}
	}
	
}

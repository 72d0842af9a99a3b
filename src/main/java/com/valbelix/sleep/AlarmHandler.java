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
		// what 1 handles the timeout and ends the service; what 3 sets the alarm; others are
		// ignored.
		switch (msg.what) {
		case 1:
			service.handleAlarmTimeout((Alarm) msg.obj);
			service.stopSelf();
			break;
		case 3:
			service.setAlarm((Alarm) msg.obj);
			break;
		}
	}
	
}

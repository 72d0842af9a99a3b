/*
 * Broadcast receiver owned by FailService that keeps the detect alarms in step with the screen.
 * Screen-on schedules them, screen-off cancels them, and each FAIL_SERVICE_DETECT broadcast asks
 * the service to recheck the failed state. register and unregister toggle a flag, so repeated
 * calls do nothing. Registration is done at runtime on the service's context, which the screen on
 * and off broadcasts require.
 */
package com.valbelix.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class FailReceiver extends BroadcastReceiver{

	final FailService service;
	// 是否注册
	private boolean registered = false;
	
	FailReceiver(FailService service) {
		this.service = service;
	}
	
	/**
	 * 开始广播接收
	 */
	public final void register() {
		// Guarded like DetectScreenReceiver, so onCreate and onDestroy can call these unconditionally.
		if (registered) {
			return;
		}

		registered = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("com.valbelix.sleep.action.FAIL_SERVICE_DETECT");
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

		this.service.registerReceiver(this, intentFilter);
	}

	/**
	 * 结束广播接收
	 */
	public final void unregister() {
		if (!registered) {
			return;
		}
		registered = false;
		// Must be unregistered from the same service context that registerReceiver used.
		this.service.unregisterReceiver(this);
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts without an action are ignored instead of failing on the string comparisons.
		if (action == null) {
			return;
		}
		if (action.equals("com.valbelix.sleep.action.FAIL_SERVICE_DETECT")) {
			service.checkFailState(context);
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			service.scheduleDetectAlarms(context);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// Static call, since cancelling needs only a context and no service state.
			FailService.cancelDetectAlarms(context);
		}
	}

}

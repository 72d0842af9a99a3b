/*
 * Receiver owned by DetectService for screen on, screen off and SERVICE_DETECT. The registered
 * flag guards register and unregister, which use the service as the registering context.
 * SERVICE_DETECT checks the stored sleep_status and either stops the service or shows the hint for
 * the app on top. Screen on calls scheduleDetection, and screen off calls the static
 * DetectService.cancelAlarms.
 */
package com.valbelix.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AppBlocker;

/**
 * 锁屏检测广播接收器
 *
 */
final class DetectScreenReceiver extends BroadcastReceiver {

	/**
	 * Screen on starts detection and screen off cancels its alarms, so nothing polls while the
	 * screen is off.
	 */
	final DetectService service;

	// 是否注册
	boolean registered = false;

	DetectScreenReceiver(DetectService service) {
		this.service = service;
	}

	/**
	 * 开始广播接收
	 */
	public final void register() {
		// The flag keeps register and unregister from running twice; unregistering twice throws.
		if (registered) {
			return;
		}

		registered = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("com.valbelix.sleep.action.SERVICE_DETECT");
		// Priority only orders ordered broadcasts; ordinary broadcasts reach every matching
		// receiver regardless.
		intentFilter.setPriority(1000);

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
		this.service.unregisterReceiver(this);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// An intent with no action matches none of the branches, so it is dropped before any
		// comparison.
		if (action == null) {
			return;
		}
		
		// Only status 3 keeps the hint showing; any other status stops the service.
		if (action.equals("com.valbelix.sleep.action.SERVICE_DETECT")) {
			// 这里代表服务还未停止 获取用户睡一会状态，确定睡眠状态
			// 不是睡一会状态
			if (PrefsHelper.getPrefInt(context,
					"sleep_status",
					SleepStatus.IDLE) != SleepStatus.SLEEPING) {
				service.stopSelf();
			} else {
				// 显示提示
				AppBlocker.showHintForApp(context);
			}
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			service.scheduleDetection(context);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			DetectService.cancelAlarms(context);
		}
	}

}

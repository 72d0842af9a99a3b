/*
 * On each RECEIVER_DETECT broadcast, and only while sleep_status is SLEEPING, asks AppBlocker to
 * show its hint for the app; DetectService schedules these broadcasts repeatedly during detection.
 */
package com.valbelix.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AppBlocker;

/**
 * 睡眠检测广播
 */
public class DetectReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 是否处在睡眠检测状态
		if (intent == null || !"com.valbelix.sleep.action.RECEIVER_DETECT".equals(intent.getAction())) {
			return;
		}
		// 判断当前状态
		if (PrefsHelper.getPrefInt(context, "sleep_status",
				SleepStatus.IDLE) != SleepStatus.SLEEPING) {
			return;
		}
		AppBlocker.showHintForApp(context);
	}

}

/*
 * Restores sleep and alarm state when the device starts. It clears the snooze, resumes or ends
 * sleep detection based on the saved start time, and restarts failure cleanup only in RUDE mode.
 * It then fires overdue alarms and reschedules the next one; these last two steps run for every
 * action delivered here, not only BOOT_COMPLETED.
 */
package com.valbelix.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.AlarmScheduler;

/**
 * 开机广播
 */
public class BootCompletedReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// 初始化默认数据
		if(!PrefsHelper.getPrefBoolean(context, "set_default_alarm")){
			PrefsHelper.setPrefTrue(context, "set_default_alarm");
		}
		// 监听系统启动完成的操作
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
			// 清除贪睡
			AlarmScheduler.setSnooze(context, -1, -1);
			// 判断是否在睡眠中断
			int status = PrefsHelper.getPrefInt(context, "sleep_status", SleepStatus.IDLE);
			// 需要启动后台检测睡眠的service
			if(status == SleepStatus.SLEEPING){
				// 检测后台的service
				// 超过监测时间，取消监测
				if(PrefsHelper.getPrefLong(context, "start_sleep_time_mill", System.currentTimeMillis()) + 120 * 60 * 1000 < System.currentTimeMillis()){
					PrefsHelper.setPrefInt(context, "sleep_status", SleepStatus.IDLE);
				// 重新启动
				}else{
					// 启动后台检测睡眠状态的service
					context.startService(new Intent("com.valbelix.sleep.action.DETECT_START").setPackage(context.getPackageName()));
				}
			// 需要启动后台失败清理的service
			}else if(status == SleepStatus.FAILED && ModeHelper.getMode(context) == Mode.RUDE){
				// 检测后台的service,启动后台失败清理的service
				context.startService(new Intent("com.valbelix.sleep.action.FAIL_START").setPackage(context.getPackageName()));
			}
		}
		// 扫描时间已过界的闹钟，并进行重新启动
		AlarmScheduler.fireExpired(context);
		// 重设下次闹钟
		AlarmScheduler.refreshNextAlarm(context);
	}
}

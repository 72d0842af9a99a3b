/*
 * Handles a row's on/off switch. It writes the new state into that row's Alarm and reschedules it
 * through AlarmScheduler. When the alarm is switched on, it also shows a toast with the time left
 * until the next trigger.
 */
package com.valbelix.sleep.ui;

import android.widget.CompoundButton;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.scheduler.AlarmScheduler;

final class AlarmSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListAdapter adapter;
	private final Alarm alarm;

	AlarmSwitchCheckListener(AlarmListAdapter adapter, Alarm alarm) {
		this.adapter = adapter;
		this.alarm = alarm;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes the same Alarm object held in the adapter's list, so the row stays consistent
		// without a reload.
		alarm.enabled = isChecked;
		long next = AlarmScheduler.update(adapter.context, alarm);
		if (isChecked) {
			// Time left in milliseconds; a next trigger 90000 ms away gives 90000 for
			// formatTimeLeft, while zero or less shows no toast.
			long display = next - System.currentTimeMillis();
			if (display > 0) {
				AppUtils.showToast(adapter.activity, AlarmScheduler.formatTimeLeft(display));
			}
		}
	}

}

/*
 * Caches the three child views of an alarm row so that AlarmListAdapter can rebind a recycled row
 * without calling findViewById again.
 */
package com.valbelix.sleep.ui;

import android.widget.TextView;

import com.valbelix.sleep.widget.DigitalClock;
import com.valbelix.sleep.widget.SwitchButton;

final class AlarmViewHolder {
	final AlarmsActivity activity;

	TextView titleView;
	DigitalClock clockView;
	SwitchButton switchView;

	AlarmViewHolder(AlarmsActivity activity) {
		this.activity = activity;
	}

}

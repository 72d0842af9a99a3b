/*
 * Opens OptionActivity for the tapped row, passing the selected Alarm and the list's alarm type as
 * extras.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AlarmsItemClickListener implements AdapterView.OnItemClickListener {
	final AlarmsActivity activity;

	AlarmsItemClickListener(AlarmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 进入告警选项页
		Intent intent = new Intent(activity, OptionActivity.class);
		// Looks up the alarm by position in the adapter's current list. putExtra only accepts the
		// Alarm because it is Serializable or Parcelable.
		intent.putExtra("intent_alarm", activity.alarmAdapter.getAlarm(position));
		intent.putExtra("intent_alarm_type", activity.alarmType);
		activity.startActivity(intent);
	}

}

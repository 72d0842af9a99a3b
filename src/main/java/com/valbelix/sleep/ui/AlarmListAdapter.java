/*
 * Backs the alarm list in AlarmsActivity with alarms that AlarmDatabase returns for the activity's
 * alarmType. reload() fetches the list again and notifies the view. getView binds each row's
 * clock, switch and repeat-day title, and attaches a new AlarmSwitchCheckListener so that toggling
 * a row reschedules that row's alarm. Rows are recycled through an AlarmViewHolder stored as the
 * view tag.
 */
package com.valbelix.sleep.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.widget.DigitalClock;
import com.valbelix.sleep.widget.SwitchButton;

import java.util.List;

final class AlarmListAdapter extends BaseAdapter {
	final AlarmsActivity activity;

	public Context context;
	public LayoutInflater inflater;
	/**
	 * Raw list of Alarm objects, replaced as a whole by reload(); getAlarm casts each element back
	 * to Alarm.
	 */
	public List items;

	public AlarmListAdapter(AlarmsActivity activity, Context context) {
		this.activity = activity;

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Fills items during construction; getCount dereferences the list, so it must be set
		// before the list view asks for rows.
		this.reload();
	}

	public Alarm getAlarm(int position) {
		return (Alarm) items.get(position);
	}

	public void reload() {
		// alarmType is read on every reload, so changing it on the activity and then calling
		// reload switches which alarms are shown.
		items = AlarmDatabase.getInstance(context).getAlarmsByType(activity.alarmType);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getAlarm(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever a reload adds or removes alarms.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AlarmViewHolder holder = null;

		// 列表项
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.main_alarm_list_item, null);
			holder = new AlarmViewHolder(activity);
			holder.clockView = (DigitalClock) view.findViewById(R.id.digitalClock);
			holder.titleView = (TextView) view.findViewById(R.id.list_view_title);
			holder.switchView = (SwitchButton) view.findViewById(R.id.list_view_switch);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AlarmViewHolder) view.getTag();
		}

		// 列表项内容
		final Alarm alarm = getAlarm(position);
		holder.clockView.setFixedTime(alarm.hour, alarm.minute);

		// Detaches the listener left from the row's previous binding before the state is set
		// below. This keeps the programmatic setChecked from being handled as a toggle of
		// whichever alarm that recycled row showed before; the new listener is attached only
		// afterwards.
		holder.switchView.setCheckedListener(null);
		// 设置开关
		if (alarm.enabled) {
			holder.switchView.setChecked(true);
		} else {
			holder.switchView.setChecked(false);
		}
		// 开关选择监听
		holder.switchView.setCheckedListener(new AlarmSwitchCheckListener(this, alarm));

		// 设置标题
		String daysOfWeek = alarm.repeatDays.toDisplayString(activity, false);
		// A null or empty repeat-days string hides the title with INVISIBLE, so the row layout
		// keeps its space.
		if (daysOfWeek != null && daysOfWeek.length() != 0) {
			holder.titleView.setText(daysOfWeek);
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}

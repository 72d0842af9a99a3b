/*
 * Shows sleep records loaded once from AlarmDatabase at construction, one row each with an icon, a
 * date and a time. Rows are recycled through a RecordViewHolder kept in the view tag. Record times
 * are treated as seconds and multiplied by 1000 before formatting.
 */
package com.valbelix.sleep.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Record;
import com.valbelix.sleep.entity.SleepRecord;

import java.util.List;

final class RecordAdapter extends BaseAdapter
{

	public List records;
	public Context context;
	public LayoutInflater inflater;
	
	public RecordAdapter(RecordActivity recordActivity, Context c) {
		activity = recordActivity;
		context = c;
		inflater = LayoutInflater.from(c);
		// getRecords never returns null, which getCount relies on.
		records = AlarmDatabase.getInstance(context).getRecords();
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return this.records.size();
	}

	public final Object getItem(int position)
	{
		return getRecord(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	private SleepRecord getRecord(int position)
	{
		// Each element must be a SleepRecord, or this cast throws.
		return (SleepRecord)this.records.get(position);
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		RecordViewHolder holder;
		// Only a new row is inflated and searched; a recycled row returns its holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_record, null);
			holder = new RecordViewHolder(activity);
			holder.icon = ((ImageView)convertView.findViewById(R.id.icon));
			holder.timeText = ((TextView)convertView.findViewById(R.id.time));
			holder.dateText = ((TextView)convertView.findViewById(R.id.date));
			convertView.setTag(holder);
		}
		else {
			holder = (RecordViewHolder)convertView.getTag();
		}
		SleepRecord sleepRecord = getRecord(position);
		// Failed records get the icon_sms image and every other type gets icon_push. Both branches
		// format the date and time the same way.
		switch (sleepRecord.type)
		{
		case Record.TYPE_FAILED:
			holder.icon.setImageResource(R.drawable.icon_sms);
			// The 1000L keeps the product a long, so a seconds value such as 3000000 becomes
			// 3000000000 ms instead of overflowing int.
			holder.dateText.setText(AppUtils.formatDate("yyyy-MM-dd", 1000L * sleepRecord.time));
			holder.timeText.setText(AppUtils.formatDate("HH:mm", 1000L * sleepRecord.time));
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_push);
			holder.dateText.setText(AppUtils.formatDate("yyyy-MM-dd", 1000L * sleepRecord.time));
			holder.timeText.setText(AppUtils.formatDate("HH:mm", 1000L * sleepRecord.time));
		}
		return convertView;
	}

	final RecordActivity activity;
}

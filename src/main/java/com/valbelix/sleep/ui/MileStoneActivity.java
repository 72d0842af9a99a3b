/*
 * Shows two counts from record_table, both limited to rows with record_type 1 and type
 * Record.TYPE_SUCCESS. The first is all such records; the second is only those later than the
 * start of the current week. Each count is the number of rows its query returns, taken once in
 * onCreate, so the counts don't refresh while the screen stays open. The record button opens
 * RecordActivity and logs an analytics event.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.Record;
import com.valbelix.sleep.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class MileStoneActivity extends BaseAppActivity {

	TextView recordCountText;
	TextView weekCountText;
	TitleView titleView;
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_record:
			startActivity(new Intent(this, RecordActivity.class));

			MobclickAgent.onEvent(this, "btn_record");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_milestone);
		int count = 0;

		this.recordCountText = (TextView) findViewById(R.id.total_record);
		Cursor cr = AlarmDatabase.getInstance(this).query("SELECT _id FROM record_table WHERE record_type = ? AND type = ?",
				new String[] { String.valueOf(1),
						String.valueOf(Record.TYPE_SUCCESS) });
		if (cr != null) {
			count = cr.getCount();
			cr.close();
		}
		this.recordCountText.setText(String.valueOf(count));
		
		this.weekCountText = (TextView) findViewById(R.id.week_record);
		count = 0;
		// Moves the calendar to this week's Sunday at 00:00:00. Which Sunday that is depends on
		// the locale's first day of the week.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		long week = cal.getTimeInMillis();
		// The cutoff is passed as week/1000, so the time column is compared in seconds. A null
		// cursor leaves the count at 0.
		cr = AlarmDatabase.getInstance(this).query("SELECT _id FROM record_table WHERE record_type = ? AND type = ? AND time > ? ",
				new String[] { String.valueOf(1),
						String.valueOf(Record.TYPE_SUCCESS),
						String.valueOf(week/1000) });
		if (cr != null) {
			count = cr.getCount();
			cr.close();
		}
		this.weekCountText.setText(String.valueOf(count));

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setRightClickListener(new MileStoneNoopClickListener(this));
		titleView.setLeftClickListener(new MileStoneCloseClickListener(this));
	}
}

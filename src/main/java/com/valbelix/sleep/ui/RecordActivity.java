/*
 * Shows sleep records in a list. After the base setup it inflates activity_record and wires the
 * title's left button to RecordBackListener. It then attaches a RecordAdapter built with this
 * activity.
 */
package com.valbelix.sleep.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.widget.TitleView;

/**
 * 睡眠记录列表
 */
public class RecordActivity extends BaseAppActivity {
	TitleView titleView;
	ListView recordList;
	RecordAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first; findViewById finds nothing before it exists.
		setContentView(R.layout.activity_record);

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setLeftClickListener(new RecordBackListener(this));

		recordList = (ListView) findViewById(R.id.list_record);
		recordAdapter = new RecordAdapter(this, this);
		recordList.setAdapter(recordAdapter);
	}
}

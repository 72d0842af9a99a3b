/*
 * Main alarm list: AlarmListAdapter supplies rows, the title bar's right button opens
 * OptionActivity for a new alarm and its left one goes to AlarmsModeClickListener, and a
 * long-press menu deletes saved alarms. onCreate also starts analytics error reporting, a
 * Wi-Fi-only update check and a feedback sync; onResume reloads the list so edits made elsewhere
 * appear on return.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.valbelix.sleep.widget.TitleView;
import com.valbelix.sleep.widget.XuebaBannerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class AlarmsActivity extends BaseAppActivity {
	TitleView titleView;
	ListView alarmList;
	XuebaBannerView bannerView;
	AlarmListAdapter alarmAdapter;
	int alarmType = 1;

	/**
	 * 打开新建闹钟页面
	 */
	static void addAlarm(AlarmsActivity activity) {
		activity.startActivity(new Intent(activity, OptionActivity.class));
		MobclickAgent.onEvent(activity, "btn_add_alarm");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1, the same type a new Alarm starts with.
		alarmType = getIntent()
				.getIntExtra("intent_alarm_type", 1);
		setContentView(R.layout.activity_alarms);
		
		bannerView = (XuebaBannerView) findViewById(R.id.banner_xueba);

		titleView = (TitleView) findViewById(R.id.tv);
		titleView.setRightClickListener(new AlarmsAddClickListener(this));
		titleView.setLeftClickListener(new AlarmsModeClickListener(this));

		alarmList = (ListView) findViewById(R.id.list_alarms);
		alarmAdapter = new AlarmListAdapter(this, this);
		alarmList.setAdapter(alarmAdapter);
		alarmList.setOnItemClickListener(new AlarmsItemClickListener(this));

		// Long-pressing a row now builds its menu through onCreateContextMenu.
		registerForContextMenu(alarmList);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new AlarmsUpdateListener(this));
		UmengUpdateAgent.update(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Header views shift list positions; with one header, position 3 maps to adapter index 2.
		int idx = info.position - alarmList.getHeaderViewsCount();
		final Alarm alarm = alarmAdapter.getAlarm(idx);
		if (alarm != null) {
			switch (item.getItemId()) {
			// Item id 1 is the delete entry added in onCreateContextMenu; the adapter reloads
			// after the row is removed.
			case 1:
				AlarmScheduler.deleteAlarm(this, alarm.id);
				alarmAdapter.reload();
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int idx = info.position - alarmList.getHeaderViewsCount();
		final Alarm alarm = alarmAdapter.getAlarm(idx);
		// Delete is offered only for an alarm that exists and has an id other than -1.
		if (alarm != null && alarm.id != -1) {
			menu.add(0, 1, 0, "删除");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		alarmAdapter.reload();
		bannerView.hideIfDismissed();
	}
}

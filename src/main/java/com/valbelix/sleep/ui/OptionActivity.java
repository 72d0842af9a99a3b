/*
 * Edits one alarm: a new one when the intent has no "intent_alarm" parcel, otherwise the alarm
 * passed in. Time, weekday, snooze, vibrate and ringtone controls are bound to the alarm's fields.
 * The ringtone comes back from the system picker through onActivityResult. onBtnOk writes the
 * picker values into the alarm, saves or updates it through AlarmScheduler, shows the time left in
 * a toast, and logs an add or edit event before closing. Listener classes handle the title
 * buttons, the switches and the delete confirmation.
 */
package com.valbelix.sleep.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;
import com.valbelix.sleep.entity.Alarm;
import com.valbelix.sleep.scheduler.AlarmScheduler;
import com.valbelix.sleep.widget.SwitchButton;
import com.valbelix.sleep.widget.TitleView;
import com.valbelix.sleep.widget.WeekdayPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.simonvt.numberpicker.TimePicker;

public class OptionActivity extends BaseAppActivity {

	TimePicker timePicker;
	WeekdayPicker weekdayPicker;
	TitleView titleView;
	TextView ringtoneText, hintText;
	
	SwitchButton vibrateSwitch, delaySwitch;
	Button deleteButton;

	Alarm alarm;

	/**
	 * editMode is 1 for a new alarm and 2 for an existing one, and it picks the analytics event.
	 * alarmType comes from the intent, default 1.
	 */
	int editMode, alarmType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_option);
		
		deleteButton = (Button) findViewById(R.id.btn_delete);
		timePicker = (TimePicker) findViewById(R.id.option_time_picker);
		weekdayPicker = (WeekdayPicker) findViewById(R.id.weekday_picker);
		titleView = (TitleView) findViewById(R.id.title);
		hintText = (TextView) findViewById(R.id.text_hint);
		ringtoneText = (TextView) findViewById(R.id.ringtone);
		vibrateSwitch = (SwitchButton) findViewById(R.id.switch_vibrate);
		delaySwitch = (SwitchButton) findViewById(R.id.switch_delay);
		
		alarmType = getIntent().getIntExtra("intent_alarm_type", 1);

		alarm = getIntent().getParcelableExtra("intent_alarm");
		if (alarm == null) {
			editMode = 1;
			alarm = new Alarm();
			deleteButton.setVisibility(View.GONE);
		} else {
			editMode = 2;
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		// Type 1 also sets this title and stamps the alarm as type 1, even for an alarm passed in.
		if(alarmType == 1){
			titleView.setTitle("设置早睡时间");
			alarm.alarmType = 1;
		}
		
		
		weekdayPicker.setWeekdays(alarm.repeatDays);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(alarm.hour);
		timePicker.setCurrentMinute(alarm.minute);
		
		titleView.setRightClickListener(new OptionOkListener(this));
		titleView.setLeftClickListener(new OptionCancelListener(this));
		
		//延迟提醒设置
		String hintFormat = getString(R.string.text_alarm_hint);
		// The hint always shows 10 in its format slot.
		hintText.setText(String.format(hintFormat, 10));
		delaySwitch.setChecked(alarm.snoozeEnabled);
		delaySwitch.setCheckedListener(new OptionSnoozeListener(this));
		
		vibrateSwitch.setChecked(alarm.vibrate);
		vibrateSwitch.setCheckedListener(new OptionVibrateListener(this));

		updateRingtoneText();
	}

	@Override
	protected void onResume() {
		super.onResume();

		deleteButton.setTextColor(AppConfig.textColor);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateRingtoneText() {
		if (alarm != null) {
			// A null alert or the value "silent" shows the silent summary, as does a URI for which
			// no ringtone can be loaded.
			if (alarm.alert == null || alarm.alert.equals("silent")) {
				ringtoneText.setText(R.string.silent_alarm_summary);
			} else {
				Uri alert = Uri.parse(alarm.alert);
				Ringtone ringtone = RingtoneManager.getRingtone(this, alert);
				if (ringtone != null) {
					ringtoneText.setText(ringtone.getTitle(this));
				} else {
					ringtoneText.setText(R.string.silent_alarm_summary);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_flag_u:
			// Flips the snooze switch from its own row button.
			boolean checked = delaySwitch.isChecked();
			delaySwitch.setChecked(!checked);
			break;
		case R.id.btn_ringtone:
			try {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
				// alarm.alert is parsed as it is. If building the intent or opening the picker
				// throws, the exception is swallowed and nothing changes.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarm.alert));
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

				startActivityForResult(intent, 2);
			} catch (Exception e) {
				// no ringtone picker could be opened; ignored
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 2:
			if (data != null && resultCode == Activity.RESULT_OK) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A result with no picked URI is stored as "silent", which updateRingtoneText
				// shows as the silent summary. A cancelled picker leaves the alert unchanged.
				alarm.alert = (uri != null) ? uri.toString() : "silent";
				updateRingtoneText();
			}
			break;
		default:
			break;
		}
	}
	
	public void deleteAlarm(View v){
		new AlertDialog.Builder(this)
		.setTitle(R.string.delete_alarm)
		.setMessage(R.string.delete_alarm_confirm)
		.setPositiveButton(getString(R.string.delete), new OptionDeleteListener(this))
		.setNegativeButton(getString(R.string.cancel), null)
		.create().show();
	}
	
	public void onBtnOk(){
		// Clearing focus from the field being edited lets the picker take in a typed value before
		// the hour and minute are read.
		View focus = timePicker.getFocusedChild();
		if (focus != null) {
			focus.clearFocus();
		}
		
		alarm.enabled = true;
		alarm.hour = timePicker.getCurrentHour();
		alarm.minute = timePicker.getCurrentMinute();
		alarm.repeatDays.copyFrom(weekdayPicker.getWeekdays());
		long timeinmillis = 0;
		// An id of -1 is saved as a new alarm; any other id updates the existing one. Either call
		// returns a time in milliseconds, which is then turned into the time left.
		if(alarm.id == -1){
			timeinmillis = AlarmScheduler.save(this, alarm);
		}else{
			timeinmillis = AlarmScheduler.update(this, alarm);
		}
		
		timeinmillis -= System.currentTimeMillis();
		// No toast is shown when the result is not in the future, for example when 0 is returned.
		if(timeinmillis > 0){
			AppUtils.showToast(this, AlarmScheduler.formatTimeLeft(timeinmillis));
		}
		
		HashMap<String,	String> map = new HashMap<String, String>();
		// Minutes are bucketed to the half hour for analytics: 7:10 logs "7:00" and 7:45 logs
		// "7:30".
		map.put("time", alarm.hour + ":"+ (alarm.minute < 30 ? "00" : "30"));
		map.put("weekday", String.valueOf(alarm.repeatDays.toDisplayString(this, true)));
		map.put("delay", String.valueOf(alarm.snoozeEnabled));
		if(editMode == 1){
			MobclickAgent.onEvent(this, "add_alarm", map);
		}else{
			MobclickAgent.onEvent(this, "edit_alarm", map);
		}
		
		finish();
	}
}

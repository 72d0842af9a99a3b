/*
 * Runs the screen shown during an active sleep session: a digital clock, a tip line, and a button
 * whose label and action depend on the from extra of the launching or newest intent. Giving up
 * records the time, sets the sleep status from the current mode, starts the give-up services and
 * moves to FailedActivity. The back key only closes the screen and leaves the stored status as it
 * was.
 */
package com.valbelix.sleep.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.entity.SleepStatus;
import com.valbelix.sleep.scheduler.NotificationHelper;
import com.valbelix.sleep.widget.DigitalClock;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen shown while sleeping. successReceiver is registered from onCreate to onDestroy, so it
 * keeps receiving while paused. timeReceiver is registered only between onResume and onPause.
 */
public class SleepingActivity extends BaseActivity{
	DigitalClock clock;
	TextView tipText;
	Button btnGiveup;
	
	SleepingSuccessReceiver successReceiver;
	SleepingTimeReceiver timeReceiver;
	
	// value of the "from" extra; -1 asks for confirmation before giving up
	int fromType = 1;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		refreshState(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleeping);
		clock = (DigitalClock) findViewById(R.id.digital_clock);
		btnGiveup = (Button) findViewById(R.id.btn_giveup);
		tipText = (TextView) findViewById(R.id.sleeping_tip);
		
		// Must run after the views are found, since it sets text on the button and tip; it
		// overwrites the field's initial 1.
		refreshState(getIntent());
		successReceiver = new SleepingSuccessReceiver(this);
		successReceiver.register();
	}
	
	private void refreshState(Intent intent) {
		if(intent != null) {
			// A missing extra reads as -1, which takes the confirming path in onBtnGiveup.
			fromType = intent.getIntExtra("from", -1);
			if(fromType == 1) {
				btnGiveup.setText(R.string.btn_exiting);
				tipText.setText(R.string.tip_mode_instant);
			} else {
				// Shows the saved start time plus two hours, so a start of 23:10 displays 01:10.
				// Without a saved start, the current time is used.
				long startSleepTime = PrefsHelper.getPrefLong(this, "start_sleep_time_mill", System.currentTimeMillis()) + 2 * 60 * 60 * 1000;
				btnGiveup.setText(R.string.btn_wakeup);
				tipText.setText(AppUtils.formatDate("HH:mm", startSleepTime) + getString(R.string.dialog_giveup_msg1));
			}
		}
	}
	
	public void onBtnGiveup(View v) {
		// Only -1 asks first; 1 and any other value close the screen at once.
		if(fromType == -1) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_alert)
			.setMessage(R.string.dialog_giveup_msg2)
			.setPositiveButton(getString(R.string.dialog_giveup_button), new SleepingDialogClickListener(this))
			.setNegativeButton(getString(R.string.dialog_cancel_button), null)
			.create().show();
		} else {
			finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		clock.setTime(System.currentTimeMillis());
		// A fresh receiver is created on each resume and matched by the unregister in onPause.
		timeReceiver = new SleepingTimeReceiver(this);
		timeReceiver.register();
		
		btnGiveup.setTextColor(AppConfig.textColor);
	};
	
	protected void onPause() {
		super.onPause();
		
		timeReceiver.unregister();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		successReceiver.unregister();
	}
	
	public void gotoMusic(View v) {
		Intent musicIntent = new Intent(this, MusicActivity.class);
		musicIntent.putExtra("intent_from", 2);
		AppUtils.startActivityWithTransition(this, musicIntent);
	};
	
	/**
	 * 睡眠成功后，按钮改为关闭页面，不再询问是否放弃
	 */
	public final void onSleepSuccess() {
		// Only the flag changes; the button's label stays as it was until refreshState runs again.
		fromType = 1;
	}

	public final void giveUp() {
		MobclickAgent.onEvent(this, "btn_giveup");
		PrefsHelper.setPrefLong(this, "giveup_sleep_time_mill", System.currentTimeMillis());
		
		// RUDE mode marks the session FAILED and starts the FAIL_START service; any other mode
		// returns the status to IDLE.
		if(ModeHelper.getMode(this) == Mode.RUDE) {
			PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.FAILED);
			startService(new Intent("com.valbelix.sleep.action.FAIL_START").setPackage(getPackageName()));
		} else {
			PrefsHelper.setPrefInt(this, "sleep_status", SleepStatus.IDLE);
		}
		NotificationHelper.cancelNotification(this);
		
		// The intents set this app's package so they resolve only to its own services.
		startService(new Intent("com.valbelix.sleep.action.DETECT_GIVEUP").setPackage(getPackageName()));
		
		Intent activityIntent = new Intent(this, FailedActivity.class);
		startActivity(activityIntent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen and consumes the event; other keys go to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}

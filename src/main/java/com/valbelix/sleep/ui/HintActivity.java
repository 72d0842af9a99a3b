/*
 * Shows a one-button hint screen for the app package named in the launching intent. applyIntent
 * picks that package's icon from a shared static table, or uses a default icon, and logs a
 * click_app analytics event with the app name. It runs for the first intent and again for any
 * later intent delivered to the same instance. A receiver is registered in onCreate and
 * unregistered in onDestroy. Both Back and the OK button just finish the screen.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HintActivity extends BaseActivity {
	private HintUnlockReceiver unlockReceiver;

	TextView titleText;
	ImageView appIcon;
	Button okButton;
	
	/**
	 * Built on the first applyIntent call with a non-empty package, then shared by every instance.
	 * A package not in the table keeps the default icon.
	 */
	public static HashMap<String, Integer> appIcons;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint);
		
		titleText = (TextView) findViewById(R.id.hint_text_title);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		okButton = (Button) findViewById(R.id.btn_ok);
		
		applyIntent(getIntent());
		
		unlockReceiver = new HintUnlockReceiver(this);
		unlockReceiver.register();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Re-applies the extras so a reused instance shows the new app's icon and logs another
		// event.
		applyIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on every resume, so a text color changed in AppConfig while the screen was paused
		// shows here.
		okButton.setTextColor(AppConfig.textColor);
	}

	private void applyIntent(Intent intent) {
		if(intent == null) return;
		
		String packageName = intent.getStringExtra("appPackage");
		int resId = R.drawable.default_app_icon;
		if(!TextUtils.isEmpty(packageName)){
			if(appIcons == null){
				appIcons = new HashMap<String, Integer>();
				appIcons.put("com.tencent.mobileqq", R.drawable.icon_qq);
				appIcons.put("com.tencent.mm", R.drawable.icon_wechat);
				appIcons.put("com.immomo.momo", R.drawable.icon_momo);
				appIcons.put("com.sina.weibo", R.drawable.icon_weibo);
				appIcons.put("com.renren.mobile.android", R.drawable.icon_renren);
				appIcons.put("com.renren.xiaonei.android", R.drawable.icon_renren);
			}
			if(appIcons.containsKey(packageName)){
				resId = appIcons.get(packageName);
			}
		}
		appIcon.setImageResource(resId);
		
		String name = intent.getStringExtra("name");
		HashMap<String, String> map = new HashMap<String, String>(); 
		// A null name is replaced by a fixed string, so the event map never holds null.
		map.put("name", name != null ? name : "未知");
		MobclickAgent.onEvent(this, "click_app", map);
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (unlockReceiver != null) {
			unlockReceiver.unregister();
		}
	}
	
	public void onBtnOk(View v){
		finish();
	}
}

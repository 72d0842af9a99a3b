/*
 * Lets the user choose the gentle or stealth sleep mode and saves the choice as the "mode" int
 * preference. Choosing a mode logs a sleep_mode event, refreshes the check icons and closes the
 * screen. updateModeIcons reads the mode back through ModeHelper, so the checks match what is
 * stored.
 */
package com.valbelix.sleep.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.scheduler.AppInfoHelper;
import com.valbelix.sleep.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ModeActivity extends BaseAppActivity {

	ImageView gentleModeIcon, stealthModeIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mode);

		TitleView titleView = (TitleView) findViewById(R.id.title);
		titleView.setLeftClickListener(new ModeCloseClickListener(this));
		
		gentleModeIcon = (ImageView) findViewById(R.id.img_mode_gentle_ok);
		stealthModeIcon = (ImageView) findViewById(R.id.img_mode_stealth_ok);
		updateModeIcons();
	}
	
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.btn_mode_stealth:
			// Stealth mode needs AppInfoHelper's install check to pass. If it fails, a toast is
			// shown and the method returns without saving, logging or closing.
			if(AppInfoHelper.isWeChatInstalled(this)){
				PrefsHelper.setPrefInt(ModeActivity.this, "mode", Mode.RUDE);
				map.put("mode", "\u527d\u608d");
			}else{
				AppUtils.showToast(this, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff0c\u4e0d\u80fd\u4f7f\u7528\u527d\u608d\u6a21\u5f0f");
				return;
			}
			break;
		case R.id.btn_mode_gentle:
			PrefsHelper.setPrefInt(ModeActivity.this, "mode", Mode.GENTLE);
			map.put("mode", "温和");
			break;
		default:
			break;
		}
		MobclickAgent.onEvent(this, "sleep_mode", map);
		updateModeIcons();
		finish();
	}
	
	private void updateModeIcons(){
		int mode = ModeHelper.getMode(this);
		// Any mode other than Mode.RUDE, including the default, shows the gentle check.
		if(mode == Mode.RUDE){
			gentleModeIcon.setVisibility(View.INVISIBLE);
			stealthModeIcon.setVisibility(View.VISIBLE);
		}else{
			gentleModeIcon.setVisibility(View.VISIBLE);
			stealthModeIcon.setVisibility(View.INVISIBLE);
		}
	}
}

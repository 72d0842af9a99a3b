/*
 * About screen showing the app name with its version and dispatching taps by view id to a manual
 * update check, a bundled thanks page in WebActivity, or the feedback screen.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.valbelix.sleep.widget.TitleView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class AboutActivity extends BaseAppActivity {
	TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TitleView titleView = (TitleView) findViewById(R.id.tv);
		titleView.setLeftClickListener(new AboutCloseListener(this));

		String appName = getString(R.string.app_name);
		versionView = (TextView) findViewById(R.id.txt_version);
		versionView.setText(appName + " " + AppUtils.getVersionName(this));
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.text_update:// 更新
			MobclickAgent.onEvent(this, "btn_update");
			// Unlike the check in AlarmsActivity, this one runs on any network; the update
			// settings are static, so each caller sets them before update, and AboutUpdateListener
			// gets the result.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
			UmengUpdateAgent.update(this);
			break;
		case R.id.text_praise:// 致谢页面
			Intent intent = new Intent(this, WebActivity.class);
			// The page URL travels in the intent_url extra.
			intent.putExtra("intent_url", "file:///android_asset/html/thx/thx.html");
			startActivity(intent);
			break;
		case R.id.text_feedback:// 反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		}
	}
}

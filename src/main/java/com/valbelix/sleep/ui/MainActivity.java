/*
 * Builds the three-tab main screen on BaseTabActivity's TabHost, then asks UmengUpdateAgent for an
 * update check.
 */
package com.valbelix.sleep.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面：提醒、音乐、设置三个标签页，启动时检查更新。
 */
public class MainActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Each tab is given an index and an explicit Intent for the activity it hosts.
		addTab(tabHost, 0, new Intent(this, AlarmsActivity.class));
		addTab(tabHost, 1, new Intent(this, MusicActivity.class));
		addTab(tabHost, 2, new Intent(this, SettingActivity.class));

		// 启动时检查更新：同 AlarmsActivity，只在 Wi-Fi 下检查，不自动弹窗，有更新时由 MainUpdateListener 提示
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The flags and listener are set before update, so this check already uses them.
		UmengUpdateAgent.setUpdateListener(new MainUpdateListener(this));
		UmengUpdateAgent.update(this);
	}

}

/*
 * TabActivity base that keeps a BaseTabFailReceiver registered from onCreate to onDestroy, plus a
 * static helper that adds an intent-backed tab to a TabHost.
 */
package com.valbelix.sleep.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valbelix.sleep.R;

public class BaseTabActivity extends TabActivity {

	@SuppressWarnings("deprecation")
    public static void addTab(TabHost host, int index, Intent content) {
    	// The index only becomes the tab tag; every tab gets the same app-name title and app icon.
    	TabHost.TabSpec tabSpec = host.newTabSpec(String.valueOf(index));
    	tabSpec.setContent(content);
    	String tabTitle = host.getContext().getString(R.string.app_name);
    	// Inflated with no parent, since the TabHost attaches it as the indicator.
    	View indicatorView = LayoutInflater.from(host.getContext()).inflate(R.layout.tab_indicator, null);
    	TextView tabTitleView = (TextView) indicatorView.findViewById(R.id.txt_tab_title);
    	tabTitleView.setText(tabTitle);
    	ImageView iconView = (ImageView) indicatorView.findViewById(R.id.img_icon);
    	iconView.setImageResource(R.drawable.icon);
    	// Below DONUT only a text indicator is used; otherwise the inflated view with its icon is
    	// used.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
    		tabSpec.setIndicator(tabTitle);
    	} else {
    		tabSpec.setIndicator(indicatorView);
    	}
    	
    	host.addTab(tabSpec);
    }
	protected BaseTabFailReceiver failReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		failReceiver = new BaseTabFailReceiver(this);
		failReceiver.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset make unregister run at most once for this receiver.
		if (failReceiver != null) {
			failReceiver.unregister();
			failReceiver = null;
		}
	}
	
}

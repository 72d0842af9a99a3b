/*
 * Holds a settings row's title, summary, icon and arrow views so they are looked up once.
 */
package com.valbelix.sleep.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingViewHolder {
	
 TextView title;
 TextView summary;
 ImageView icon;
 ImageView arrow;
 
 final SettingActivity activity;
 
 SettingViewHolder(SettingActivity settingActivity){
   activity = settingActivity;
 }
}

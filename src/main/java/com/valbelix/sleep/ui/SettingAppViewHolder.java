/*
 * Holds a share-dialog row's label and icon views for reuse by AppListAdapter.
 */
package com.valbelix.sleep.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingAppViewHolder {
	
 TextView label;
 ImageView icon;
 
 final SettingActivity activity;
 
 SettingAppViewHolder(SettingActivity settingActivity){
   activity = settingActivity;
 }
}

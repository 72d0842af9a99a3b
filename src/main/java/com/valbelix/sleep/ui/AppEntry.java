/*
 * Mutable record of one app's label, package name, description, icon and target activity class
 * name.
 */
package com.valbelix.sleep.ui;

import android.graphics.drawable.Drawable;

final class AppEntry {
	
 String label;
 String packageName;
 String description;
 Drawable icon;
 
 // 目标 Activity 的类名
 String activity;
 AppEntry(SettingActivity settingActivity){
 }
}

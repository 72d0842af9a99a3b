/*
 * Process-wide setup run once when the app starts. It loads the alarm database singleton, records
 * the installed version code and the database version in preferences, and creates the
 * ImageCacheLoader exposed through the public imageLoader field.
 */
package com.valbelix.sleep;

import android.app.Application;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.scheduler.ImageCacheLoader;

public class SleepApplication extends Application{
	public ImageCacheLoader imageLoader;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 预加载数据库
		AlarmDatabase.getInstance(this);
		
		// 保存版本号
		int oldVersion = PrefsHelper.getPrefInt(this, "version", -1);
		int versionCode = AppUtils.getVersionCode(this);
		// The stored code is only ever raised: a fresh install replaces the -1 default with the
		// current code, and a higher stored code is kept.
		if (versionCode > oldVersion) {
			PrefsHelper.setPrefInt(this, "version", versionCode);
		}
		
		// 保存数据库版本号，安装后不应该乱动这个数据库版本号
		int dbVersion = PrefsHelper.getPrefInt(this, "db_version", -1);
		// A fresh install reads -1 and stores 2; a stored value of 2 or more is never lowered.
		if (dbVersion < 2) {
			PrefsHelper.setPrefInt(this, "db_version", 2);
		}
		
		// 创建imageloader类
		imageLoader = new ImageCacheLoader(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}

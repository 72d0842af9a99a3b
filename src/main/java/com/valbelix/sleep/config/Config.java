/*
 * Holds fixed app settings: debug and update switches, timing values for still detection, screen
 * lock, alarm timeout and snooze, the app packages to detect, the WeChat share app id, and the
 * database name and version.
 */
package com.valbelix.sleep.config;

public class Config {
	/** 是否输出调试信息 */
	public static final boolean DEBUG = false;
	/** 是否使用友盟SDK进行更新检查 */
	public static final boolean UMENG_UPDATE = true;
	
	/** 检测静止时间 */
	public static final int DETECT_TIME = 10 * 60;
	/** 锁屏等待时间 */
	public static final int LOCK_TIME = 120;
	/** 关闭闹钟需要的时间 */
	public static final int ALARM_TIME_OUT = 30;
	/** 稍后提醒时间 */
	public static final int SNOOZE_TIME = 5;
	
	/** 要检测掉的应用 */
	public static final String[] APP_PACKAGES = new String[] {
			"com.android.phone"
		};
	
	/** 微信分享appid */
	public static final String WX_ID = "YOUR_WX_APP_ID";
	
	/** 数据库 */
	public static final String DB_NAME = "iSleep.db";
	/**
	 * Passed to the SQLiteOpenHelper in Database; raising it makes the helper call onUpgrade,
	 * which there only logs the two versions.
	 */
	public static final int DB_VERSION = 1;
}

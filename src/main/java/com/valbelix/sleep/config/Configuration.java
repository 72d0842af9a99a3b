/*
 * Names the key strings under which the app stores its sleep start time and status, mode, default
 * and temporary alarm ids, cached app recommendations, database version and snooze data.
 */
package com.valbelix.sleep.config;

/**
 * Every field is a key name, not a stored value; DB_VERSION here is a string key and is separate
 * from the int Config.DB_VERSION.
 */
public class Configuration {
	/** 版本号 */
	public static final String VERSION = "version";
	/** 进入睡眠时的当前时间 */
	public static final String START_SLEEP_TIME = "start_sleep_time";
	/** 进入睡眠时的当前时间的毫秒数 */
	public static final String START_SLEEP_TIME_MILL = "start_sleep_time_mill";
	/** 当前睡眠状态 false为清醒 true为睡眠 */
	public static final String SLEEP_STATUS = "sleep_status";
	/** 提示次数 */
	public static final String MODE = "mode";
	/** 设置默认闹钟id */
	public static final String SET_DEFAULT_ALARM = "set_default_alarm";
	/** 缓存的应用推荐信息 */
	public static final String CACHE_APP_REC = "cache_app_rec";
	/** 开机锁定提示使用的闹钟数据id */
	public static final String PREF_ALARM_TMP_ID = "pref_alarm_tmp_id";
	/** 数据库版本号 */
	public static final String DB_VERSION = "db_version";
	/** 稍后提醒闹钟id */
	public static final String PREF_SNOOZE_ID = "pre_snooze_id";
	/** 稍后提醒时间 */
	public static final String PREF_SNOOZE_TIME = "pre_snooze_time";
}

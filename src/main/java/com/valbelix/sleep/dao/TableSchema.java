/*
 * Defines the table names, column names, create statements and query column lists for the alarm
 * and sleep record tables. Database builds its CREATE, SELECT and WHERE strings from these
 * constants. The INDEX constants give each column's position in QUERY_COLUMNS, so a cursor from
 * such a query can be read by position.
 */
package com.valbelix.sleep.dao;

public class TableSchema {
	/**
	 * Besides the columns, supplies WHERE_ENABLED, which matches only rows whose enabled column is
	 * 1.
	 */
	public static class Alarm {
		public static final String TABLE_NAME = "alarm_table";

		// 闹钟id
		public static final String ALARM_ID = "_id";
		// 小时
		public static final String HOUR = "hour";
		// 分钟
		public static final String MINUTE = "minute";
		// 重复的天信息
		public static final String WEEKDAY = "daysofweek";
		// 闹钟时间 单位为毫秒
		public static final String ALARM_TIME = "alarm_time";
		// 是否激活闹钟
		public static final String ENABLED = "enabled";
		// 是否震动
		public static final String VIBRATE = "vibrate";
		// 标签
		public static final String MESSAGE = "message";
		// 音频信息
		public static final String ALERT = "alert";
		// 休眠提示模式
		public static final String MODE_NOTIF = "mode_notif";
		// 稍后提醒时间 单位为分钟
		public static final String DELAY_TIME = "delay_time";
		// 稍后提醒是否激活
		public static final String SNOOZE_ENABLED = "snooze_enabled";
		
		/** 查询条件 */
		public static final String WHERE_ENABLED = ENABLED + "=1";
		
		// 建表语句
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ " ( " + ALARM_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + HOUR + " INTEGER,"
				+ MINUTE + " INTEGER," + WEEKDAY + " INTEGER," + ALARM_TIME
				+ " INTEGER," + ENABLED + " INTEGER," + VIBRATE + " INTEGER,"
				+ MESSAGE + " TEXT," + ALERT + " TEXT," + 
				MODE_NOTIF + " INTEGER,"
				+ DELAY_TIME + " INTEGER,"
				+ SNOOZE_ENABLED + " INTEGER"
				+ ")";
		
		/** 常用查询列 */
		public static final String[] QUERY_COLUMNS = new String[] {
				ALARM_ID, HOUR, MINUTE, WEEKDAY, ALARM_TIME, ENABLED,
				VIBRATE, MESSAGE, ALERT, MODE_NOTIF, DELAY_TIME, SNOOZE_ENABLED
			};
		
		/** 常用查询列的index */
		public static final int INDEX_ALARM_ID = 0;
		/**
		 * Each index must equal the column's position in QUERY_COLUMNS; e.g. HOUR is second there,
		 * so INDEX_HOUR is 1. Inserting a column into the array shifts every later index.
		 */
		public static final int INDEX_HOUR = 1;
		public static final int INDEX_MINUTE = 2;
		public static final int INDEX_WEEKDAY = 3;
		public static final int INDEX_ALARM_TIME = 4;
		public static final int INDEX_ENABLED = 5;
		public static final int INDEX_VIBRATE = 6;
		public static final int INDEX_MESSAGE = 7;
		public static final int INDEX_ALERT = 8;
		public static final int INDEX_MODE_NOTIF = 9;
		public static final int INDEX_DELAY_TIME = 10;
		public static final int INDEX_SNOOZE_ENABLED = 11;
	}
	
	public static class SleepRecord {
		public static final String TABLE_NAME = "record_table";
		
		/**
		 * Same "_id" name as the alarm table's key; it autoincrements, and getRecords sorts on it.
		 */
		public static final String RECORD_ID = "_id";
		public static final String TYPE = "type";
		public static final String TIME = "time";
		
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ " ( "
				+ RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TYPE + " INTEGER , "
				+ TIME + " INTEGER"
				+ " )";
		
		/** 常用查询列名 */
		public static final String[] QUERY_COLUMNS = new String[] {
				RECORD_ID, TYPE, TIME
			};
		/** 常用查询列的index */
		public static final int INDEX_RECORD_ID = 0;
		/**
		 * Must match the positions of TYPE and TIME in this class's QUERY_COLUMNS.
		 */
		public static final int INDEX_TYPE = 1;
		public static final int INDEX_TIME = 2;
	}
}

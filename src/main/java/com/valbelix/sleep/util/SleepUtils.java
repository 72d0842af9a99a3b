/*
 * A static helper class whose only method takes a Context and returns nothing.
 */
package com.valbelix.sleep.util;

import android.content.Context;

public class SleepUtils {

	/**
	 * 睡眠开始时闹钟响起提示
	 */
	public static void sleepAlarm(Context context){
	}
}

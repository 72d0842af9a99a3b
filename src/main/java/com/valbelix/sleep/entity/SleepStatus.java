/*
 * Keeps the current sleep state, which is one of the five int constants, in the "sleep_status"
 * preference so that any caller with a Context can share it. Reading it before any write gives
 * IDLE.
 */
package com.valbelix.sleep.entity;

import android.content.Context;

import com.valbelix.lib.util.PrefsHelper;

public class SleepStatus {
	/** 空闲状态 **/
	public static final int IDLE = 1;
	/** 贪睡状态 **/
	public static final int SNOOZING = 2;
	/** 锁屏中 **/
	public static final int SLEEPING = 3;
	/** 失败状态 **/
	public static final int FAILED = 4;
	/** 闹钟铃响 **/
	public static final int ALARMING = 5;
	/**
	 * 设置当前状态
	 * @param state
	 */
	public final static void setStatus(Context context, int state){
		// Any int is stored without checking that it is one of the constants.
		PrefsHelper.setPrefInt(context, "sleep_status", state);
	}
	/**
	 * 获取当前状态
	 */
	public final static int getStatus(Context context){
		return PrefsHelper.getPrefInt(context, "sleep_status", IDLE);
	}
}

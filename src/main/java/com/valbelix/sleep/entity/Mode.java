/*
 * Keeps the wake mode as an int preference under "mode". Reading it gives GENTLE whenever
 * Utils.isWeixinInstalled is false; otherwise it gives the stored value, or RUDE if none was
 * stored.
 */
package com.valbelix.sleep.entity;

import android.content.Context;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.util.Utils;

public class Mode {
	public final static int RUDE = 1;
	public final static int GENTLE = 2;
	/**
	 * 设置当前模式
	 * @param mode 割醒或温醒
	 */
	public static void setMode(Context context, int mode){
		PrefsHelper.setPrefInt(context, "mode", mode);
	}
	/**
	 * 获取当前模式,当未安装微信时，只能使用温醒模式
	 * @return 割醒或温醒
	 */
	public static int getMode(Context context){
		if(!Utils.isWeixinInstalled(context))
		return GENTLE;
		return PrefsHelper.getPrefInt(context, "mode", RUDE);
	}
}

/*
 * Returns the stored "mode" preference (default Mode.RUDE) when WeChat is installed, and
 * Mode.GENTLE otherwise, whatever is stored.
 */
package com.valbelix.sleep.entity;

import android.content.Context;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.scheduler.AppInfoHelper;

public final class ModeHelper {
	
	/**
	 * 获取模式,如果未安装微信则固定返回2
	 * @param context
	 * @return
	 */
	public static int getMode(Context context) {
		return AppInfoHelper.isWeChatInstalled(context) ?
				PrefsHelper.getPrefInt(context, "mode", Mode.RUDE) : Mode.GENTLE;
	}
	
}

/*
 * Holds shared static drawing state and caches the share text array from resources.
 */
package com.valbelix.sleep.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valbelix.sleep.R;

public class Constant {
    public static Drawable appBack;
    public static int appBackColor;
	
	public static String[] shareContent;
	
	/**
	 * Loads the array on the first call only; later calls return that cached array whatever
	 * context they pass.
	 */
	public static String[] getContent(Context context) {
		if(shareContent == null) {
			shareContent = context.getResources().getStringArray(R.array.share_content);
		}
		return shareContent;
	}
}

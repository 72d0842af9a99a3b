/*
 * Static helpers shared across the app. They cover screen and density sizes, MD5 hex digests, date
 * formatting, version lookups, toasts and URL query strings, plus start and finish wrappers that
 * add slide animations. The wrappers call the platform start or finish first and only then
 * override the pending transition, because the override applies to the transition that call has
 * just begun.
 */
package com.valbelix.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.valbelix.sleep.R;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public final class AppUtils {
	/**
	 * Indexed 0 for Sunday through 6 for Saturday, so a Calendar.DAY_OF_WEEK value needs 1
	 * subtracted before lookup.
	 */
	public static final String[] WEEK_DAY_NAMES = new String[]{"周日",
	                                                     "周一",
	                                                     "周二",
	                                                     "周三",
	                                                     "周四",
	                                                     "周五",
	                                                     "周六"};
	public static int getScreenWidth(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	public static String md5(String content){
		return computeMd5Hex(content);
	}
	public static long nowMillis(){
		return System.currentTimeMillis();
	}
	public static String formatDate(String format, long date){
		// A new formatter is built on every call and uses the default locale and time zone, since
		// SimpleDateFormat instances are not thread-safe to share.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(date));
	}
	public static LogTag createTag(Class cls){
		return new LogTag(cls);
	}
	public static void finishWithTransition(Activity activity){
		activity.finish();
		// 动画（进入、退出动画资源）
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new ActivityTransition(activity, R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	public static void startActivityWithTransition(Activity activity, Intent intent){
		activity.startActivity(intent);
		// 动画（进入、退出动画资源）
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new ActivityTransition(activity, R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	public static void showToastById(Context context, int id){
		showToast(context, context.getString(id));
	}
	public static void showToast(Context context, String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
    public static String getVersionName(Context context) {
    	String name = null;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            name = packageinfo.versionName;
        } catch (Exception e) {
        }
        return name;
    }
	/**
	 * Joins entries as key=value pairs separated by &, skipping null keys and keys whose getString
	 * is null (absent or not a string); a bundle with a="x y" and b=null gives "a=x+y". Order
	 * follows the bundle's key set, and null params give an empty string.
	 */
	public static String toQueryString(Bundle params) {
		if (params != null) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> keys = params.keySet().iterator();
			boolean flag = true;
			while (keys.hasNext()) {
				String key = keys.next();
				if (key == null || params.getString(key) == null)
					continue;
				if (flag) {
					flag = false;
				} else {
					builder.append("&");
				}
				builder.append(key + "=" + URLEncoder.encode(params.getString(key)));
			}
			return builder.toString();
		} else {
			return "";
		}
	}
	private static String computeMd5Hex(String str) {
		String strDigest = null;
		// Null, empty or whitespace-only input returns null instead of a digest.
		if (str == null || str.trim().length() <= 0) {
			return strDigest;
		}
		String strAlgorithm = "md5";
		try {
			byte[] input = str.getBytes("UTF-8");
			MessageDigest m1 = MessageDigest.getInstance(strAlgorithm);
			StringBuffer buf = new StringBuffer();
			for (byte b : m1.digest(input)) {
				// Each byte becomes two hex digits, high nibble first, so byte 0x0A yields "0a"
				// and leading zeros survive; the result is always 32 lowercase characters.
				buf.append(Integer.toHexString((b & 0xf0) >>> 4));
				buf.append(Integer.toHexString(b & 0x0f));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return strDigest;
		}
	}

    public static int getVersionCode(Context context){
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return -1;
	}

	/**
	 * 6dp转px
	 */
	public static int sixDpToPx(Context context) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 6 * 1.5 + 0.5
	    // = 9.5 gives 9, and at density 2.0 the result is 12.
	    return (int) (6 * scale + 0.5f);
	}
}

/*
 * Typed read and write helpers over one shared preferences file, which every method reopens
 * through getPrefs. Each writer opens its own editor and commits a single key synchronously, so
 * the value is written before the call returns.
 */
package com.valbelix.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

public final class PrefsHelper {
	public static int getPrefInt(Context context, String name, int defaultValue) {
		SharedPreferences sharedPreferences = getPrefs(context);
		return sharedPreferences.getInt(name, defaultValue);
	}
	public static long getPrefLong(Context context, String name, long defaultValue){
		SharedPreferences sharedPreferences = getPrefs(context);
		return sharedPreferences.getLong(name, defaultValue);
	}
	public static SharedPreferences getPrefs(Context context){
		// Above FROYO the file is opened with MODE_MULTI_PROCESS, so a read reloads it if another
		// process changed it; older versions open it private.
		return context.getSharedPreferences("valbelix_pref", Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
	}
	public static boolean getPrefBoolean(Context context, String name){
		SharedPreferences sharedPreferences = getPrefs(context);
		// A key that was never written reads false, and only setPrefTrue writes booleans here, so
		// removePref is the way back to false.
		return sharedPreferences.getBoolean(name, false);
	}
	public static void setPrefTrue(Context context, String name){
		SharedPreferences sharedPreferences = getPrefs(context);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(name, true);
		editor.commit();
	}
	public static void setPrefInt(Context context, String name, int i){
		SharedPreferences sharedPreferences = getPrefs(context);
		Editor editor = sharedPreferences.edit();
		editor.putInt(name, i);
		editor.commit();
	}
	public static void setPrefLong(Context context, String name, long l) {
		SharedPreferences sharedPreferences = getPrefs(context);
        Editor editor = sharedPreferences.edit();
        editor.putLong(name, l);
        editor.commit();
	}
	public static void removePref(Context context, String name) {
		SharedPreferences sharedPreferences = getPrefs(context);
        Editor editor = sharedPreferences.edit();
        editor.remove(name);
        editor.commit();
	}

}

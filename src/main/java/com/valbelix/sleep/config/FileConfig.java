/*
 * Builds the app folder and image cache paths under external storage once, when the class loads.
 */
package com.valbelix.sleep.config;

import android.os.Environment;

import java.io.File;

public class FileConfig {
	/** 应用文件目录 */
	public static final String APP_FOLDER = getExternalStorageDirectory()
			+ File.separator + "iSleep";
	/** 应用图片缓存 */
	public static final String APP_IMAGE_CACHE_FLODER = APP_FOLDER
			+ File.separator + "imagecache" + File.separator;
	
	/**
	 * Returns the storage root with a trailing separator, e.g. "/sdcard" becomes "/sdcard/".
	 */
	public static String getExternalStorageDirectory() {
		String path = Environment.getExternalStorageDirectory().getPath();
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		return path;
	}
}

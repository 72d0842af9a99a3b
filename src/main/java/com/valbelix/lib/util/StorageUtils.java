/*
 * External-storage helpers: ensureDir returns the path when the directory exists or could be
 * created, else "", and canDownload requires mounted storage.
 */
package com.valbelix.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储工具
 */
public final class StorageUtils {
	/**
	 * 创建目录并返回其路径；无法创建时返回空字符串。
	 */
	public static String ensureDir(String path) {
		File dir = new File(path);
		if (dir.isDirectory() || dir.mkdirs()) {
			return path;
		}
		return "";
	}

	/**
	 * 外部存储可写时才能下载
	 */
	public static boolean canDownload(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

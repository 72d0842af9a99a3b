/*
 * Deletes a file by path; false covers both a failed delete and a missing file.
 */
package com.valbelix.lib.util;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {
	/**
	 * 删除文件，返回是否删除成功
	 */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}

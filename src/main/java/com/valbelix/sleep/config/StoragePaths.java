/*
 * Builds this app's paths under external storage lazily: each getter computes its path once, keeps
 * it in a static field and returns it after that. The directory getters pass their path through
 * StorageUtils.ensureDir on every call. All paths come from getRootDir, which adds the iSleep
 * folder to the external storage root.
 */
package com.valbelix.sleep.config;

import android.os.Environment;

import com.valbelix.lib.util.StorageUtils;

import java.io.File;

/**
 * 外部存储上的应用目录路径。
 */
public final class StoragePaths {
    private static String rootDir = null;
    private static String imageCacheDir = null;
    private static String downloadDir = null;
    private static String shareImagePath = null;

    /**
     * 图片缓存目录。
     */
    public static String getImageCacheDir() {
        if (imageCacheDir == null) {
            imageCacheDir = getRootDir() + File.separator + "imagecache" + File.separator;
        }
        return StorageUtils.ensureDir(imageCacheDir);
    }

    /**
     * 下载目录。
     */
    public static String getDownloadDir() {
        if (downloadDir == null) {
            downloadDir = getRootDir() + File.separator + "download" + File.separator;
        }
        return StorageUtils.ensureDir(downloadDir);
    }

    /**
     * Unlike the directory getters, this returns a file path and does not pass it through
     * ensureDir; no file is created here.
     */
    public static String getShareImagePath() {
        if (shareImagePath == null) {
            shareImagePath = getRootDir() + File.separator + "我要早睡.jpg";
        }
        return shareImagePath;
    }

    private static String getRootDir() {
        if (rootDir == null) {
            String path = Environment.getExternalStorageDirectory().getPath();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            rootDir = path + File.separator + "iSleep" + File.separator;
        }
        return StorageUtils.ensureDir(rootDir);
    }
}

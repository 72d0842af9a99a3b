/*
 * Starts the download of a recommended app's APK. From API 9 it queues a DownloadManager request
 * that writes into StoragePaths.getDownloadDir(). On older versions, or when building or queueing
 * that request throws, it opens the download URL with an ACTION_VIEW intent. If that also fails,
 * it shows a toast instead.
 */
package com.valbelix.sleep.scheduler;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.StorageUtils;
import com.valbelix.sleep.config.StoragePaths;
import com.valbelix.sleep.entity.RecommendedApp;

import java.io.File;

/**
 * 通过系统 DownloadManager 下载推荐应用，失败时交给外部浏览器。
 */
public final class AppDownloader {
    public static void download(final Context ctx, RecommendedApp recommendedApp) {
        // DownloadManager exists from API 9, so FROYO (API 8) and older go straight to the
        // browser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            try {
                // When downloads are not possible or the directory is empty, the method returns
                // with no fallback. Only an exception reaches the browser path.
                if (StorageUtils.canDownload(ctx)) {
                    // A null DownloadManager would make enqueue throw, which leads to the browser
                    // fallback below.
                    DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(recommendedApp.downloadUrl));
                    String downloadDir = StoragePaths.getDownloadDir();
                    if (!TextUtils.isEmpty(downloadDir)) {
                        request.setTitle(recommendedApp.name);
                        request.setDescription(recommendedApp.briefIntro);
                        // Marks the file as an Android package, so the finished download is
                        // recognised as an installable APK.
                        request.setMimeType("application/vnd.android.package-archive");
                        // The file is named name-yyyyMMddHHmmss.apk, so downloads started in
                        // different seconds never share a name.
                        request.setDestinationUri(Uri.fromFile(
                                new File(downloadDir + recommendedApp.name + "-"
                                        + AppUtils.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()) + ".apk")));
                        // The id returned by enqueue is not kept; the system download service
                        // tracks progress from here.
                        dm.enqueue(request);
                        return;
                    }
                }
                return;
            } catch (Exception e) {
            }
        }

        // 旧版 Android 或下载出错：交给外部浏览器。
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Only the action and the URL are set, so the system chooses whichever app handles
            // that URL.
            intent.setData(Uri.parse(recommendedApp.downloadUrl));
            ctx.startActivity(intent);
        }
        catch (Exception e) {
            // Reached when no app can handle the URL or starting the view intent throws.
            AppUtils.showToast(ctx, "没有下载工具");
        }
    }
}

/*
 * Handles a finished DownloadManager download by looking it up by id. If the download succeeded
 * and has a title and a local file, it posts a tap-to-install notification and also tries to open
 * the package installer right away. Any failure in the lookup is printed, and the cursor is always
 * closed.
 */
package com.valbelix.sleep;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class ReceiverDownloadComplete extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// DownloadManager exists only from Gingerbread on, so earlier releases skip all handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && intent != null) {
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// -1 is the default when the broadcast carries no download id.
			if (downloadId != -1) {
				DownloadManager.Query query = new DownloadManager.Query()
						.setFilterById(downloadId);
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);
					// moveToFirst is false when no row matches the id, and then nothing is shown.
					if (cursor != null && cursor.moveToFirst()) {
						int columnStatus = cursor
								.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == cursor
								.getInt(columnStatus)) {
							int columnTitle = cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
							String title = cursor.getString(columnTitle);
							int columnLocalUri = cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
							String strUri = cursor.getString(columnLocalUri);
							// A blank title or URI ends handling; the finally block still closes
							// the cursor.
							if (TextUtils.isEmpty(title) || TextUtils.isEmpty(strUri)) {
								return;
							}

							Uri uri = Uri.parse(strUri);
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent i = new Intent(Intent.ACTION_VIEW);
							// The Android package MIME type makes this view intent go to the
							// package installer.
							i.setDataAndType(uri,
									"application/vnd.android.package-archive");
							PendingIntent pi = PendingIntent.getActivity(
									context, 0, i,
									PendingIntent.FLAG_UPDATE_CURRENT);
							Notification n = new Notification(
									android.R.drawable.stat_sys_download_done,
									title + "下载完成", System.currentTimeMillis());
							n.setLatestEventInfo(context, title + "下载完成",
									"点击安装", pi);
							// 自动消失通知
							n.flags |= Notification.FLAG_AUTO_CANCEL;
							// Offsets the id by 10000, so download 5 posts as 10005 and separate
							// downloads keep separate notifications.
							notificationManager.notify(
									(int) downloadId + 10000, n);

							try {
								// A receiver context has no task, so the direct launch needs
								// FLAG_ACTIVITY_NEW_TASK; if the launch throws, the exception is
								// ignored and the notification remains.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

}

/*
 * Cancels the notification posted under the id R.string.app_name; only one posted with that same
 * id is removed.
 */
package com.valbelix.sleep.scheduler;

import android.app.NotificationManager;
import android.content.Context;

import com.valbelix.sleep.R;

public final class NotificationHelper {
	
	/**
	 * 取消notification
	 * @param context
	 */
	public static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.string.app_name);
	}
	
}

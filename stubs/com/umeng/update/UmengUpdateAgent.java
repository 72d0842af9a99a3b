/* Stand-in for the Umeng update SDK, which can't be had here: no server is asked. update() answers the set
 * listener with 1 (no update), or with 0 and the response a test has set with setResponse. showUpdateDialog
 * shows nothing and keeps the responses it was asked to show. */
package com.umeng.update;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UmengUpdateAgent {

	public static boolean updateOnlyWifi;
	public static boolean updateAutoPopup;
	public static UmengUpdateListener listener;
	/** How many times update has been called. */
	public static int updateCalls;
	/** The responses showUpdateDialog was asked to show, oldest first. */
	public static final List<UpdateResponse> shownDialogs = new ArrayList<UpdateResponse>();

	private static UpdateResponse response;

	private UmengUpdateAgent() {
	}

	/** For tests: the update the next checks find; null means no update. */
	public static void setResponse(UpdateResponse update) {
		response = update;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		updateCalls++;
		if (listener == null) {
			return;
		}
		if (response != null) {
			// The listener runs inside this call, before update returns; the SDK answers only
			// after its network check completes.
			listener.onUpdateReturned(0, response);
		} else {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse update) {
		shownDialogs.add(update);
	}
}

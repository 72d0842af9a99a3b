/*
 * Turns the update check result for AboutActivity into feedback for the user. Code 0 opens the
 * update dialog with the response, and codes 1 and 3 each show a toast. Any other code is ignored
 * with no message.
 */
package com.valbelix.sleep.ui;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class AboutUpdateListener implements UmengUpdateListener {
	final AboutActivity activity;

	AboutUpdateListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int code, UpdateResponse result) {
		switch (code) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(activity, result);
			break;
		case 1: // has no update
			AppUtils.showToastById(activity, R.string.msg_no_update);
			break;
		case 3: // time out
			AppUtils.showToastById(activity, R.string.msg_update_ignored);
			break;
		}
	}

}

/*
 * Handles update check results for MainActivity. It opens the update dialog only for code 0. All
 * other codes, including "no update", give the user no message.
 */
package com.valbelix.sleep.ui;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class MainUpdateListener implements UmengUpdateListener {
	final MainActivity activity;

	MainUpdateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int code, UpdateResponse result) {
        switch (code) {
        case 0: // has update
            UmengUpdateAgent.showUpdateDialog(activity, result);
            break;
        }
        
	}

}

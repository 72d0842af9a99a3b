/* Stand-in for the Umeng update SDK, which can't be had here: receives the result of
 * UmengUpdateAgent.update (0 an update is there, 1 no update). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int code, UpdateResponse response);
}

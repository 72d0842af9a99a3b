/* Stand-in for the Umeng feedback SDK, which can't be had here: it opens no screen and syncs with no server,
 * it only counts the calls, so a run can read them. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	/** How many times sync has been called. */
	public static int syncCalls;
	/** How many times startFeedbackActivity has been called. */
	public static int feedbackActivityCalls;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		syncCalls++;
	}

	public void startFeedbackActivity() {
		feedbackActivityCalls++;
	}
}

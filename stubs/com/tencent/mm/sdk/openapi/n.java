/* Stand-in for the WeChat SDK, which can't be had here (the name is the one the app calls): makes the link
 * to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class n {

	private n() {
	}

	public static e a(Context context, String appId) {
		return new e();
	}
}

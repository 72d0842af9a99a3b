/* Stand-in for the WeChat SDK, which can't be had here (the name is the one the app calls): the link to the
 * WeChat app. Instead of the app it keeps the registered app id and the requests it is sent, so a run can
 * read them. */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class e {

	/** The app id last registered, null before any. */
	public static String registeredAppId;
	/** Every request sent, oldest first. */
	public static final List<j> sentRequests = new ArrayList<j>();

	e() {
	}

	/** Registers the app id. */
	public boolean a(String appId) {
		registeredAppId = appId;
		return true;
	}

	/** Sends a request. */
	public boolean a(j req) {
		sentRequests.add(req);
		return true;
	}
}

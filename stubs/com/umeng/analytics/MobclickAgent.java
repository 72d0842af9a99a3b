/* Stand-in for the Umeng analytics SDK, which can't be had here: it sends nothing anywhere and keeps the
 * events it is given in a static list, so a run can read them. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

	/** One event as the app logged it. */
	public static final class Event {
		public final String id;
		/** A copy of the attributes, or null when the event was logged without any. */
		public final Map<String, String> attributes;

		Event(String id, Map<String, String> attributes) {
			this.id = id;
			this.attributes = attributes == null ? null : new HashMap<String, String>(attributes);
		}

		@Override
		public String toString() {
			return attributes == null ? id : id + attributes;
		}
	}

	/** Every event logged so far, oldest first. */
	public static final List<Event> events = new ArrayList<Event>();
	/** The last value given to setDebugMode. */
	public static boolean debugMode;
	/** How many times onError has been called. */
	public static int onErrorCalls;

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String id) {
		events.add(new Event(id, null));
	}

	public static void onEvent(Context context, String id, Map<String, String> attributes) {
		events.add(new Event(id, attributes));
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onError(Context context) {
		onErrorCalls++;
	}
}

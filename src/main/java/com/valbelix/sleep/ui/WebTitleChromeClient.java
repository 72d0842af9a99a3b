/*
 * Copies each page title reported by the WebView into WebActivity's title bar, using an empty
 * string for a null title, before the default handling runs.
 */
package com.valbelix.sleep.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebTitleChromeClient extends WebChromeClient {
	final WebActivity activity;

	WebTitleChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (title != null) {
			activity.titleView.setTitle(title);
		} else {
			activity.titleView.setTitle("");
		}
		super.onReceivedTitle(view, title);
	}

}

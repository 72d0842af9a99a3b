/*
 * Intercepts navigation in WebActivity's WebView. The exact feedback scheme URL opens the feedback
 * SDK's screen instead of being loaded. Every other URL falls through to the default handling.
 */
package com.valbelix.sleep.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.fb.FeedbackAgent;

final class WebFeedbackClient extends WebViewClient {
    final WebActivity activity;

    WebFeedbackClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("valbelix://feedback".equals(url)) {
            FeedbackAgent agent = new FeedbackAgent(activity);
            agent.startFeedbackActivity();
            // Returning true tells the WebView the URL is handled, so the current page stays
            // displayed.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}

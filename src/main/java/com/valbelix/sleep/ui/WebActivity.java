/*
 * Shows the page given in the intent_url extra in a WebView built in code and added to a
 * container. The title bar's left button is wired to a close listener, and the WebView is torn
 * down in onDestroy.
 */
package com.valbelix.sleep.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valbelix.sleep.R;
import com.valbelix.sleep.widget.TitleView;

public class WebActivity extends BaseAppActivity {
	TitleView titleView;
	LinearLayout container;
	
	String url;
	WebView webView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		url = getIntent().getStringExtra("intent_url");
		// An empty or missing URL closes the screen before any layout is set, leaving webView null
		// for onDestroy.
		if(TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_web);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftClickListener(new WebCloseClickListener(this));
		container = (LinearLayout) findViewById(R.id.webview_container);
		
		webView = new WebView(getApplicationContext());
		WebSettings ws = webView.getSettings();
		// LOAD_NO_CACHE fetches every resource from the network, ignoring cached copies.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setSavePassword(false);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		ws.setPluginsEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
		webView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		webView.setWebViewClient(new WebFeedbackClient(this));
		webView.setWebChromeClient(new WebTitleChromeClient(this));
		webView.loadUrl(url);
		container.addView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This guard covers the early-finish case; the view is detached from its container before
		// destroy, then dropped.
		if(webView != null) {
			webView.stopLoading();
			webView.clearCache(false);
			webView.destroyDrawingCache();
			webView.removeAllViews();
			webView.freeMemory();
			container.removeAllViews();
			webView.destroy();
			webView = null;
		}
		System.gc();
	}

}

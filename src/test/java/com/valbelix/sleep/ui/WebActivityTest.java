/*
 * Checks the in-app web screen against its asset pages. setUp starts the local recommended-apps
 * server over stubs/recommend-server through SettingActivityTest, and tearDown stops it.
 * openFromSettings clicks a settings button and opens the WebActivity that click starts. showPage
 * then does the WebView's part so the title bar and the link handling can be checked.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.fb.FeedbackAgent;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import example.sleepapp.api.RecAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	RecAppsServer server;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = SettingActivityTest.startServer(new File("stubs/recommend-server"));
	}

	@After
	public void tearDown() throws Exception {
		SettingActivityTest.stopServer(server);
	}

	/**
	 * Plays the WebView engine, which Robolectric leaves out: reads the asset page the screen loaded and
	 * reports its title to the screen's chrome client. Returns the page.
	 */
	static String showPage(WebActivity web) throws Exception {
		ShadowWebView view = shadowOf(web.webView);
		InputStream in = web.getAssets().open(view.getLastLoadedUrl().replace("file:///android_asset/", ""));
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty page makes next() throw.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// +7 skips the seven characters of <title>; a page without </title> makes substring throw.
		String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		view.getWebChromeClient().onReceivedTitle(web.webView, title);
		return page;
	}

	/** Clicks the settings button and opens the web page it starts. */
	static WebActivity openFromSettings(SettingActivity settings, int button) {
		settings.findViewById(button).performClick();
		return (WebActivity) Host.openNextStartedActivity();
	}

	@Test
	public void helpAndMusicHelpShowTheirTitlesAndTheFeedbackLinkOpensFeedback() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		WebActivity help = openFromSettings(settings, R.id.btn_professional_help);
		String page = showPage(help);
		assertEquals("睡眠帮助", help.titleView.titleText.getText().toString());

		// Takes the text from the page's first href=" up to "> before the 意见反馈 link text, so it
		// yields the bare link only while the feedback link is the first href on the page.
		String link = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">意见反馈"));
		int calls = FeedbackAgent.feedbackActivityCalls;
		// The client must consume the feedback link and start the feedback screen once. Any other
		// URL returns false, which lets the WebView load it with no call; the stub's counter shows
		// this.
		assertTrue(shadowOf(help.webView).getWebViewClient().shouldOverrideUrlLoading(help.webView, link));
		assertEquals(calls + 1, FeedbackAgent.feedbackActivityCalls);
		assertFalse(shadowOf(help.webView).getWebViewClient().shouldOverrideUrlLoading(help.webView, "http://a.example/"));
		assertEquals(calls + 1, FeedbackAgent.feedbackActivityCalls);

		WebActivity music = openFromSettings(settings, R.id.btn_music_help);
		showPage(music);
		assertEquals("关于助眠音乐", music.titleView.titleText.getText().toString());
	}

	@Test
	public void aPageWithoutAnAddressClosesAtOnce() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(Host.app(), WebActivity.class)).setup().get();
		assertTrue(web.isFinishing());
		// A build with no intent at all must also survive setup and destroy without throwing.
		Robolectric.buildActivity(WebActivity.class).setup().destroy();
	}
}

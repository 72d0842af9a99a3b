/*
 * Walks AppDownloader.download through three outcomes for a market link. It does nothing while
 * external storage is not mounted, and sends a view of the link to the browser once storage is
 * mounted. When no screen can handle that view, it shows a toast.
 */
package com.valbelix.sleep.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.entity.RecommendedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void withoutStorageNothingIsFetchedAndALinkTheManagerRefusesGoesToTheBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		RecommendedApp app = new RecommendedApp();
		app.name = "甲";
		app.downloadUrl = "market://details?id=com.example.a";
		AppDownloader.download(activity, app);
		// Before storage is set to mounted, neither a screen nor a download request is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, shadowOf(dm).getRequestCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDownloader.download(activity, app);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(app.downloadUrl, browser.getDataString());
		// The market link is never queued with the download manager; it goes out as an ACTION_VIEW
		// of the link itself.
		assertEquals(0, shadowOf(dm).getRequestCount());

		// With activity checking on, starting an intent that no screen resolves throws instead of
		// being recorded, and the downloader answers with a toast.
		shadowOf(Host.app()).checkActivities(true);
		AppDownloader.download(activity, app);
		assertEquals("没有下载工具", ShadowToast.getTextOfLatestToast());
	}
}

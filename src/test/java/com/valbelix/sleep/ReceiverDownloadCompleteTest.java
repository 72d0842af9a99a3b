/*
 * Checks that ACTION_DOWNLOAD_COMPLETE leads to a notification only when the download's status is
 * successful, setting the status of the queued request through Robolectric's download manager
 * shadow.
 */
package com.valbelix.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverDownloadCompleteTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void onlyASuccessfulDownloadGetsTheInstallNotification() {
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://a.example/a.apk"))
				.setTitle("甲").setDestinationUri(Uri.parse("file:///sdcard/a.apk"));
		long id = dm.enqueue(request);
		// The status is set on the request's shadow, which the download manager reports when the
		// completed id is queried.
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// The same intent is delivered twice; only the status changes between the two deliveries.
		Host.app().sendBroadcast(done);
		Host.idle();
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		// A failed download starts no screen either.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Host.app().sendBroadcast(done);
		Host.idle();
		assertEquals(1, shadowOf(nm).size());
	}
}

/*
 * Checks the download banner on the alarms screen. banner() builds a fresh AlarmsActivity on each
 * call and returns its banner, so a second call shows what a new screen decides from stored state.
 * One test taps the banner, then completes the queued DownloadManager request by hand and expects
 * a done notification and an install intent. The other closes the banner without a download, then
 * shows that removing xueba_close brings it back unless the app's package is installed.
 */
package com.valbelix.sleep.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.ui.AlarmsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XuebaBannerViewTest {

	@Before
	public void setUp() {
		Host.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static View banner() {
		return Robolectric.buildActivity(AlarmsActivity.class).setup().get().findViewById(R.id.banner_xueba);
	}

	@Test
	public void aBannerTapEnqueuesTheDownloadHidesItAndTheFinishedDownloadNotifies() {
		View banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.findViewById(R.id.ad_wall_banner).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// A new screen keeps it hidden too, so the dismissal is stored, not just set on the view.
		assertEquals(View.GONE, banner().getVisibility());

		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is looked up by id 0, the same id the completion broadcast below carries.
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals("https://download.example/public/download?src=partner&type=android",
				shadowOf(request).getUri().toString());
		// No download really runs, so the test marks the request successful and sends the
		// completion broadcast itself. Host.idle() runs before the notification and the started
		// activity are read.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		Host.idle();
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The done notification is posted under id 10000.
		Notification done = shadowOf(nm).getNotification(10000);
		assertEquals("我要当学霸下载完成", shadowOf(done).getContentTitle().toString());
		Intent install = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must open the very file the request was set to download to.
		assertEquals(shadowOf(request).getDestination(), install.getData());
	}

	@Test
	public void theCloseButtonDismissesWithoutADownloadAndAnInstalledAppHidesTheBanner() {
		View banner = banner();
		banner.findViewById(R.id.ad_wall_action_button).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());

		// Removing xueba_close undoes the close, so a new screen shows the banner again.
		// Installing a package named com.valbelix.xueba then hides it on the next screen, even
		// with the preference gone.
		PrefsHelper.removePref(Host.app(), "xueba_close");
		assertEquals(View.VISIBLE, banner().getVisibility());
		PackageInfo xueba = new PackageInfo();
		xueba.packageName = "com.valbelix.xueba";
		shadowOf(Host.app().getPackageManager()).installPackage(xueba);
		assertEquals(View.GONE, banner().getVisibility());
	}
}

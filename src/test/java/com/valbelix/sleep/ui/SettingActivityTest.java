/*
 * Tests the settings screen. Its recommended-apps rows are loaded from the "cache_app_rec"
 * preference, then refreshed over HTTP from a local RecAppsServer that the JVM reaches through
 * proxy properties. Icons are cached as files named by the MD5 of their URL. Row clicks launch,
 * download or ask, depending on what is installed and on the network type. The share button lists
 * only certain installed packages. The setup order matters: the server and the thread snapshot in
 * running must exist before any screen opens, and tearDown waits for network threads before
 * stopping the server.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.StoragePaths;

import example.sleepapp.api.RecAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	static final String ICON = "http://api.sleepapp.example/icons/xueba.png";
	/**
	 * Threads alive when the server started. awaitNetwork treats any thread not in this set as
	 * work that the app started.
	 */
	static Set<Thread> running;
	RecAppsServer server;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Serves the response and the icons from the stubs folder. External storage is mounted
		// first, so the image cache directory can be used.
		server = startServer(new File("stubs/recommend-server"));
	}

	@After
	public void tearDown() throws Exception {
		stopServer(server);
	}

	/** Starts the recommended-apps stand-in on loopback and points the JVM's HTTP at it as its proxy. */
	static RecAppsServer startServer(File folder) throws Exception {
		running = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		RecAppsServer server = new RecAppsServer(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Lets the app's network work end, then stops the stand-in and clears the proxy. */
	static void stopServer(RecAppsServer server) throws Exception {
		awaitNetwork();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Waits (bounded) for the threads the app started in this test (its network work), running what they post. */
	static void awaitNetwork() throws InterruptedException {
		// Up to 20 rounds. Each round joins new "Thread-" threads for up to 20 s each and then
		// idles, since what they post may start more threads. The first round with nothing to join
		// returns.
		for (int round = 0; round < 20; round++) {
			boolean waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("Thread-") && t.isAlive() && !running.contains(t)) {
					t.join(20000);
					waited = true;
				}
			}
			Host.idle();
			if (!waited) {
				return;
			}
		}
		fail("the network work did not end");
	}

	static void setNetwork(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null type clears the active network, which means offline. Otherwise, a connected
		// network of that type becomes active.
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static String title(LinearLayout apps, int i) {
		return ((TextView) apps.getChildAt(i).findViewById(R.id.setting_item_title)).getText().toString();
	}

	static boolean iconShown(LinearLayout apps, int i) {
		return ((ImageView) apps.getChildAt(i).findViewById(R.id.setting_item_icon_image)).getDrawable() != null;
	}

	static void installSender(String pkg, String activity, String type) throws Exception {
		ComponentName component = new ComponentName(pkg, activity);
		ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
		pm.addActivityIfNotPresent(component);
		// ACTION_SEND with the given MIME type plus the default category is what a share query
		// matches.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** Installs WeChat signed as the WeChat SDK checks, so the SDK sends it requests. */
	static void installWeChat() throws Exception {
		java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		info.signatures = new Signature[] {new Signature((String) signature.get(null))};
		shadowOf(Host.app().getPackageManager()).installPackage(info);
	}

	/** The request the WeChat SDK sent, read from the started intent as WeChat's entry screen reads it. */
	static SendMessageToWX.Req sentToWeChat(Intent started) {
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"),
				started.getComponent());
		// The SDK puts the request into the intent extras, so the Req constructor rebuilds it from
		// them.
		return new SendMessageToWX.Req(started.getExtras());
	}

	static String entry(String name, String pkg) {
		// One JSON app object: the name and package vary, the icon is always ICON, and the
		// download URL is built from the package.
		return "{\"app_id\":\"9\",\"type\":1,\"source\":1,\"name\":\"" + name + "\",\"identifier\":\"" + pkg
				+ "\",\"icon\":\"" + ICON + "\",\"download_url\":\"http://a.example/" + pkg
				+ ".apk\",\"brief_intro\":\"b\",\"intro\":\"i\",\"order\":1}";
	}

	static String cache() {
		return PrefsHelper.getPrefs(Host.app()).getString("cache_app_rec", null);
	}

	static LinearLayout openSettings() throws InterruptedException {
		// setup runs the full lifecycle, which starts the fetch, and awaitNetwork lets it finish
		// before the rows are read.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		awaitNetwork();
		return (LinearLayout) settings.findViewById(R.id.apps);
	}

	@Test
	public void settingsShowCachedThenServedAppsDownloadOnWifiShareAndOpenMilestones() throws Exception {
		PrefsHelper.getPrefs(Host.app()).edit().putString("cache_app_rec", "[" + entry("旧应用", "com.example.old") + "]").commit();
		File cached = new File(StoragePaths.getImageCacheDir(), AppUtils.md5(ICON));
		// Deleting the cached icon makes its file's presence later prove that it was downloaded.
		cached.delete();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).create();
		SettingActivity settings = controller.get();
		LinearLayout apps = (LinearLayout) settings.findViewById(R.id.apps);
		// After create alone, only the cached row is shown; the served rows arrive after start,
		// resume and the network wait.
		assertEquals(1, apps.getChildCount());
		assertEquals("旧应用", title(apps, 0));
		controller.start().resume().visible();

		awaitNetwork();
		assertTrue(iconShown(apps, 0) && iconShown(apps, 1));
		assertEquals("我要当学霸", title(apps, 0));
		assertEquals("番茄时钟", title(apps, 1));
		// The served list replaced the cache and contains the second app's package.
		assertTrue(cache().contains("com.example.tomato"));
		assertTrue(cached.isFile());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi, the download is queued at once, with the URL from the served data.
		apps.getChildAt(1).performClick();
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://api.sleepapp.example/download/tomato.apk",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		installWeChat();
		// Installing the share-image activity makes WeChat the single dialog entry, and the
		// request goes to a chat session.
		installSender("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "image/*");
		settings.findViewById(R.id.btn_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(0);
		SendMessageToWX.Req sent = sentToWeChat(shadowOf(Host.app()).getNextStartedActivity());
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals("http://sleepapp.example/scripts/app/recommend.php?app=sleep",
				((WXWebpageObject) sent.message.mediaObject).webpageUrl);

		settings.findViewById(R.id.btn_milestone).performClick();
		assertEquals(MileStoneActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMalformedEntryEndsTheRowsAndABadOrEmptyAnswerKeepsTheCache() throws Exception {
		File dir = tmp.getRoot();
		File data = new File(dir, "rec_apps.json");
		server.stop();
		server = startServer(dir);
		// The middle object has no app fields, so the rows stop at it: only the first entry is
		// shown and the one after it is dropped.
		Files.write(data.toPath(), ("{\"code\":0,\"data\":[" + entry("甲", "com.example.a") + ",{\"name\":\"坏\"},"
				+ entry("乙", "com.example.b") + "]}").getBytes("UTF-8"));
		// the cached row shows its cached icon; reused for 甲, whose icon this folder lacks, it shows none
		String oldIcon = ICON.replace("xueba", "old");
		PrefsHelper.getPrefs(Host.app()).edit().putString("cache_app_rec", "[" + entry("旧应用", "com.example.old").replace(ICON, oldIcon) + "]").commit();
		Files.copy(new File("stubs/recommend-server/icons/xueba.png").toPath(),
				new File(StoragePaths.getImageCacheDir(), AppUtils.md5(oldIcon)).toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(StoragePaths.getImageCacheDir(), AppUtils.md5(ICON)).delete();
		LinearLayout apps = openSettings();
		assertEquals(1, apps.getChildCount());
		assertEquals("甲", title(apps, 0));
		assertFalse(iconShown(apps, 0));

		String kept = cache();
		// Four failing answers in turn: a nonzero code, non-JSON text, data that is not an array,
		// and no server at all. Each one keeps the cache and the earlier row.
		for (String answer : new String[] {"{\"code\":1,\"data\":[]}", "<html>", "{\"code\":0,\"data\":{}}", null}) {
			if (answer == null) {
				server.stop();
			} else {
				Files.write(data.toPath(), answer.getBytes("UTF-8"));
			}
			apps = openSettings();
			assertEquals(kept, cache());
			assertEquals("甲", title(apps, 0));
		}
	}

	@Test
	public void aRowOpensTheInstalledAppAsksOnMobileAndToastsOffline() throws Exception {
		// A launcher filter on the same component makes the app count as installed, so row 0
		// starts it instead of downloading.
		installSender("com.valbelix.xueba", "com.valbelix.xueba.Main", "image/*");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.valbelix.xueba", "com.valbelix.xueba.Main"), launcher);
		LinearLayout apps = openSettings();
		apps.getChildAt(0).performClick();
		assertEquals("com.valbelix.xueba.Main",
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// On mobile data, nothing is queued until the dialog's positive button is clicked.
		apps.getChildAt(1).performClick();
		assertEquals(0, shadowOf(dm).getRequestCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(1, shadowOf(dm).getRequestCount());

		setNetwork(null);
		// With no network, the click only shows a toast, and the request count stays at 1.
		apps.getChildAt(1).performClick();
		assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void theShareDialogOffersTheListedPackagesAndSendsEachItsWay() throws Exception {
		installWeChat();
		installSender("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "image/*");
		// Of the eight senders, only the four listed packages appear in the dialog, so qzonex, the
		// mail app, the gallery and the notes app are left out.
		installSender("com.tencent.androidqqmail", "Mail", "image/*");
		installSender("com.sina.weibo", "Edit", "image/*");
		installSender("com.qzone", "Q", "image/*");
		installSender("com.qzonex", "Q", "image/*");
		installSender("com.example.gallery", "G", "image/*");
		installSender("com.renren.mobile", "R", "text/plain");
		installSender("com.example.notes", "N", "text/plain");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A TreeMap keys the started intents by package in sorted order, so the offered set can be
		// compared as a single string.
		Map<String, Intent> sent = new TreeMap<String, Intent>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			shadowOf(dialog).clickOnItem(i);
			sent.put(settings.shareDialogAdapter.getApp(i).packageName, shadowOf(Host.app()).getNextStartedActivity());
		}
		assertEquals("[com.qzone, com.renren.mobile, com.sina.weibo, com.tencent.mm]", sent.keySet().toString());
		assertEquals("text/plain", sent.get("com.renren.mobile").getType());
		assertNull(sent.get("com.renren.mobile").getExtras().get(Intent.EXTRA_STREAM));
		assertEquals("image/*", sent.get("com.sina.weibo").getType());
		assertTrue(sent.get("com.sina.weibo").getStringExtra(Intent.EXTRA_TEXT).contains("app.sina.com.cn"));
		assertNotNull(sent.get("com.qzone").getExtras().get(Intent.EXTRA_STREAM));
		assertEquals("Q", sent.get("com.qzone").getComponent().getClassName());
		// Installing WeChat's timeline activity makes the request go to the timeline scene, where
		// the share-image activity in the first test gave a session.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWeChat(sent.get("com.tencent.mm")).scene);
	}
}

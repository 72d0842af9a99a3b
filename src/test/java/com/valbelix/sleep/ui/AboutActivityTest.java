/*
 * Follows the about screen opened from the settings screen: the version text, the update check
 * with and without a prepared UpdateResponse, the thanks page and the feedback call. Each step is
 * reached by clicking a view and opening the screen it starts through Host. A local server serving
 * stubs/recommend-server runs around each test.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import example.sleepapp.api.RecAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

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

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensThanksAndFeedback() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_about).performClick();
		AboutActivity about = (AboutActivity) Host.openNextStartedActivity();
		assertEquals("我要早睡 2.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

		about.findViewById(R.id.text_update).performClick();
		// With no response set, since reset cleared it, the check reports that there is no update
		// by toast.
		assertEquals(about.getString(R.string.msg_no_update), ShadowToast.getTextOfLatestToast());
		UpdateResponse update = new UpdateResponse();
		UmengUpdateAgent.setResponse(update);
		about.findViewById(R.id.text_update).performClick();
		// assertSame shows that the dialog received the very response object set above.
		assertSame(update, UmengUpdateAgent.shownDialogs.get(0));

		about.findViewById(R.id.text_praise).performClick();
		WebActivity thanks = (WebActivity) Host.openNextStartedActivity();
		WebActivityTest.showPage(thanks);
		assertEquals("致谢", thanks.titleView.titleText.getText().toString());

		// The counter is static and reset does not clear it, so the click is checked against its
		// value just before.
		int calls = FeedbackAgent.feedbackActivityCalls;
		about.findViewById(R.id.text_feedback).performClick();
		assertEquals(calls + 1, FeedbackAgent.feedbackActivityCalls);
	}
}

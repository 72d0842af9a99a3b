/*
 * Checks the screen shown when an app is blocked. It reads the app's name and package from the
 * intent extras, shows WeChat's own icon for WeChat's package and the default icon for any other
 * package. The same instance is reused through onNewIntent, and its OK button finishes it.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HintActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * Builds the launch intent, with the blocked app's label under "name" and its package under
	 * "appPackage".
	 */
	private static Intent blocked(String name, String pkg) {
		return new Intent(Host.app(), HintActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("name", name).putExtra("appPackage", pkg);
	}

	@Test
	public void theHintShowsTheBlockedAppsIconOrTheDefaultAndOkCloses() {
		ActivityController<HintActivity> controller = Robolectric
				.buildActivity(HintActivity.class, blocked("WeChat", "com.tencent.mm")).setup();
		HintActivity hint = controller.get();
		assertEquals(R.drawable.icon_wechat, shadowOf(hint.appIcon.getDrawable()).getCreatedFromResId());
		// The second intent goes to the same instance, so the icon must be refreshed in
		// onNewIntent; an unlisted package falls back to default_app_icon.
		controller.newIntent(blocked("Game", "com.example.game"));
		assertEquals(R.drawable.default_app_icon, shadowOf(hint.appIcon.getDrawable()).getCreatedFromResId());
		hint.findViewById(R.id.btn_ok).performClick();
		assertTrue(hint.isFinishing());
	}
}

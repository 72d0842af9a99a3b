/*
 * Checks the mode chooser. Rude mode requires WeChat to be installed: without it, the screen shows
 * a toast, stores nothing and stays open. Gentle mode stores 2 under the "mode" preference and
 * closes the screen. Once WeChat is installed, rude mode stores 1 and closes.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.DetectServiceTest;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void rudeModeNeedsWeChatAndGentleModeIsStored() {
		Context app = Host.app();
		ModeActivity screen = (ModeActivity) Host.open(new Intent(app, ModeActivity.class));
		screen.findViewById(R.id.btn_mode_stealth).performClick();
		assertEquals("您没有安装微信，不能使用剽悍模式", ShadowToast.getTextOfLatestToast());
		// -1 is the default passed here, so reading it back means no mode was stored.
		assertEquals(-1, PrefsHelper.getPrefInt(app, "mode", -1));
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.btn_mode_gentle).performClick();
		assertEquals(2, PrefsHelper.getPrefInt(app, "mode", -1));
		assertTrue(screen.isFinishing());

		// A plain package install, without the signature that installWeChat adds, is enough for
		// this screen's check.
		DetectServiceTest.install("com.tencent.mm");
		screen = (ModeActivity) Host.open(new Intent(app, ModeActivity.class));
		screen.findViewById(R.id.btn_mode_stealth).performClick();
		assertEquals(1, PrefsHelper.getPrefInt(app, "mode", -1));
		assertTrue(screen.isFinishing());
	}
}

/*
 * Checks that the main screen builds three tabs, one for each of the alarms, music and settings
 * screens, and that an update response set on the update agent before launch ends up in the
 * agent's list of shown dialogs.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.valbelix.sleep.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void theMainScreenHoldsThreeTabsAndShowsAnUpdate() {
		UpdateResponse update = new UpdateResponse();
		// The response is set before the activity is built, so the update check made during launch
		// finds it.
		UmengUpdateAgent.setResponse(update);
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		Class<?>[] screens = {AlarmsActivity.class, MusicActivity.class, SettingActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// Tabs are tagged by their index as strings, "0" to "2", in the order of the screens
			// array.
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(String.valueOf(i));
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// singletonList also proves the update was shown exactly once.
		assertEquals(Collections.singletonList(update), UmengUpdateAgent.shownDialogs);
	}
}

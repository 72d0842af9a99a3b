/*
 * Prints the app's first screens for a reader rather than asserting anything. It prepares what the
 * screens need: the music service registered through Host, and an HTTP server reached through the
 * JVM proxy properties. It then launches SplashActivity and opens what that screen starts. For a
 * tab screen it walks the tabs tagged "0", "1" and onward, opening each tab's intent.
 */
package com.valbelix.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

import com.valbelix.sleep.ui.SplashActivity;

import example.sleepapp.api.RecAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does: SplashActivity, then the screen it opens,
 * printing each screen's name and the texts it shows. The host's part is played here: the intent
 * that a screen starts is followed, and a tab screen's intent tabs are launched from their specs.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.reset();
		// The recommended-apps stand-in answers the settings tab's request, through the JVM's proxy.
		RecAppsServer server = new RecAppsServer(0, new File("stubs/recommend-server"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Creating the service first registers its binder, so screens that bind it connect.
		Host.service(MusicService.class);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity screen = show(Host.openNextStartedActivity());
		if (screen instanceof android.app.TabActivity) {
			TabHost host = ((android.app.TabActivity) screen).getTabHost();
			TabHost.TabSpec spec;
			// The loop ends at the first tag with no spec, so only tags counting up from "0"
			// without a gap are visited.
			for (int i = 0; (spec = shadowOf(host).getSpecByTag(String.valueOf(i))) != null; i++) {
				StringBuilder label = new StringBuilder();
				collectTexts(shadowOf(spec).getIndicatorAsView(), label);
				System.out.print("tab " + i + label + " -> ");
				show(Host.open(shadowOf(spec).getContentAsIntent()));
			}
		}
		server.stop();
	}

	private static Activity show(Activity activity) {
		// Idling first lets posted work finish before the screen's texts are read.
		Host.idle();
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println(activity.getClass().getSimpleName() + texts);
		return activity;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view skips its whole subtree, and empty texts are skipped too, so
		// only shown text is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}

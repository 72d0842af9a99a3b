/*
 * Drives the music screen against a real MusicService instance. Every MediaPlayer the code creates
 * is recorded, so the tests can inspect the newest one. A tap on a row plays that sound on a loop
 * and schedules a stop alarm from the chosen minutes, which are stored in preferences. Firing the
 * alarm fades the sound out and resets the screen. The helpers must run in order: open before tap
 * or chooseMinutes, and a sound must be playing before assertStopsIn.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.MusicServiceTest.SOUNDS;
import static com.valbelix.sleep.MusicServiceTest.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.MusicService;
import com.valbelix.sleep.MusicServiceTest;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
	private static final String STOP_MUSIC = "com.valbelix.sleep.action.STOP_MUSIC";
	/**
	 * Filled by the create listener in creation order, so the last entry is the player that is
	 * currently in use.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private MusicActivity music;
	private ListView list;

	@Before
	public void setUp() {
		Host.reset();
		MusicServiceTest.registerSounds();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The service is created before any screen binds. The closing test later fetches it again
		// here to call onDestroy.
		Host.service(MusicService.class);
	}

	private void open(Intent intent) {
		music = (MusicActivity) Host.open(intent);
		list = (ListView) music.findViewById(R.id.list_music);
		// Idling lets the bind callback and the list's first layout run before rows are read.
		Host.idle();
	}

	private void tap(int position) {
		// The position doubles as the row id, and a null view is enough for the list's click
		// listener.
		list.performItemClick(null, position, position);
		Host.idle();
	}

	private MediaPlayer player() {
		return players.get(players.size() - 1);
	}

	private int checkIcon(int row) {
		return list.getChildAt(row).findViewById(R.id.check_icon).getVisibility();
	}

	private void chooseMinutes(int row) {
		music.findViewById(R.id.title_right_icon).performClick();
		// The dialog row picks the minutes: in these tests, row 2 gave 20 and row 3 gave 30.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	private ShadowAlarmManager.ScheduledAlarm stopAlarm() {
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The app reads the wall clock: the stop time is the chosen minutes after a moment between since and now. */
	private void assertStopsIn(int minutes, long since) {
		// Works back from the stored stop time to the moment the timer was set. With 20 minutes
		// and a stop at T, time = T - 1,200,000, which must fall between since and now.
		long time = PrefsHelper.getPrefLong(music, "music_stop_time", 0) - minutes * 60000L;
		assertTrue(since <= time && time <= System.currentTimeMillis());
		assertEquals(AppUtils.formatDate(music.getString(R.string.music_playing_time_text), time + minutes * 60000L),
				music.timerText.getText().toString());
		// The alarm fires 25,000 ms before the stop time. For a 20-minute timer set at t, it fires
		// at t + 1,175,000.
		assertEquals(time + minutes * 60000L - 25000L, stopAlarm().triggerAtTime);
		assertEquals("com.valbelix.sleep.action.MUSIC_STOP", shadowOf(stopAlarm().operation).getSavedIntent().getAction());
	}

	private void assertReset() {
		// One second of idling lets the reset posted after stopping reach the views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(-1, music.playingIndex);
		assertEquals(View.GONE, checkIcon(0));
		assertEquals(View.INVISIBLE, music.timerText.getVisibility());
		assertEquals(View.VISIBLE, music.nowPlayingText.getVisibility());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
	}

	@Test
	public void aTappedSoundLoopsUntilItsTimerFadesItOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab "1" holds the music screen, so the screen opens through the same intent the main
		// screen uses.
		open(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent());
		long now = System.currentTimeMillis();
		tap(0);
		assertEquals(source(R.raw.cathedral), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying() && player().isLooping());
		assertEquals(View.VISIBLE, checkIcon(0));
		// With no minutes chosen yet, the timer defaults to 10 minutes.
		assertStopsIn(10, now);

		// Changing the minutes while a sound plays reschedules the stop from the original start,
		// which is why since is still now.
		chooseMinutes(2);
		assertEquals(20, PrefsHelper.getPrefInt(music, "music_time", 0));
		assertStopsIn(20, now);

		// The alarm starts the service with MUSIC_STOP, and the 30 seconds of idling leave the
		// fade-out time to finish and release the player.
		assertTrue(Host.fireNextAlarm());
		Host.runStartedServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertReset();
	}

	@Test
	public void theSleepingScreenOpensMusicWithABackIcon() {
		Activity sleeping = Host.open(new Intent(Host.app(), SleepingActivity.class));
		ArrayList<View> button = new ArrayList<>();
		sleeping.getWindow().getDecorView().findViewsWithText(button, "助眠音乐", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		open(shadowOf(Host.app()).getNextStartedActivity());
		View back = music.findViewById(R.id.title_left_icon);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(music.isFinishing());
	}

	@Test
	public void anotherSoundSwitchesTrackTheSameSoundStops() {
		open(new Intent(Host.app(), MusicActivity.class));
		for (int i = 0; i < SOUNDS.length; i++) {
			tap(i);
			assertEquals(source(SOUNDS[i]), shadowOf(player()).getDataSource());
			assertTrue(player().isPlaying());
			assertEquals(SOUNDS[i], music.playingIndex);
		}
		// Switching tracks ended the first player rather than reusing it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(shadowOf(Host.app()).getBroadcastIntents().isEmpty());
		// Tapping the row that is already playing broadcasts STOP_MUSIC instead of starting a new
		// player.
		tap(SOUNDS.length - 1);
		assertEquals(STOP_MUSIC, shadowOf(Host.app()).getBroadcastIntents().get(0).getAction());
		assertReset();
		// Playing again after a reset restores the timer line and hides the now-playing line.
		tap(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, music.timerText.getVisibility());
		assertEquals(View.INVISIBLE, music.nowPlayingText.getVisibility());
	}

	@Test
	public void closingTheScreenUnbindsTheServiceAndItsEndReleasesThePlayer() {
		// A screen that is closed without playing must still unbind.
		Robolectric.buildActivity(MusicActivity.class).setup().pause().stop().destroy();
		Host.idle();
		assertTrue(shadowOf(Host.app()).getBoundServiceConnections().isEmpty());

		ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
		music = screen.get();
		list = (ListView) music.findViewById(R.id.list_music);
		Host.idle();
		tap(0);
		// Closing the screen unbinds but leaves playback running. Only the service's onDestroy
		// releases the player.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(Host.app()).getBoundServiceConnections().isEmpty());
		assertTrue(player().isPlaying());
		Host.service(MusicService.class).onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
	}

	@Test
	public void theChosenMinutesSetTheNextStopTime() {
		open(new Intent(Host.app(), MusicActivity.class));
		chooseMinutes(3);
		assertEquals(30, PrefsHelper.getPrefInt(music, "music_time", 0));
		// Choosing minutes without a sound playing only stores them: there is no timer text and no
		// alarm.
		assertEquals("", music.timerText.getText().toString());
		assertNull(stopAlarm());
		music.findViewById(R.id.title_right_icon).performClick();
		// Row 3 is built straight from the dialog's adapter to check that the stored 30 minutes is
		// the checked choice.
		View row = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getView(3, null, list);
		assertTrue(((RadioButton) row.findViewById(R.id.item_radio)).isChecked());

		long now = System.currentTimeMillis();
		tap(0);
		assertStopsIn(30, now);
		long stop = PrefsHelper.getPrefLong(music, "music_stop_time", 0);
		// A newly opened screen shows the stored stop time as the next stop and hides the
		// now-playing line.
		open(new Intent(Host.app(), MusicActivity.class));
		assertEquals(AppUtils.formatDate(music.getString(R.string.music_next_stop_time), stop),
				music.timerText.getText().toString());
		assertEquals(View.INVISIBLE, music.nowPlayingText.getVisibility());
	}
}

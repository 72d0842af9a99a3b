/*
 * Exercises MusicService's fade-out on MUSIC_STOP. The sounds are registered with Robolectric's
 * media player and the service is created through Host. The main looper is then advanced by fixed
 * durations, so each step of the fade can be read from the player's volume.
 */
package com.valbelix.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.valbelix.sleep.entity.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	/** The twelve sounds, in the order MusicAdapter lists them. */
	public static final int[] SOUNDS = { R.raw.cathedral, R.raw.soothe, R.raw.bagpipes, R.raw.light_rain,
			R.raw.moderate_rain, R.raw.heavy_rain, R.raw.thunderstorm, R.raw.wave, R.raw.beach, R.raw.brook,
			R.raw.river, R.raw.twitter };

	/** The player's source for a raw resource: its place in the packed resources names it. */
	public static DataSource source(int rawId) {
		try (AssetFileDescriptor afd = Host.app().getResources().openRawResourceFd(rawId)) {
			// The resource descriptor is closed when the block ends; the DataSource keeps only the
			// descriptor, offset and length it was built from.
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets Robolectric's MediaPlayer play the twelve sounds (an hour long, so no loop ends in a test). */
	public static void registerSounds() {
		// Keying on the offset alone makes this source equal the one the player gets when the
		// service opens the same raw resource through another descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		for (int id : SOUNDS) {
			// The zero is the preparation delay, so preparing completes at once.
			ShadowMediaPlayer.addMediaInfo(source(id), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	@Before
	public void setUp() {
		Host.reset();
		registerSounds();
	}

	@Test
	public void musicStopFadesOutUnlessANewSoundStartsThenStopsTheService() {
		MusicService service = Host.service(MusicService.class);
		Music wave = new Music();
		wave.index = R.raw.wave;
		wave.label = "wave";
		service.playMusic(wave);
		Intent stop = new Intent("com.valbelix.sleep.action.MUSIC_STOP");
		service.onStartCommand(stop, 0, 1);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(500));
		// The asserted volumes fit a drop of 0.02 per half second: one step after 500 ms gives
		// 0.98.
		assertEquals(0.98f, shadowOf(service.player).getLeftVolume(), 1e-4f);

		// a sound picked during the fade plays on at full volume
		service.playMusic(wave);
		// 60 s is far longer than the 25-second fade, so full volume here shows the fade was
		// abandoned.
		looper.idleFor(Duration.ofSeconds(60));
		assertEquals(1f, shadowOf(service.player).getLeftVolume(), 0f);

		service.onStartCommand(stop, 0, 2);
		// 49 steps in 24.5 s leave 0.02 with the player still running; 1.5 s more takes it to zero
		// and releases it.
		looper.idleFor(Duration.ofMillis(24500));
		assertTrue(service.player.isPlaying());
		assertEquals(0.02f, shadowOf(service.player).getLeftVolume(), 1e-4f);
		looper.idleFor(Duration.ofMillis(1500));
		assertNull(service.player);
		assertEquals(-1, service.getResourceId());
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		assertEquals("com.valbelix.sleep.action.STOP_MUSIC", sent.get(sent.size() - 1).getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Reset cleared the events, so the finish event is the first one recorded.
		assertEquals("music_finish{name=wave}", MobclickAgent.events.get(0).toString());
	}
}

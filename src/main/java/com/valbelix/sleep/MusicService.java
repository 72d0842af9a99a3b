/*
 * Bound service that plays one raw-resource track on a loop and fades it out on request. Clients
 * bind through MusicBinder to call playMusic, stopMusic and getResourceId. A MUSIC_STOP start
 * command resets the volume to full and hands the fade to MusicHandler, which lowers the volume
 * and finally calls stopMusic and stopSelf. The player, music and volume fields are shared with
 * MusicHandler and MusicErrorListener.
 */
package com.valbelix.sleep;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.valbelix.sleep.entity.Music;

import java.io.IOException;

public class MusicService extends Service{
	MediaPlayer player;
	Music music;
	/**
	 * Raw resource id of the track being played, or -1 when none is; getResourceId returns it.
	 */
	private int resourceId = -1;
	/**
	 * Set when playMusic creates a player; releasePlayer acts only while it is true.
	 */
	private boolean playing = false;
	float volume = 1f;
	// 淡出handler
	private Handler handler = new MusicHandler(this);
	MusicBinder binder = new MusicBinder(this);
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending fade step so MusicHandler does not act on the service after it is
		// destroyed.
		handler.removeMessages(1);
		releasePlayer();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.valbelix.sleep.action.MUSIC_STOP".equals(action)) {
				// 淡出音乐
				volume = 1f;
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * 停止播放音乐
	 */
	public final void stopMusic() {
		resourceId = -1;
		// Cancels any fade in progress so it cannot call stopMusic a second time.
		handler.removeMessages(1);
		sendBroadcast(new Intent("com.valbelix.sleep.action.STOP_MUSIC"));
		releasePlayer();
	}

	/**
	 * 放音乐呢
	 */
	public final void playMusic(Music music) {
		this.music = music;
		// music.index is used directly as the raw resource id passed to openRawResourceFd.
		resourceId = music.index;
		handler.removeMessages(1);
		
		final int resId = resourceId;
		releasePlayer();
		try {
			player = new MediaPlayer();
			player.setOnErrorListener(new MusicErrorListener(this));
			// Marked as playing before setup, so if a later step throws, releasePlayer still
			// releases this player.
			playing = true;
			Resources resources = getResources();
			AssetFileDescriptor assetFileDescripor = resources
					.openRawResourceFd(resId);
			if (assetFileDescripor != null) {
				// The descriptor spans the packaged file, so the start offset and length select
				// just this resource.
				player.setDataSource(assetFileDescripor.getFileDescriptor(),
						assetFileDescripor.getStartOffset(),
						assetFileDescripor.getLength());
				assetFileDescripor.close();
			}
			volume = 1f;
			player.setVolume(volume, volume);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(true);
			// Prepares synchronously; a failure lands in the catch blocks and leaves the player
			// created but not started.
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 不放音乐了，释放播放器
	 */
	final void releasePlayer() {
		if (playing) {
			playing = false;
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		}
	}
	
	public final int getResourceId() {
		return resourceId;
	}
	
}

/*
 * Drives MusicService's fade-out. Each message lowers the shared volume by 0.02 and posts the next
 * step 500 ms later, so a fade from 1.0 takes about 50 steps, roughly 25 seconds. Once the volume
 * reaches zero, it stops the music, logs a music_finish analytics event with the track label and
 * stops the service.
 */
package com.valbelix.sleep;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

final class MusicHandler extends Handler{
	
	final MusicService service;
	
	MusicHandler(MusicService service) {
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		service.volume -= 0.02f;
		// player can be null after an error or a stop, and the volume is still tracked without it.
		if (service.player != null) {
			service.player.setVolume(service.volume, service.volume);
		}
		if (service.volume > 0) {
			sendEmptyMessageDelayed(1, 500);
		} else {
			service.stopMusic();
			if (service.music != null && service.music.label != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", service.music.label);
				MobclickAgent.onEvent(service, "music_finish", map);
			}
			service.stopSelf();
		}
	}
}

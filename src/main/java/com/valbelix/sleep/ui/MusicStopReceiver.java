/*
 * Receiver bound to one MusicActivity. On STOP_MUSIC it clears playingIndex, refreshes
 * musicAdapter and cross-fades the texts. It registers and unregisters through that activity's
 * context, so both calls belong within the activity's lifetime.
 */
package com.valbelix.sleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While registered, it takes STOP_MUSIC broadcasts and puts the screen back in the not-playing
 * state.
 */
public class MusicStopReceiver extends BroadcastReceiver {

	final MusicActivity activity;
	private boolean registered = false;
	
	public MusicStopReceiver(MusicActivity activity) {
		this.activity = activity;
	}

	public final void register(){
		// The flag makes register and unregister repeat-safe. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if(!registered){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valbelix.sleep.action.STOP_MUSIC");
			activity.registerReceiver(this, filter);
			// The flag is set only after registerReceiver returns, so a call that throws leaves it
			// false.
			registered = true;
		}
	}
	public final void unregister(){
		if(registered){
			activity.unregisterReceiver(this);
			registered = false;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, or one with another action, changes nothing.
		if (intent != null) {
			if ("com.valbelix.sleep.action.STOP_MUSIC".equals(intent.getAction())) {
				// Set to -1 directly instead of asking the service.
				activity.playingIndex = -1;
				// The list is redrawn after the index change, so its rows reflect the new state.
				activity.musicAdapter.notifyDataSetChanged();
				activity.crossFadeTexts();
			}
		}
	}
}

/*
 * Connects MusicActivity to its music service. On connection it stores the service and reads the
 * playing resource index. It then refreshes the music list and switches the header between
 * nowPlayingText and the scheduled stop time. Disconnection does nothing, so musicService keeps
 * its last value.
 */
package com.valbelix.sleep.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.MusicBinder;
import com.valbelix.sleep.R;

final class MusicServiceConnection implements ServiceConnection {
	final MusicActivity activity;

	MusicServiceConnection(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast works only for a local service whose onBind returns a MusicBinder in this
		// process.
		MusicBinder musicBinder = (MusicBinder) binder;
		activity.musicService = musicBinder.getService();

		if (activity.musicService != null) {
			activity.playingIndex = activity.musicService.getResourceId();
			activity.musicAdapter.notifyDataSetChanged();
			// An index of -1 takes the idle branch: the timer text is cleared and nowPlayingText
			// is shown instead of a stop time.
			if (activity.playingIndex == -1) {
				activity.timerText.setText("");
				activity.nowPlayingText.setVisibility(View.VISIBLE);
			} else {
				// Reads the saved stop time; if no value is stored, -1 is passed to formatDate
				// unchanged.
				long stopTime = PrefsHelper.getPrefLong(activity,
						"music_stop_time", -1L);
				activity.timerText.setText(AppUtils.formatDate(
						activity.getString(R.string.music_next_stop_time), stopTime));
				activity.nowPlayingText.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}

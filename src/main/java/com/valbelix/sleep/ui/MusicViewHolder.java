/*
 * Caches a music row's check icon, title and divider so recycled rows skip findViewById.
 */
package com.valbelix.sleep.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MusicViewHolder {
	ImageView checkIcon;
	TextView titleText;
	View divider;

	MusicViewHolder(MusicActivity musicActivity) {
		activity = musicActivity;
	}
	
	final MusicActivity activity;
}

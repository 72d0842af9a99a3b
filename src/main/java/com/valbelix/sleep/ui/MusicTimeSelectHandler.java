/*
 * Saves the value of the chosen timer option under "music_time". It then refreshes the activity's
 * timer text and redraws the option list so both reflect the new value.
 */
package com.valbelix.sleep.ui;

import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.CheckableListAdapter;
import com.valbelix.sleep.OnIndexSelectedListener;

final class MusicTimeSelectHandler implements OnIndexSelectedListener {
	final MusicActivity activity;

	private final CheckableListAdapter adapter;

	MusicTimeSelectHandler(MusicActivity activity, CheckableListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onSelected(int index) {
		// The option value must be an Integer; any other type throws ClassCastException at this
		// cast.
		PrefsHelper.setPrefInt(activity, "music_time",
				(Integer) adapter.getOption(index).value);
		activity.updateTimerText();
		adapter.notifyDataSetChanged();
	}

}

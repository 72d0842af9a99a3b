/*
 * Forwards a dialog row tap to an OnIndexSelectedListener, passing the tapped position unchanged.
 */
package com.valbelix.sleep.scheduler;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.valbelix.sleep.OnIndexSelectedListener;

final class ItemClickListener implements DialogInterface.OnClickListener {
	private final BaseAdapter adapter;
	private final OnIndexSelectedListener listener;
	
	ItemClickListener(BaseAdapter adapter, OnIndexSelectedListener listener) {
		this.adapter = adapter;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's adapter position; the negative button in showListDialog has a
		// null listener, so only row taps arrive here.
		this.listener.onSelected(which);
	}
}

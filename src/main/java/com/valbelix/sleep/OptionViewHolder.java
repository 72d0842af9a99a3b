/*
 * Row views that CheckableListAdapter caches as a row's tag, so getView can rebind recycled rows
 * without findViewById lookups.
 */
package com.valbelix.sleep;

import android.widget.RadioButton;
import android.widget.TextView;

final class OptionViewHolder {

	public TextView title;
	public RadioButton radio;
	final CheckableListAdapter adapter;
	
	OptionViewHolder(CheckableListAdapter adapter) {
		this.adapter = adapter;
	}
	
}

/*
 * Turns a list of OptionItem entries into single-choice rows, each a title and a radio button. The
 * radio is checked when the item's value equals the selected value given at construction. Each row
 * is inflated once and its views are cached in an OptionViewHolder stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package com.valbelix.sleep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public final class CheckableListAdapter extends BaseAdapter{

	/**
	 * Raw list; every element must be an OptionItem, because getOption casts each one.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Compared with equals against each item's value in getView, so it must not be null.
	 */
	private Object selectedValue;
	
	public CheckableListAdapter(Context context, List items, Object selectedValue) {
		this.items = items;
		this.selectedValue = selectedValue;
		this.inflater = LayoutInflater.from(context);
	}
	
	public final OptionItem getOption(int position) {
		return (OptionItem) items.get(position);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getOption(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id only stays with its item while the list is unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_checkable_list, null);
			OptionViewHolder holder = new OptionViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.radio = (RadioButton) convertView.findViewById(R.id.item_radio);
			convertView.setTag(holder);
		}
		
		OptionViewHolder holder = (OptionViewHolder) convertView.getTag();
		OptionItem item = getOption(position);
		holder.title.setText(item.title);
		// Both branches set the state because a recycled row may still show the check left by the
		// item it showed before.
		if (selectedValue.equals(item.value)) {
			holder.radio.setChecked(true);
		} else {
			holder.radio.setChecked(false);
		}
		
		return convertView;
	}

}

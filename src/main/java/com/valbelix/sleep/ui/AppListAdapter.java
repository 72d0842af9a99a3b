/*
 * Turns the AppEntry list into rows showing each app's label and icon. Recycled rows are reused
 * through a SettingAppViewHolder kept in the view tag. SettingAppClickListener reads the clicked
 * entry back with getApp.
 */
package com.valbelix.sleep.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sleep.R;

import java.util.List;

/**
 * Apps for the share dialog, taken once from loadShareTargets in the constructor. Click positions
 * index this same list.
 */
final class AppListAdapter extends BaseAdapter
{

	List appList;
	Context context;
	public LayoutInflater inflater;
	public AppListAdapter(SettingActivity settingActivity, Context c)
	{
		activity = settingActivity;
		context = c;
		inflater = LayoutInflater.from(c);
		appList = SettingActivity.loadShareTargets(activity);
		SettingActivity.logTag.d("app size:" + appList.size());
	}

	public final AppEntry getApp(int position)
	{
		// Throws ClassCastException if an element is not an AppEntry, and
		// IndexOutOfBoundsException for a position outside 0 to size minus 1.
		return (AppEntry)this.appList.get(position);
	}

	public final int getCount()
	{
		return this.appList.size();
	}

	public final Object getItem(int position)
	{
		return getApp(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SettingAppViewHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row gets its holder
		// back from its tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_app, null);
			holder = new SettingAppViewHolder(activity);
			holder.label = ((TextView)convertView.findViewById(R.id.app_label));
			holder.icon = ((ImageView)convertView.findViewById(R.id.app_icon));
			convertView.setTag(holder);
		}
		else {
			holder = (SettingAppViewHolder)convertView.getTag();
		}

		AppEntry app = getApp(position);
		// Label and icon are set on every call, so a recycled row never keeps the previous app's
		// values.
		holder.label.setText(app.label);
		holder.icon.setImageDrawable(app.icon);

		return convertView;
	}

	final SettingActivity activity;
}

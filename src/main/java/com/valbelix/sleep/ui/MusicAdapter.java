package com.valbelix.sleep.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.AlarmSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed list of twelve sounds, built once in the order displayed, so getCount is always 12.
 */
final class MusicAdapter extends BaseAdapter
{

	private List musicList;
	LayoutInflater inflater;
	
	public MusicAdapter(MusicActivity musicActivity, Context context) {
		activity = musicActivity;
		musicList = new ArrayList();
		
		inflater = LayoutInflater.from(context);
		
		AlarmSetting cathedral = new AlarmSetting();
        // getView compares index with activity.playingIndex to place the check mark. Duplicate
        // values would check several rows.
        cathedral.index = R.raw.cathedral;
        cathedral.label = "教堂 - Cathedral";
        this.musicList.add(cathedral);
        
        AlarmSetting soothe = new AlarmSetting();
        soothe.index = R.raw.soothe;
        soothe.label = "平静 - Soothe";
        this.musicList.add(soothe);
        
        AlarmSetting bagpipes = new AlarmSetting();
        bagpipes.index = R.raw.bagpipes;
        bagpipes.label = "风笛 - Bagpipes";
        this.musicList.add(bagpipes);
        
        AlarmSetting lightRain = new AlarmSetting();
        lightRain.index = R.raw.light_rain;
        lightRain.label = "小雨 - Light Rain";
        this.musicList.add(lightRain);
        
        AlarmSetting moderateRain = new AlarmSetting();
        moderateRain.index = R.raw.moderate_rain;
        moderateRain.label = "中雨 - Moderate Rain";
        this.musicList.add(moderateRain);
        
        AlarmSetting heavyRain = new AlarmSetting();
        heavyRain.index = R.raw.heavy_rain;
        heavyRain.label = "大雨 - Heavy Rain";
        this.musicList.add(heavyRain);
        
        AlarmSetting thunderstorm = new AlarmSetting();
        thunderstorm.index = R.raw.thunderstorm;
        thunderstorm.label = "雷雨 - Thunderstorm";
        this.musicList.add(thunderstorm);
        
        AlarmSetting wave = new AlarmSetting();
        wave.index = R.raw.wave;
        wave.label = "海浪 - Wave";
        this.musicList.add(wave);
        
        AlarmSetting beach = new AlarmSetting();
        beach.index = R.raw.beach;
        beach.label = "海滩 - Beach";
        this.musicList.add(beach);
        
        AlarmSetting brook = new AlarmSetting();
        brook.index = R.raw.brook;
        brook.label = "小溪 - Brook";
        this.musicList.add(brook);
        
        AlarmSetting river = new AlarmSetting();
        river.index = R.raw.river;
        river.label = "河流 - River";
        this.musicList.add(river);
        
        AlarmSetting twitter = new AlarmSetting();
        twitter.index = R.raw.twitter;
        twitter.label = "鸟鸣 - Twitter";
        this.musicList.add(twitter);
	}

	/**
	 * There is no bounds check: a position outside 0..11 throws IndexOutOfBoundsException.
	 */
	public final AlarmSetting getMusic(int position)
	{
		return (AlarmSetting)this.musicList.get(position);
	}

	public final int getCount()
	{
		return this.musicList.size();
	}

	public final Object getItem(int position)
	{
		return getMusic(position);
	}

	/**
	 * The list never changes, so the position works as a stable id.
	 */
	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MusicViewHolder musicViewHolder;
		// A new row is inflated only when no recycled view is passed. A recycled view brings its
		// holder from the tag.
		if (convertView == null) {
			musicViewHolder = new MusicViewHolder(activity);
			convertView = inflater.inflate(R.layout.listview_item_music, null);
			musicViewHolder.checkIcon = ((ImageView)convertView.findViewById(R.id.check_icon));
			musicViewHolder.titleText = ((TextView)convertView.findViewById(R.id.title_text));
			musicViewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(musicViewHolder);
		}
		else {
			musicViewHolder = (MusicViewHolder)convertView.getTag();
		}

		AlarmSetting alarmSetting = getMusic(position);
		// Both branches are needed because a recycled row may still show the old check mark.
		if (activity.playingIndex == alarmSetting.index)
			musicViewHolder.checkIcon.setVisibility(View.VISIBLE);
		else {
			musicViewHolder.checkIcon.setVisibility(View.GONE);
		}
		musicViewHolder.titleText.setText(alarmSetting.label);

		// Only the last row (position 11 of 12) hides its divider. The else branch restores it on
		// recycled rows.
		if (position == this.musicList.size() - 1)
			musicViewHolder.divider.setVisibility(View.GONE);
		else {
			musicViewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	final MusicActivity activity;
}
